package CalmeNix;

/**
 * Base class implementing the QueryExecutor interface for database
 * queries.
 */
abstract class AbstractDatabaseQuery implements QueryExecutor {
  /**
   * The query context.
   */
  protected final QueryContext queryContext;
  /**
   * The session.
   */
  protected Session session;
  /**
   * The name resolver.
   */
  protected final NameResolver resolver;

  /**
   * Shared by every subclass; one instance exists for the whole class.
   */
  protected static final ResultCache emptyCache = new ResultCache();

  /**
   * Constructs a new instance.
   *
   * @param  session  The session.
   * @param  ctx  The query context.
   */
  protected AbstractDatabaseQuery(Session session, QueryContext ctx) {
    this.session = session;
    this.queryContext = ctx;
    // The resolver is built from the session given at construction, so reassigning the session
    // field later does not change it.
    this.resolver = new NameResolver(this.session);
  }

  /**
   * Returns the specified database provider.
   *
   * @param  db  The name of the database.
   *
   * @return  The database provider.
   *
   * @throws  QueryException  if the database is not found.
   */
  protected DatabaseProvider getDatabase(String db)
    throws Exception {
    DatabaseEntry entry =
      session.getCatalog().getDatabase(db);

    // A null entry means the catalog has no database by that name, and the error names it.
    if (entry != null)
      return entry.getProvider();

    throw ErrorFactory.wrap(
      new QueryException(
        ConfigUtil.format("Unknown database '{0}'.", new Object[] { db })));
  }

  /**
   * Returns the provider of the default database for the query.
   *
   * @param  db  The names of the databases queried.
   *
   * @return  The provider of the default database.
   *
   * @throws  QueryException             if the database is not found.
   * @throws  UnsupportedQueryException  if the query is a multi-database query that is not supported.
   */
  protected DatabaseProvider getDefaultDatabase(String[] db)
    throws Exception {
    // Only a configured multi-database provider can serve a query naming more than one database;
    // without one the query is rejected.
    if (db.length > 1) { // multiple dbs
      if (session.getSettings().multiDatabaseProvider == null)
        throw new UnsupportedQueryException(ConfigUtil.localize(
            "The Query on multiple databases is not supported."));
      else
        return session.getSettings().multiDatabaseProvider;
    } else {
      // With no database named, the current database is used, else INFORMATION_SCHEMA. Only the
      // local array is replaced; the caller's array is left as it was.
      if (((db.length) == 0)) {
        if (this.session.hasCurrentDatabase())
          db = new String[] { session.getCurrentDatabase() };
        else
          db = new String[] { "INFORMATION_SCHEMA" };
      }

      String databaseName = db[0];
      DatabaseEntry dbConfig =
        this.session.getCatalog().getDatabase(databaseName);

      if (dbConfig == null)
        throw ErrorFactory.wrap(
          new QueryException(
            ConfigUtil.format(
              "Unknown database '{0}'.", new Object[] { databaseName })));

      // These names always use their own provider, even when a multi-database provider is
      // configured.
      if (
        ConfigUtil.equalsIgnoreCase("INFORMATION_SCHEMA", databaseName)
	|| ConfigUtil.equalsIgnoreCase("mysql", databaseName)
	|| ConfigUtil.equalsIgnoreCase("CData", databaseName)) {
	return dbConfig.getProvider();
      }

      // Any other single database is still looked up first, so an unknown name fails before the
      // multi-database provider is returned.
      if (session.getSettings().multiDatabaseProvider != null)
        return session.getSettings().multiDatabaseProvider;

      return dbConfig.getProvider();
    }
  }

  /**
   * Checks for the access to the database specified.
   *
   * @param  statement  The statement parsed.
   * @param  db         The name of the database accessed.
   */
  protected void checkDatabaseAccess(ParsedRequest statement, String[] db) {
    // The access check covers only statements naming zero or one database; multi-database
    // statements pass through here unchecked.
    if (
      ((db.length) <= 1) && (statement.getStatement() != null)) {
      // check for access
      if (((db.length) == 0)) {
        if (this.session.hasCurrentDatabase())
          db = new String[] { session.getCurrentDatabase() };
        else
          db = new String[] { "INFORMATION_SCHEMA" };
      }

      // Only these two names skip the interceptor; CData, which getDefaultDatabase sends to its
      // own provider, is still checked.
      if (!(ConfigUtil.equalsIgnoreCase("INFORMATION_SCHEMA", db[0])
           || ConfigUtil.equalsIgnoreCase("mysql", db[0]))) {
        // interceptor call if present
        StatementInterceptor i = null;

        // not a multi-database query
        if (session.getSettings().multiDatabaseProvider == null) {
          // With a multi-database provider, the interceptor is also given the database name.
          i = new DatabaseAccessInterceptor(null, 1);
        } else {
          // multi-database query: pass the specified database
          i = new DatabaseAccessInterceptor(null, 3);
          ((DatabaseAccessInterceptor) i).setDatabase(db[0]);
        }

        i.intercept(
          statement.getStatement(),
          null,
          Environment.forStatement(statement.getStatement()));
      }
    }
  }

  /**
   * Creates the plan for the statement of the planner's environment: the
   * grouping plan when it applies, else the plain plan.
   *
   * @param  env  The planner's environment.
   *
   * @return  The plan.
   */
  protected QueryPlan createPlan(Environment env) {
    // The grouping plan is tried first; the plain plan is used only when it does not apply.
    QueryPlan plan = new EmptyGroupByPlan(env.scope, env.errors);
    return plan.canApply(env.statement) ? plan : new QueryPlan(null, env.scope, env.errors);
  }

  /**
   * Completes the environment of a request (the session, the provider of the
   * database when the statement names a table) after the database access
   * check, and runs the planner's rules and visitors on its statement.
   *
   * @param  request  The request parsed.
   * @param  env      The planner's environment.
   */
  protected void applyConfiguration(ParsedRequest request, Environment env)
    throws Exception {
    // The session is set before the access check and planning, and the check runs before any
    // provider is resolved.
    env.session = session;
    checkDatabaseAccess(request, request.getDatabases());
    // The provider is resolved only when the request names an object; otherwise env.provider keeps
    // its previous value.
    if (request.getObjectName() != null)
      env.provider = getDefaultDatabase(request.getDatabases());
    QueryPlanner.optimize(request, env);
  }
}
