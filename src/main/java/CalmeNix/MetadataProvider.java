package CalmeNix;

/** What a data source tells of its metadata; the date keywords read its date format from it. */
interface MetadataProvider
{
    /** Returns the formatter of date-time values; by default SQL's yyyy-MM-dd HH:mm:ss. */
    default DateFormatter getDateFormatter()
    {
        return date -> date.format("yyyy-MM-dd HH:mm:ss");
    }

    /** Returns the columns of a table (qualified with alias in the statement) as the source describes them, or null. */
    default ColumnType[] getColumns(String schema, String table, String alias) throws Exception
    {
        return null;
    }

    /** Writes a date as text. */
    interface DateFormatter
    {
        /** Returns the date as text. */
        String format(Date date);
    }
}
