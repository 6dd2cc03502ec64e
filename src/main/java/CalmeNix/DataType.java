package CalmeNix;

/** The SQL type of a typed value. */
enum DataType
{
    DATETIME
}
