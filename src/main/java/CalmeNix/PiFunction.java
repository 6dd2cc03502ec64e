/*
 * Expression function PI that checks its argument list and returns Math.PI.
 */
package CalmeNix;

public class PiFunction extends AbstractFunction
{
	public PiFunction()
	{
		super("PI", 8, 0, 0);
	}

	@Override
	public Object evaluate(EvalContext ctx, Object[] args) throws Exception
	{
		checkArguments(args);
		return Math.PI;
	}
}
