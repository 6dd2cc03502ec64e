package CalmeNix;

/** Checks that a statement reaches one database: in mode 1 the one its tables name, in mode 3 the one set. */
final class DatabaseAccessInterceptor implements StatementInterceptor
{
    private String database;
    private final int mode;

    /** Constructs the interceptor of the database accessed (or null) in mode 1 or 3. */
    public DatabaseAccessInterceptor(String database, int mode)
    {
        this.database = database;
        this.mode = mode;
    }

    /** Sets the database accessed. */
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
            String schema = table.getSchema();
            db = db == null && mode == 1 ? schema : db;
            if (schema != null && !schema.equalsIgnoreCase(db))
                throw new IllegalArgumentException("The statement reaches the database '" + schema + "' outside '" + db + "'.");
        }
    }
}
