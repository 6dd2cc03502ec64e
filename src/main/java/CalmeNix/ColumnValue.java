package CalmeNix;

/** A value a statement gives a column: a filter (column, operator, value) or a value to write. */
final class ColumnValue
{
    private final String name;
    private final String value;
    private final Operator operator;
    private final ColumnType column;

    /** Constructs the value. */
    public ColumnValue(String name, String value, Operator operator, ColumnType column)
    {
        this.name = name;
        this.value = value;
        this.operator = operator;
        this.column = column;
    }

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
