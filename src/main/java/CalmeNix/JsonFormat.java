package CalmeNix;

/** How a JsonBuilder writes a value. */
final class JsonFormat
{
    /** A string. */
    public static final int DEFAULT = 0;
    /** A number (a string when the text is no number). */
    public static final int NUMBER = 1;
    /** A row count (limit, offset): a number. */
    public static final int LIMIT = NUMBER;
    /** true or false. */
    public static final int BOOLEAN = 2;
    /** JSON text, put as it is. */
    public static final int PLAIN = 3;

    private JsonFormat()
    {
    }
}
