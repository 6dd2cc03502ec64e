package CalmeNix;

/**
 * Writes the names of the objects a statement names, for messages.
 */
final class ObjectFormatter
{
    private static final ObjectFormatter INSTANCE = new ObjectFormatter();

    /**
     * Returns the formatter.
     */
    public static ObjectFormatter getInstance()
    {
        return INSTANCE;
    }

    /**
     * Returns the name of a table source as [schema.]table.
     *
     * @throws ServiceException when the source is not a table.
     */
    public String format(QuerySpec spec) throws ServiceException
    {
        if (!spec.isTableReference())
        {
            throw new ServiceException("NOT_A_TABLE", "The source is not a table.");
        }
        return spec.getSchema() == null ? spec.getTable() : spec.getSchema() + "." + spec.getTable();
    }
}
