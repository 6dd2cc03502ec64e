package CalmeNix;

/** A value a statement gives a column: a filter (column, operator, value) or a value to write. */
record ColumnValue(String name, String value, Operator operator, ColumnType column)
{
    /** Returns the column's name as the statement writes it. */
    public String getName()
    {
        return name;
    }

    /** Returns the value (an IN list is its items each followed by a comma). */
    public String getValue()
    {
        return value;
    }

    /** Returns the operator. */
    public Operator getOperator()
    {
        return operator;
    }

    /** Returns the column. */
    public ColumnType getColumn()
    {
        return column;
    }
}
