package CalmeNix;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Types;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Base of the scalar functions, and the registry that finds them by name. */
public abstract class AbstractFunction
{
    private static final Map<String, AbstractFunction> FUNCTIONS = new HashMap<>();

    static
    {
        for (AbstractFunction f : new AbstractFunction[] { new JsonCountFunction(), new JsonSumFunction(), new NcharFunction(),
            new PiFunction(), new RegexpReplaceFunction(), new ReverseFunction(), new StrToDateFunction(),
            new TextEncodeFunction(), new ToDaysFunction() })
            FUNCTIONS.put(f.name, f);
        FUNCTIONS.put("STR_TO_DATE", FUNCTIONS.get("STRTODATE"));
        FUNCTIONS.get("PI").decimals = 6;
    }

    private final String name;
    private final int resultType;
    private final int minArgs;
    private final int maxArgs;
    private int decimals = -1;

    /** Constructs a function with its name, the java.sql.Types of its result and its argument count range. */
    protected AbstractFunction(String name, int resultType, int minArgs, int maxArgs)
    {
        this.name = name;
        this.resultType = resultType;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
    }

    /** Returns the function of that name (case-insensitive), or null when there is none. */
    public static AbstractFunction find(String name)
    {
        return name == null ? null : FUNCTIONS.get(name.toUpperCase(Locale.ROOT));
    }

    /** Evaluates the function on its argument values. */
    public abstract Object evaluate(EvalContext ctx, Object[] args) throws Exception;

    /** Evaluates the function into its value as a result shows it: Long, a double to fixed decimals (PI: 6), date text. */
    public Object call(EvalContext ctx, Object[] args) throws Exception
    {
        Object value = evaluate(ctx, args);
        return value == null ? null : switch (resultType)
        {
            case Types.INTEGER -> ((Number) value).longValue();
            case Types.DOUBLE -> decimals < 0 ? value : BigDecimal.valueOf(((Number) value).doubleValue()).setScale(decimals, RoundingMode.HALF_UP);
            case Types.TIMESTAMP -> value.toString();
            default -> value;
        };
    }

    /** Checks the argument count; MySQL's error when it is out of range. */
    protected void checkArguments(Object[] args) throws ServiceException
    {
        checkArguments(args, false);
    }

    /** Checks the argument count and, when nullCheck is set, returns false if an argument is null. */
    protected boolean checkArguments(Object[] args, boolean nullCheck) throws ServiceException
    {
        int count = args == null ? 0 : args.length;
        if (count < minArgs || count > maxArgs)
            throw ErrorFactory.create(1582, "Incorrect parameter count in the call to native function '{0}'", new Object[] { name });
        for (int i = 0; nullCheck && i < count; i++)
            if (args[i] == null)
                return false;
        return true;
    }

    /** Returns true when the argument value is SQL NULL. */
    protected static boolean isNull(Object value)
    {
        return value == null;
    }
}
