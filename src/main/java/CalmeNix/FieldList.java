package CalmeNix;

import java.util.List;

/**
 * The columns of one table, answered to COM_FIELD_LIST.
 */
final class FieldList
{
    /**
     * The schema.
     */
    public final String schema;
    /**
     * The table.
     */
    public final String table;
    /**
     * The column names.
     */
    public final List<String> columns;

    /**
     * Constructs the field list.
     */
    public FieldList(String schema, String table, List<String> columns)
    {
        this.schema = schema;
        this.table = table;
        this.columns = columns;
    }
}
