package CalmeNix;

/**
 * A value with its SQL type.
 */
final class TypedValue
{
    private final DataType type;
    private final Object value;

    /**
     * Constructs a value of the type.
     */
    public TypedValue(DataType type, Object value)
    {
        this.type = type;
        this.value = value;
    }

    /**
     * Returns the type.
     */
    public DataType getType()
    {
        return type;
    }

    /**
     * Returns the value.
     */
    public Object getValue()
    {
        return value;
    }
}
