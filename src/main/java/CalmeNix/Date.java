package CalmeNix;

import java.text.DateFormatSymbols;
import java.time.DateTimeException;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A date-time value in a time zone: SQL dates, STR_TO_DATE results and the dates sent to the data source. */
class Date
{
    /**
     * The groups are: 1-3 the date, 4-6 the time, 7 the fraction and 8 the zone.
     */
    private static final Pattern ISO = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[ T](\\d{1,2}):(\\d{1,2})"
        + "(?::(\\d{1,2})(?:\\.(\\d{1,9}))?)?)?\\s*(Z|[+-]\\d{2}(?::?\\d{2})?)?");
    private static final DateFormatSymbols NAMES = DateFormatSymbols.getInstance(Locale.ENGLISH);

    private ZonedDateTime value;
    private final boolean hasDate;
    private final boolean hasTime;

    /** Constructs the current date and time in the local zone. */
    public Date()
    {
        this(ZonedDateTime.now(), true, true);
    }

    /** Constructs a date and time in the local zone (month 1-12). */
    public Date(int year, int month, int day, int hour, int minute, int second)
    {
        this(ZonedDateTime.of(year, month, day, hour, minute, second, 0, ZoneId.systemDefault()), true, true);
    }

    private Date(ZonedDateTime value, boolean hasDate, boolean hasTime)
    {
        this.value = value;
        this.hasDate = hasDate;
        this.hasTime = hasTime;
    }

    /** Parses yyyy-MM-dd[( |T)HH:mm[:ss[.f]]][Z|+hh:mm]; strict refuses text after it, utc reads no zone as UTC. */
    public static Date parse(String text, boolean strict, boolean utc) throws ServiceException
    {
        Matcher m = ISO.matcher(text == null ? "" : text.trim());
        if (!(strict ? m.matches() : m.lookingAt()))
            throw invalid(text);
        // An offset in the text wins over the utc flag. ZoneOffset.of accepts "Z", "+05", "+0530"
        // and "+05:30".
        ZoneId zone = m.group(8) != null ? ZoneOffset.of(m.group(8)) : utc ? ZoneOffset.UTC : ZoneId.systemDefault();
        // The fraction is padded to nanoseconds, e.g. ".5" becomes 500000000 and ".123" becomes
        // 123000000.
        String nanos = m.group(7) == null ? "0" : (m.group(7) + "00000000").substring(0, 9);
        try
        {
            // The value has a time only when an hour was given; missing seconds count as 0.
            return new Date(ZonedDateTime.of(group(m, 1), group(m, 2), group(m, 3), group(m, 4), group(m, 5), group(m, 6),
                Integer.parseInt(nanos), zone), true, m.group(4) != null);
        }
        catch (DateTimeException e)
        {
            throw invalid(text);
        }
    }

    /** Parses text by a MySQL STR_TO_DATE format (%Y y m c d e H k h I l i s S f p M b W a T r %) into a DATE, TIME or DATETIME. */
    public static Date parse(String text, String format) throws ServiceException
    {
        int[] f = new int[7];
        boolean date = false, time = false, twelveHour = false, pm = false;
        // %T and %r are expanded first, so only single letters remain to match.
        String spec = format.replace("%T", "%H:%i:%s").replace("%r", "%h:%i:%s %p");
        int p = 0;
        for (int i = 0; i < spec.length(); i++)
        {
            // Whitespace in the text is skipped before each format character, so spacing in the
            // text need not match the format.
            while (p < text.length() && Character.isWhitespace(text.charAt(p)))
                p++;
            char c = spec.charAt(i);
            if (c != '%' || i + 1 == spec.length() || spec.charAt(i + 1) == '%')
            {
                // %% and a trailing % match a literal %. Whitespace in the format matches nothing,
                // since the text's whitespace was already skipped.
                i += c == '%' && i + 1 < spec.length() ? 1 : 0;
                if (!Character.isWhitespace(c) && (p >= text.length() || text.charAt(p++) != c))
                    throw invalid(text);
                continue;
            }
            c = spec.charAt(++i);
            String[] names = c == 'M' ? NAMES.getMonths() : c == 'b' ? NAMES.getShortMonths()
                : c == 'W' ? NAMES.getWeekdays() : c == 'a' ? NAMES.getShortWeekdays() : c == 'p' ? NAMES.getAmPmStrings() : null;
            if (names != null)
            {
                int n = 0;
                // Empty entries are skipped; DateFormatSymbols pads its month and weekday arrays
                // with them.
                while (n < names.length && (names[n].isEmpty() || !text.regionMatches(true, p, names[n], 0, names[n].length())))
                    n++;
                if (n == names.length)
                    throw invalid(text);
                p += names[n].length();
                if (c == 'p')
                    pm = n == 1;
                if (c == 'M' || c == 'b')
                {
                    // Month names give 0-based indexes, so January becomes 1. Weekday names are
                    // only matched and not stored.
                    f[1] = n + 1;
                    date = true;
                }
                continue;
            }
            int slot = "YymcdeHkhIlisSf".indexOf(c);
            if (slot < 0)
                throw invalid(text);
            int start = p, max = c == 'Y' ? 4 : c == 'f' ? 6 : 2;
            while (p < text.length() && p - start < max && Character.isDigit(text.charAt(p)))
                p++;
            if (p == start)
                throw invalid(text);
            int v = Integer.parseInt(text.substring(start, p));
            // Two-digit years pivot at 70, e.g. "69" becomes 2069 and "70" becomes 1970.
            if (c == 'y' || (c == 'Y' && p - start <= 2))
                v += v < 70 ? 2000 : 1900;
            if (c == 'f')
                v *= (int) Math.pow(10, 9 - (p - start));
            // Maps each letter's index in the list above to a field: 0 year, 1 month, 2 day, 3
            // hour, 4 minute, 5 second, 6 nanoseconds.
            int[] slots = { 0, 0, 1, 1, 2, 2, 3, 3, 3, 3, 3, 4, 5, 5, 6 };
            f[slots[slot]] = v;
            twelveHour |= c == 'h' || c == 'I' || c == 'l';
            date |= slots[slot] < 3;
            time |= slots[slot] >= 3;
        }
        // A 12-hour hour must be 1-12, and at least one field must have been read.
        if (twelveHour && (f[3] < 1 || f[3] > 12) || !date && !time)
            throw invalid(text);
        if (twelveHour)
            f[3] = f[3] % 12 + (pm ? 12 : 0);
        try
        {
            // A TIME alone is set on year 0, January 1. A date read without a month or day keeps 0
            // there, so it fails as invalid.
            return new Date(ZonedDateTime.of(date ? f[0] : 0, date ? f[1] : 1, date ? f[2] : 1, f[3], f[4], f[5], f[6],
                ZoneId.systemDefault()), date, time);
        }
        catch (DateTimeException e)
        {
            throw invalid(text);
        }
    }

    private static int group(Matcher m, int i)
    {
        return m.group(i) == null ? 0 : Integer.parseInt(m.group(i));
    }

    private static ServiceException invalid(String text)
    {
        return ErrorFactory.create(1292, "Incorrect datetime value: '{0}'", new Object[] { text });
    }

    /** Returns the year. */
    public int getYear()
    {
        return value.getYear();
    }

    /** Returns the month, 1-12. */
    public int getMonth()
    {
        return value.getMonthValue();
    }

    /** Returns the day of the month. */
    public int getDayOfMonth()
    {
        return value.getDayOfMonth();
    }

    /** Adds days (negative to go back). */
    public void addDays(int days)
    {
        value = value.plusDays(days);
    }

    /** Returns the milliseconds since 1970-01-01T00:00Z. */
    public long getTime()
    {
        return value.toInstant().toEpochMilli();
    }

    /** Returns this date minus the other in whole days of the wall clock (unit 0, the one unit kept). */
    public long diff(Date other, int unit)
    {
        // unit is not read. Local date-times count whole days and truncate, so 23 hours gives 0.
        return ChronoUnit.DAYS.between(other.value.toLocalDateTime(), value.toLocalDateTime());
    }

    /** Formats the date in its zone by a java.time pattern where fff is milliseconds and Z the zone (Z for UTC, else +hh:mm). */
    public String format(String pattern)
    {
        // Every Z in the pattern becomes XXX, which prints "Z" for a zero offset and +hh:mm
        // otherwise.
        return value.format(DateTimeFormatter.ofPattern(pattern.replace("fff", "SSS").replace("Z", "XXX"), Locale.ROOT));
    }

    /** Formats the date as format does, in UTC when utc is set, else in the local zone. */
    public String formatWithZone(String pattern, boolean utc)
    {
        return new Date(value.withZoneSameInstant(utc ? ZoneOffset.UTC : ZoneId.systemDefault()), hasDate, hasTime).format(pattern);
    }

    /** Returns the value as MySQL writes it: yyyy-MM-dd, HH:mm:ss or both, with microseconds when it has some. */
    @Override
    public String toString()
    {
        // Only microseconds are written; any finer nanoseconds are dropped.
        String time = value.getNano() == 0 ? "HH:mm:ss" : "HH:mm:ss.SSSSSS";
        return value.format(DateTimeFormatter.ofPattern(hasDate ? hasTime ? "uuuu-MM-dd " + time : "uuuu-MM-dd" : time));
    }
}
