package CalmeNix;

import java.util.Vector;

/**
 * JSON_COUNT function
 */
public class JsonCountFunction extends AbstractFunction
{
	public JsonCountFunction()
	{
		super("JSON_COUNT", 4, 2, 2);
	}

	@Override
	public Object evaluate(EvalContext context, Object[] args) throws Exception
	{
		// normal function handling, return fast if it is null
		if (!checkArguments(args, true))
		{
			return null;
		}

		Vector values = JsonSumFunction.fetchJsonValues(args);

		int count = 0;
		// Counts only non-null values; for example, values [1, null, 3] give 2.
		for (Object value : values)
		{
			if (value != null)
			{
				count++;
			}
		}

		return count;
	}
}
