package CalmeNix;

/**
 * The object a statement reads: its table name and schema.
 */
final class AccessKey
{
    private final String name;
    private final String schema;

    private AccessKey(String name, String schema)
    {
        this.name = name;
        this.schema = schema;
    }

    /**
     * Returns the key of a table in a schema; either may be null.
     */
    public static AccessKey of(String name, String schema)
    {
        return new AccessKey(name, schema);
    }

    /**
     * Returns the table name, or null when the statement names no table.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Returns the schema, or null when the statement names none.
     */
    public String getSchema()
    {
        return schema;
    }

    /**
     * Returns "schema.table", or null when the statement names no table.
     */
    public String getCanonicalName()
    {
        return name == null ? null : schema + "." + name;
    }
}
