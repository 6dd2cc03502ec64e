package CalmeNix;

/** Inspects a statement before it runs. */
interface StatementInterceptor
{
    /** Inspects the statement run on the database (null: the interceptor's own); throws when it must not run. */
    void intercept(SqlStatement statement, String database, Environment env);
}
