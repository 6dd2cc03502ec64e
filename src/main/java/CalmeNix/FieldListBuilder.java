package CalmeNix;

import java.util.Map;

/**
 * Finds the columns of a table for COM_FIELD_LIST, reading them once through the database's provider.
 */
final class FieldListBuilder
{
    private final Session session;
    private String schema;
    private String table;
    private Map<String, ResultSpec> tables;

    /**
     * Constructs a builder for the session.
     */
    public FieldListBuilder(Session session)
    {
        this.session = session;
    }

    /**
     * Sets the schema.
     */
    public void setSchema(String schema)
    {
        this.schema = schema;
    }

    /**
     * Sets the table.
     */
    public void setTable(String table)
    {
        this.table = table;
    }

    /**
     * Sets the schema's cache of table definitions.
     */
    public void setTables(Map<String, ResultSpec> tables)
    {
        this.tables = tables;
    }

    /**
     * Returns the table's field list; a table not yet known is read with a query that returns no rows.
     */
    public Object build() throws Exception
    {
        // The cache is keyed by the lower-case name, so the table name's case does not matter.
        ResultSpec definition = tables.get(table.toLowerCase());
        if (definition == null)
        {
            // Backquotes are doubled to quote the names, and LIMIT 0 reads the columns without any
            // rows.
            String sql = "SELECT * FROM `" + schema.replace("`", "``") + "`.`" + table.replace("`", "``") + "` LIMIT 0";
            definition = session.getCatalog().getDatabase(schema).getProvider().execute(session, ParsedRequest.parse(sql, ParserRegistry.getDefault()));
            // Cached so that later builds of the same table skip the query.
            tables.put(table.toLowerCase(), definition);
        }
        return new FieldList(schema, table, definition.columns);
    }
}
