package CalmeNix;

import java.util.Map;

/** Reads the rows of a session's temporary table (a name ending in #TEMP). */
final class RowFetcher
{
    private RowFetcher()
    {
    }

    /** Reads the rows of a temporary table as records by column name. */
    public static Row[] fetchRows(Session session, String table, String alias, String where, boolean distinct, boolean consume) throws Exception
    {
        Map<String, ResultSpec> tables = session.getTempTables();
        ResultSpec temp = tables.get(table.toUpperCase());
        if (temp == null)
            throw ErrorFactory.create("1146", "Table '{0}' doesn't exist", new Object[] { table });
        if (consume)
            tables.remove(table.toUpperCase());
        String sql = "SELECT " + (distinct ? "DISTINCT " : "") + "* FROM " + Expression.quote(alias) + (ConfigUtil.isEmpty(where) ? "" : " WHERE " + where);
        ResultSpec result = QueryPlan.evaluate(ParsedRequest.parse(sql, ParserRegistry.getDefault()).getStatement(), name -> temp);
        Row[] rows = new Row[result.rows.size()];
        for (int i = 0; i < rows.length; i++)
        {
            rows[i] = new Row();
            for (int c = 0; c < result.columns.size(); c++)
            {
                Object value = result.rows.get(i)[c];
                rows[i].setValue(result.columns.get(c), value instanceof byte[] ? ConfigUtil.toText((byte[]) value) : value == null ? null : String.valueOf(value));
            }
        }
        return rows;
    }
}
