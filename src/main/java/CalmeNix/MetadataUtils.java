package CalmeNix;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/** Look-ups of the Oracle Service Cloud metadata: table definitions, columns, operators, JSON formats, field names. */
final class MetadataUtils
{
    /** Returns a new request on the connection, with its timeout setting (seconds, 60 unless set). */
    public static HttpRequest createRequest(OscConnection c) throws ServiceException
    {
        // The timeout is in seconds, with 60 as the fallback.
        return new HttpRequest(ConfigUtil.toInt(c.getProperty("timeout"), 60));
    }

    /** Returns a table's definition: a table of the catalog, else a definition of the registry. */
    public static ConnectionOptions getTableOptions(OscConnection c, String table, boolean required) throws ServiceException
    {
        Row row = c.findTable(table);
        // The registry is asked only when the catalog has no row, so a catalog table always wins.
        Hashtable<String, String> definition = row == null ? ObjectMetadataRegistry.getDefinition(table) : null;
        if (definition != null)
        {
            row = new Row();
            for (Map.Entry<String, String> e : definition.entrySet())
                row.setValue(e.getKey(), e.getValue());
            // The title of the registry definition becomes the table's name.
            row.setValue("TableName", definition.get("title"));
            // A child object with a parent but no child link gets one built. For example, parent
            // "incidents" and aggregate "threads" give url +
            // ".../metadata-catalog/incidents/threads".
            if (!ConfigUtil.isEmpty(row.get("other:parent")) && ConfigUtil.isEmpty(row.get("other:childhref")))
                row.setValue("other:childhref", c.getProperty("url") + "/services/rest/connect/latest/metadata-catalog/" + row.get("other:parent") + "/" + row.get("other:aggregatename"));
        }
        // When the table is absent and not required, null is returned instead of error 1146.
        if (row == null && required)
            throw ErrorFactory.create("1146", "Table '{0}.{1}' doesn't exist", new Object[] { c.getSchema(), table });
        return row == null ? null : new ConnectionOptions(row.get("TableName"), row);
    }

    /** Returns the columns of a table. */
    public static ColumnMetadata getColumnMetadata(OscConnection c, String table) throws ServiceException
    {
        return c.getColumnMetadata(table);
    }

    /** Returns the name of a statement's operation (its table option is other:&lt;name&gt;). */
    public static String getOperationName(StatementType type)
    {
        return type.name();
    }

    /** Returns whether an operator is in a list of operators (=,!=,IN,NOT_IN,IS_NOT,...). */
    public static boolean supportsOperator(String operators, Operator op)
    {
        // Underscores become spaces, so NOT_IN and IS_NOT in the list match the symbols "NOT IN"
        // and "IS NOT".
        return ConfigUtil.contains(ConfigUtil.splitList(ConfigUtil.replace(operators, "_", " ")), ColumnPredicate.operatorSymbol(op), true);
    }

    /** Returns the JSON format of a java.sql.Types code: a number, true/false, or the fallback. */
    public static int resolveFormat(int sqlType, int fallback)
    {
        return switch (sqlType)
        {
            // Other types, such as FLOAT, REAL or dates, take the fallback.
            case java.sql.Types.BIGINT, java.sql.Types.INTEGER, java.sql.Types.SMALLINT, java.sql.Types.TINYINT, java.sql.Types.DOUBLE, java.sql.Types.DECIMAL,
                java.sql.Types.NUMERIC -> JsonFormat.NUMBER;
            case java.sql.Types.BOOLEAN, java.sql.Types.BIT -> JsonFormat.BOOLEAN;
            default -> fallback;
        };
    }

    /** Points each field name of a record at the column whose option names that field (full path or last step, in any case). */
    public static void mapColumnNames(HashMap<String, String> names, ColumnMetadata metadata, String option, boolean ignoreCase)
    {
        // Only the map's values change. When several columns match a field, the last one wins.
        for (Map.Entry<String, String> e : names.entrySet())
        {
            for (ColumnType c : metadata.getColumns())
            {
                String path = ConfigUtil.ifEmpty(c.getProperty(option), "");
                // For a path with no dot, lastIndexOf gives -1, so last is the whole path. "a.b.c"
                // gives "c".
                String last = path.substring(path.lastIndexOf('.') + 1);
                if (e.getKey().equalsIgnoreCase(path) || e.getKey().equalsIgnoreCase(last))
                    e.setValue(c.getName());
            }
        }
    }

    /** Puts in the field map each column the statement selects, under the column's name, with the name it is selected by. */
    public static void mapSelectedColumns(HashMap<String, String> names, ColumnMetadata metadata, SqlStatement statement, Hashtable<String, String> fieldMap)
    {
        for (Object item : statement.getColumns())
        {
            // Only plain column references are mapped; expressions and functions are skipped.
            ColumnType c = item instanceof ColumnRef r ? metadata.findColumn(r.getName()) : null;
            if (c != null && names.containsValue(c.getName()))
                fieldMap.put(c.getName(), ((ColumnRef) item).getName());
        }
    }

    /** Copies each field of a record's data to the name its column is selected by. */
    public static void applyColumnMap(HashMap<String, String> names, Map<String, List<String>> data, Hashtable<String, String> fieldMap)
    {
        // The field stays under its old key as well; a copy is added under the selected name.
        for (Map.Entry<String, String> e : names.entrySet())
            if (fieldMap.containsKey(e.getValue()) && data.containsKey(e.getKey()))
                data.put(fieldMap.get(e.getValue()), data.get(e.getKey()));
    }
}
