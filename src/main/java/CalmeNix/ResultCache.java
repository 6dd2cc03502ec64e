package CalmeNix;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives each statement's result its id; every statement gets a fresh result.
 */
final class ResultCache
{
    private long nextId = 1;

    /**
     * Returns the statement's result under a new id.
     *
     * @param key the connection key.
     * @param name the canonical name of the object queried.
     * @param spec the statement's result.
     */
    public synchronized CachedResult fetch(int key, String name, ResultSpec spec)
    {
        List<Object[]> rows = spec.rows;
        if (spec.affectedRows >= 0)
        {
            rows = new ArrayList<Object[]>();
            rows.add(new Object[] { Long.valueOf(spec.affectedRows) });
        }
        return new CachedResult(nextId++, spec.columns, rows);
    }
}
