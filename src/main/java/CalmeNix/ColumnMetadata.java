package CalmeNix;

/** The columns of a table, looked up by name in any case. */
final class ColumnMetadata
{
    private final ColumnType[] columns;

    /** Constructs the metadata of the columns. */
    public ColumnMetadata(ColumnType[] columns)
    {
        this.columns = columns;
    }

    /** Returns the columns in order. */
    public ColumnType[] getColumns()
    {
        return columns;
    }

    /** Returns the column of that name, or null. */
    public ColumnType findColumn(String name)
    {
        for (ColumnType c : columns)
            if (ConfigUtil.equalsIgnoreCase(c.getName(), name))
                return c;
        return null;
    }

    /** Returns the column of that name. */
    public ColumnType getColumn(String name) throws ServiceException
    {
        ColumnType c = findColumn(name);
        if (c == null)
            throw ErrorFactory.create("1054", "Unknown column '{0}' in 'field list'", new Object[] { name });
        return c;
    }

    /** Returns an option of a column, or null. */
    public String getColumnAttribute(String name, String attribute) throws ServiceException
    {
        return getColumn(name).getProperty(attribute);
    }

    /** Returns whether the column of that name is the table's key. */
    public boolean isKey(String name)
    {
        ColumnType c = findColumn(name);
        return c != null && ConfigUtil.toBoolean(c.getProperty("key"), false);
    }
}
