package CalmeNix;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a statement: its column names and rows, or the count of rows it changed.
 */
final class ResultSpec
{
    /**
     * The column names, in order.
     */
    public final List<String> columns;
    /**
     * The rows; each value is a String, a Number, a byte[] or null.
     */
    public final List<Object[]> rows;
    /**
     * The count of rows changed by an INSERT, UPDATE or DELETE; -1 for a result set.
     */
    public final long affectedRows;

    /**
     * Constructs a result set.
     */
    public ResultSpec(List<String> columns, List<Object[]> rows)
    {
        this(columns, rows, -1);
    }

    /**
     * Constructs a result with all its parts.
     */
    public ResultSpec(List<String> columns, List<Object[]> rows, long affectedRows)
    {
        this.columns = columns;
        this.rows = rows;
        this.affectedRows = affectedRows;
    }

    /**
     * Constructs the result of a statement that changed rows.
     */
    public static ResultSpec changed(long affectedRows)
    {
        return new ResultSpec(new ArrayList<String>(), new ArrayList<Object[]>(), affectedRows);
    }
}
