/*
 * Expression function STRTODATE that parses its first argument using the second as a mask, and
 * returns null for a null input or for any parse failure.
 */
package CalmeNix;

public class StrToDateFunction extends AbstractFunction
{

	public StrToDateFunction()
	{
		super("STRTODATE", 93, 2, 2);
	}

	@Override
	public Object evaluate(EvalContext ctx, Object[] args)
		throws Exception
	{
		checkArguments(args);
		if (isNull(args[0]))
		{
			return null;
		}
		String date = ValueUtils.asString(args[0], "");
		String mask = ValueUtils.asString(args[1], "");
		Object dt = null;
		try
		{
			dt = Date.parse(date, mask);
		}
		catch(Exception e)
		{
			return null;
		}
		return dt;
	}
}
