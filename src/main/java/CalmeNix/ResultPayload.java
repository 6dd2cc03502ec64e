package CalmeNix;

import java.util.List;

/**
 * The columns and rows of a result set, or the count of rows a statement changed.
 */
final class ResultPayload
{
    /**
     * The result's id in the result cache.
     */
    public final int id;
    /**
     * The column names; empty for a statement that changed rows.
     */
    public final List<String> columns;
    /**
     * The rows; for a statement that changed rows, one row holding that count.
     */
    public final List<Object[]> rows;

    /**
     * Constructs the payload.
     */
    public ResultPayload(int id, List<String> columns, List<Object[]> rows)
    {
        this.id = id;
        this.columns = columns;
        this.rows = rows;
    }
}
