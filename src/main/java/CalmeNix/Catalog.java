package CalmeNix;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The databases this server answers for, and the access rules on them.
 */
final class Catalog
{
    private final Map<String, DatabaseEntry> databases = new LinkedHashMap<String, DatabaseEntry>();
    /**
     * The access rules.
     */
    public final Permissions accessRules;

    /**
     * Constructs an empty catalog.
     */
    public Catalog(Permissions accessRules)
    {
        this.accessRules = accessRules;
    }

    /**
     * Adds a database.
     */
    public void add(DatabaseEntry entry)
    {
        databases.put(entry.getName().toLowerCase(), entry);
    }

    /**
     * Returns the database of that name, in any case, or null.
     */
    public DatabaseEntry getDatabase(String name)
    {
        return name == null ? null : databases.get(name.toLowerCase());
    }
}
