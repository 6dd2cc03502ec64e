package CalmeNix;

/** Writes the names of the objects a statement names, for messages. */
final class ObjectFormatter
{
    /** Returns the formatter. */
    public static ObjectFormatter getInstance()
    {
        return new ObjectFormatter();
    }

    /** Returns the name of a table source as [schema.]table; an error when the source is no table. */
    public String format(QuerySpec spec) throws ServiceException
    {
        if (!spec.isTableReference())
            throw new ServiceException("NOT_A_TABLE", "The source is not a table.");
        return spec.getSchema() == null ? spec.getTable() : spec.getSchema() + "." + spec.getTable();
    }
}
