package CalmeNix;

/** How a JsonBuilder writes a value. */
interface JsonFormat
{
    /** A string. */
    int DEFAULT = 0;
    /** A number (a string when the text is no number). */
    int NUMBER = 1;
    /** A row count (limit, offset): a number. */
    int LIMIT = NUMBER;
    /** true or false. */
    int BOOLEAN = 2;
    /** JSON text, put as it is. */
    int PLAIN = 3;
}
