package CalmeNix;

/**
 * NCHAR function returns the character for a UTF-16 code unit (0-65535)
 */
public class NcharFunction extends AbstractFunction
{
    public NcharFunction()
    {
        super("NCHAR", 12, 1, 1);
    }

    @Override
    public Object evaluate(EvalContext context, Object[] arguments)
        throws Exception
    {
        if (!checkArguments(arguments, true))
        {
            return null;
        }

        // The fallback -1 lies outside the range below, so it also gives null.
        int value = ValueUtils.asInt(arguments[0], -1);

        if (value < 0 || value > 65535)
        {
            return null;
        }

        // For example, 65 gives "A".
        return "" + (char)value;
    }
}
