package CalmeNix;

/**
 * Checks that a statement reaches one database only: mode 1, the one database its tables name;
 * mode 3, the database set.
 */
final class DatabaseAccessInterceptor implements StatementInterceptor
{
    private String database;
    private final int mode;

    /**
     * Constructs the interceptor.
     *
     * @param database the database accessed, or null.
     * @param mode 1 (one database) or 3 (the database set).
     */
    public DatabaseAccessInterceptor(String database, int mode)
    {
        this.database = database;
        this.mode = mode;
    }

    /**
     * Sets the database accessed.
     */
    public void setDatabase(String database)
    {
        this.database = database;
    }

    @Override
    public void intercept(SqlStatement statement, String database, Environment env)
    {
        String db = database != null ? database : this.database;
        for (QuerySpec table : ((Node) statement).getTables())
        {
            if (table.getSchema() == null)
            {
                continue;
            }
            db = db == null && mode == 1 ? table.getSchema() : db;
            if (!table.getSchema().equalsIgnoreCase(db))
            {
                throw new IllegalArgumentException(ConfigUtil.format("The statement reaches the database '{0}' outside '{1}'.",
                    new Object[] { table.getSchema(), db }));
            }
        }
    }
}
