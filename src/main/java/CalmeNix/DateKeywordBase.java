package CalmeNix;

/** Base of the date keywords (TODAY) that a filter turns into a range [start, end). */
abstract class DateKeywordBase
{
    /** The metadata provider whose date format the range's values are written in. */
    protected final MetadataProvider context;

    /** Constructs a keyword; a null provider writes SQL's date-time format. */
    protected DateKeywordBase(MetadataProvider provider)
    {
        // The anonymous provider supplies only the interface's defaults.
        context = provider != null ? provider : new MetadataProvider() { };
    }

    /** Returns the keyword range of that name (case-insensitive), or null when it is no date keyword. */
    public static DateKeywordBase find(String keyword, MetadataProvider provider)
    {
        // TODAY is the only keyword; each call builds a new range.
        DateKeywordBase today = new TodayRange(provider);
        return today.getKeyword().equalsIgnoreCase(keyword) ? today : null;
    }

    /** Returns the keyword. */
    public abstract String getKeyword();

    /** Returns the first instant of the range. */
    public abstract TypedValue getStart();

    /** Returns the first instant after the range. */
    public abstract TypedValue getEnd();
}
