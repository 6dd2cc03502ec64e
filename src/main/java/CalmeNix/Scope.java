package CalmeNix;

import java.util.HashMap;
import java.util.Map;

/** What a plan or rule works within: its environment, and the metadata of the tables named (looked up once each). */
class Scope
{
    private final Environment environment;
    private final Map<String, ColumnType[]> columns = new HashMap<>();

    /** Constructs the scope of an environment. */
    public Scope(Environment environment)
    {
        this.environment = environment;
    }

    /** Returns the environment. */
    public Environment getEnvironment()
    {
        return environment;
    }

    /** Returns the columns of a table source as its database describes them, or null when unknown. */
    public ColumnType[] getColumns(QuerySpec source)
    {
        MetadataProvider metadata = environment.getMetadata();
        if (source == null || !source.isTableReference() || source.isVirtual() || metadata == null)
            return null;
        String key = source.getSchema() + "." + source.getTable();
        if (!columns.containsKey(key))
        {
            try
            {
                columns.put(key, metadata.getColumns(source.getSchema(), source.getTable(), source.getColumn()));
            }
            catch (Exception e)
            {
                environment.errors.add(e);
                columns.put(key, null);
            }
        }
        return columns.get(key);
    }

    /** Returns whether a column reference names a key column of its table (a key column is never null). */
    public boolean isKey(ColumnRef ref)
    {
        ColumnType[] cols = getColumns(ref.getSource());
        return cols != null && new ColumnMetadata(cols).isKey(ref.getName());
    }

    /** Returns the one FROM source of the query that has an unqualified column, or null. */
    public QuerySpec resolve(ColumnRef ref, Query query)
    {
        if (query == null || ref.getTable() != null || query.getQuerySpec() == null)
            return null;
        QuerySpec found = null;
        for (QuerySpec s : query.getQuerySpec().getSources())
        {
            ColumnType[] cols = getColumns(s);
            if (cols != null && new ColumnMetadata(cols).findColumn(ref.getName()) != null)
            {
                if (found != null)
                    return null;
                found = s;
            }
        }
        return found;
    }
}
