package CalmeNix;

import java.util.List;

/**
 * A result held by the result cache.
 */
final class CachedResult
{
    /**
     * The result's id.
     */
    public final long id;
    /**
     * The column names; empty for a statement that changed rows.
     */
    public final List<String> columns;
    /**
     * The rows; for a statement that changed rows, one row holding that count.
     */
    public final List<Object[]> rows;

    /**
     * Constructs a cached result.
     */
    public CachedResult(long id, List<String> columns, List<Object[]> rows)
    {
        this.id = id;
        this.columns = columns;
        this.rows = rows;
    }
}
