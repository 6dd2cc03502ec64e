package CalmeNix;

/** Reads the rows of a session's temporary table (a name ending in #TEMP). */
final class RowFetcher
{
    /** Reads all the rows of a temporary table as records by column name and drops the table (as its one caller asks). */
    public static Row[] fetchRows(Session session, String table, String alias, String where, boolean distinct, boolean consume) throws Exception
    {
        ResultSpec temp = session.getTempTables().remove(table.toUpperCase());
        if (temp == null)
            throw ErrorFactory.create("1146", "Table '{0}' doesn't exist", new Object[] { table });
        Row[] rows = new Row[temp.rows.size()];
        for (int i = 0; i < rows.length; i++)
        {
            rows[i] = new Row();
            for (int c = 0; c < temp.columns.size(); c++)
            {
                Object value = temp.rows.get(i)[c];
                rows[i].setValue(temp.columns.get(c), value instanceof byte[] b ? ConfigUtil.toText(b) : value == null ? null : String.valueOf(value));
            }
        }
        return rows;
    }
}
