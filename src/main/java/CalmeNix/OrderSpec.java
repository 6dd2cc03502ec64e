package CalmeNix;

/** An ORDER BY item offered for push-down: a column and its direction. */
record OrderSpec(String columnName, boolean descending)
{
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
