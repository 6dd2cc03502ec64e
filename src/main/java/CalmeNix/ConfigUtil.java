package CalmeNix;

import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Text, setting and message helpers shared by the whole back end.
 */
final class ConfigUtil
{
    private ConfigUtil()
    {
    }

    /**
     * Returns true when the text is null or empty.
     */
    public static boolean isEmpty(String s)
    {
        return s == null || s.length() == 0;
    }

    /**
     * Returns the text, or the fallback when the text is null or empty.
     */
    public static String ifEmpty(String s, String fallback)
    {
        return isEmpty(s) ? fallback : s;
    }

    /**
     * Compares two texts ignoring case; two nulls are equal.
     */
    public static boolean equalsIgnoreCase(String a, String b)
    {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * Returns true when the text holds the part.
     */
    public static boolean containsText(String s, String part, boolean ignoreCase)
    {
        if (s == null || part == null)
            return false;
        return ignoreCase ? s.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT)) : s.contains(part);
    }

    /**
     * Returns true when the array holds the value.
     */
    public static boolean contains(String[] values, String value, boolean ignoreCase)
    {
        if (values == null || value == null)
            return false;
        for (String v : values)
        {
            if (ignoreCase ? value.equalsIgnoreCase(v) : value.equals(v))
                return true;
        }
        return false;
    }

    /**
     * Returns true when the text ends with the suffix.
     */
    public static boolean endsWith(String s, String suffix, boolean ignoreCase)
    {
        if (s == null || suffix == null || s.length() < suffix.length())
            return false;
        return s.regionMatches(ignoreCase, s.length() - suffix.length(), suffix, 0, suffix.length());
    }

    /**
     * Replaces every occurrence of a literal text; null stays null.
     */
    public static String replace(String s, String from, String to)
    {
        return s == null ? null : s.replace(from, to);
    }

    /**
     * Splits the text at each literal separator; null gives an empty array.
     */
    public static String[] split(String s, String separator)
    {
        if (s == null)
            return new String[0];
        List<String> parts = new ArrayList<String>();
        int start = 0;
        int at;
        while ((at = s.indexOf(separator, start)) >= 0)
        {
            parts.add(s.substring(start, at));
            start = at + separator.length();
        }
        parts.add(s.substring(start));
        return parts.toArray(new String[0]);
    }

    /**
     * Splits the text at the separator, trimming each part when asked; empty parts are left out.
     */
    public static String[] splitList(String s, boolean trim, char separator)
    {
        List<String> parts = new ArrayList<String>();
        for (String p : split(s, String.valueOf(separator)))
        {
            String v = trim ? p.trim() : p;
            if (v.length() > 0)
                parts.add(v);
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Splits a comma separated list.
     */
    public static String[] splitList(String s)
    {
        return splitList(s, true, ',');
    }

    /**
     * Joins the items into a comma separated list.
     */
    public static String joinList(List<?> items)
    {
        StringBuilder b = new StringBuilder();
        for (Object o : items)
        {
            if (b.length() > 0)
                b.append(',');
            b.append(o);
        }
        return b.toString();
    }

    /**
     * Returns the keys of the table as a sorted array.
     */
    public static String[] keys(Hashtable<?, ?> table)
    {
        String[] keys = new String[table.size()];
        int i = 0;
        for (Object k : table.keySet())
            keys[i++] = String.valueOf(k);
        Arrays.sort(keys);
        return keys;
    }

    /**
     * Copies the list into an array.
     */
    public static String[] toArray(List<String> values)
    {
        return values.toArray(new String[0]);
    }

    /**
     * Copies the array into a list.
     */
    public static List<String> toList(String[] values)
    {
        return new ArrayList<String>(Arrays.asList(values));
    }

    /**
     * Returns a sorted copy of the array.
     */
    public static String[] sort(String[] values)
    {
        String[] copy = values.clone();
        Arrays.sort(copy, String.CASE_INSENSITIVE_ORDER);
        return copy;
    }

    /**
     * Parses a boolean setting; a null or empty text gives the fallback.
     */
    public static boolean toBoolean(String s, boolean fallback)
    {
        if (isEmpty(s))
            return fallback;
        return "true".equalsIgnoreCase(s.trim()) || "1".equals(s.trim()) || "yes".equalsIgnoreCase(s.trim());
    }

    /**
     * Parses an integer; a null or empty text gives the fallback, other text that is no integer is an error.
     */
    public static int toInt(String s, int fallback) throws ServiceException
    {
        return isEmpty(s) ? fallback : (int) toNumber(s, true);
    }

    /**
     * Parses a number; a null or empty text gives the fallback, other text that is no number is an error.
     */
    public static double toDouble(String s, double fallback) throws ServiceException
    {
        return isEmpty(s) ? fallback : toNumber(s, false);
    }

    private static double toNumber(String s, boolean integer) throws ServiceException
    {
        try
        {
            java.math.BigDecimal n = new java.math.BigDecimal(s.trim());
            return integer ? n.intValueExact() : n.doubleValue();
        }
        catch (RuntimeException e)
        {
            throw new ServiceException("Number", "'" + s + "' is not " + (integer ? "an integer" : "a number"));
        }
    }

    /**
     * Writes an integer as text.
     */
    public static String intToString(int value)
    {
        return Integer.toString(value);
    }

    /**
     * Writes a boolean as "true" or "false".
     */
    public static String asString(boolean value)
    {
        return value ? "true" : "false";
    }

    /**
     * Lower-cases the text; null stays null.
     */
    public static String toLower(String s)
    {
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }

    /**
     * Normalizes the text to Unicode form C; null stays null.
     */
    public static String normalize(String s)
    {
        return s == null ? null : Normalizer.normalize(s, Normalizer.Form.NFC);
    }

    /**
     * Returns a name with only letters, digits and underscores.
     */
    public static String simpleName(String name)
    {
        return name == null ? null : name.replaceAll("[^A-Za-z0-9_]", "");
    }

    /**
     * Encodes bytes as base64.
     */
    public static String encodeBase64(byte[] data)
    {
        return Base64.getEncoder().encodeToString(data);
    }

    /**
     * Decodes UTF-8 bytes as text.
     */
    public static String toText(byte[] data)
    {
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Replaces each {n} in the pattern with the n-th argument; quotes are kept as they are.
     */
    public static String format(String pattern, Object[] args)
    {
        StringBuilder b = new StringBuilder();
        int i = 0;
        while (i < pattern.length())
        {
            char c = pattern.charAt(i);
            int end = c == '{' ? pattern.indexOf('}', i) : -1;
            if (end > i + 1 && pattern.substring(i + 1, end).matches("\\d+"))
            {
                int n = Integer.parseInt(pattern.substring(i + 1, end));
                b.append(args != null && n < args.length ? String.valueOf(args[n]) : pattern.substring(i, end + 1));
                i = end + 1;
            }
            else
            {
                b.append(c);
                i++;
            }
        }
        return b.toString();
    }

    /**
     * Returns the message for the user's language; this back end speaks English only.
     */
    public static String localize(String message)
    {
        return message;
    }

    /**
     * Returns the text that describes an exception.
     */
    public static String describe(Throwable e)
    {
        return isEmpty(e.getMessage()) ? e.getClass().getSimpleName() : e.getMessage();
    }

    /**
     * Returns the text that describes an error code.
     */
    public static String describe(int code)
    {
        return ErrorCode.describe(code);
    }
}
