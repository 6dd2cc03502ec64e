package CalmeNix;

import java.util.HashMap;
import java.util.Map;

/**
 * A database of the catalog: its name, its provider and the table definitions read so far.
 */
final class DatabaseEntry
{
    private final String name;
    private final DatabaseProvider provider;
    private final Map<String, ResultSpec> tables = new HashMap<String, ResultSpec>();

    /**
     * Constructs the entry.
     */
    public DatabaseEntry(String name, DatabaseProvider provider)
    {
        this.name = name;
        this.provider = provider;
    }

    /**
     * Returns the database's name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Returns the provider that answers for the database.
     */
    public DatabaseProvider getProvider()
    {
        return provider;
    }

    /**
     * Returns the cache of table definitions (column names, no rows), by lower-case table name.
     */
    public Map<String, ResultSpec> getTableMap()
    {
        return tables;
    }
}
