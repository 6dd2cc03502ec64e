package CalmeNix;

/**
 * Inspects a statement before it runs.
 */
interface StatementInterceptor
{
    /**
     * Inspects the statement; throws when it must not run.
     *
     * @param statement the statement.
     * @param database the database it runs on, or null for the interceptor's own.
     * @param env what the statement runs with.
     */
    void intercept(SqlStatement statement, String database, Environment env);
}
