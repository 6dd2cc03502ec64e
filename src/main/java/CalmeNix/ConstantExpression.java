package CalmeNix;

/**
 * A literal: number, string or NULL.
 */
class ConstantExpression extends UnaryExpression
{
    private final SqlValue value;

    /**
     * Constructs a literal.
     */
    public ConstantExpression(SqlValue value)
    {
        super(null, value.getText());
        this.value = value;
    }

    /**
     * Returns the literal.
     */
    public SqlValue getSqlValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return value.toString();
    }
}
