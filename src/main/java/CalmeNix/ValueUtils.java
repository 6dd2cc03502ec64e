package CalmeNix;

import java.math.BigDecimal;

/** Converts SQL argument values (String, Long, Double, BigDecimal, byte[], Date, null). */
final class ValueUtils
{
    /** Returns the value as text (bytes as UTF-8); null gives the fallback. */
    public static String asString(Object value, String fallback)
    {
        return value == null ? fallback : value instanceof byte[] b ? ConfigUtil.toText(b)
            : value instanceof BigDecimal d ? d.toPlainString() : value.toString();
    }

    /** Returns the value as an integer; null or empty text gives the fallback, text that is no integer is an error. */
    public static int asInt(Object value, int fallback) throws ServiceException
    {
        return value instanceof Number n ? n.intValue() : ConfigUtil.toInt(asString(value, null), fallback);
    }

    /** Returns the value as a date (a Date, or its SQL/ISO text); null or text that is no date gives the fallback. */
    public static Date asDate(Object value, Date fallback)
    {
        if (value instanceof Date d)
            return d;
        try
        {
            return value == null ? fallback : Date.parse(asString(value, null), false, false);
        }
        catch (ServiceException e)
        {
            return fallback;
        }
    }
}
