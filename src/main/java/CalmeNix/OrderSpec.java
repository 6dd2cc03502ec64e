package CalmeNix;

/** An ORDER BY item offered for push-down: a column and its direction. */
final class OrderSpec
{
    private final String columnName;
    private final boolean descending;

    /** Constructs the item. */
    public OrderSpec(String columnName, boolean descending)
    {
        this.columnName = columnName;
        this.descending = descending;
    }

    /** Returns the column's name. */
    public String getColumnName()
    {
        return columnName;
    }

    /** Returns "asc" or "desc". */
    public String getDirection()
    {
        return descending ? "desc" : "asc";
    }
}
