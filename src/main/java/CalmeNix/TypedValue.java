package CalmeNix;

/** A value of an SQL type. */
record TypedValue(DataType type, Object getValue)
{
}
