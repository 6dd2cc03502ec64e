package CalmeNix;

/**
 * Checks access permissions for a query request and executes it.
 */
final class PermissionCheckQuery extends AbstractDatabaseQuery
{
    private final ResultCache cache;


    /**
     * Constructs a PermissionCheckQuery instance.
     */
    public PermissionCheckQuery(Session session, QueryContext queryContext,
            final ResultCache cache)
    {
        super(session, queryContext);
        this.cache = cache;
    }

    /**
     * Executes the query.
     *
     * @param qryRequest the request to execute.
     * @return an error result when access is denied, otherwise the query result.
     */
    @Override
    public CommandResult execute(ClientPacket qryRequest) throws Exception
    {
        // Log the incoming request.
        queryContext.log(2, session.getSessionId(), ClientPacket.commandName(qryRequest.getCommand()) + " " + qryRequest.getArgument());

        // Parse the incoming sql.
        final ParsedRequest request = ParsedRequest.parse(qryRequest.getArgument(), ParserRegistry.getDefault());

        // The rule is looked up by the resolved canonical name, but the allow check is given the
        // unresolved object name.
        final AccessKey requestedObject = AccessKey.of(request.getObjectName(), request.getSchemaName());
        // Check access permissions.
        final String canonicalName = resolver.resolve(requestedObject).getCanonicalName();
        final boolean accessGranted = PermissionChecker.forRule(session.getSettings().accessRules, session.getSettings().accessRules.findRule(canonicalName))
                .isAllowed(
                        session.getLogin().user.getName(),
                        requestedObject.getName());
        // A denial is logged at level 0 and returned as an error result rather than thrown. The
        // query is then never planned or run.
        if (!accessGranted)
        {
            // Log the security exception.
            final String errorMessage = ConfigUtil.format(
                    "Access denied for user '{0}'@'{1}'. {2}",
                    new Object[] {
                    session.getLogin().user.getName(),
                    session.getLogin().user.getHost(),
                    ConfigUtil.format("The user {0} does not have the permission for {1}", new Object[] { session.getLogin().user.getName(), request.getObjectName() }) });

            queryContext.log(0, session.getSessionId(), errorMessage);

            // And send the error response.
            final ErrorMessage error = ErrorCode.ACCESS_DENIED.withMessage(errorMessage);
            return new ErrorResult(session, error);
        }

        // Cached results are fetched by session id together with the canonical name and the result
        // spec.
        final int key = session.getSessionId();

        // Only requests that name a schema are passed to a QueryLogger.
        if (request.getSchemaName() != null)
        {
            QueryLogger logger = new QueryLogger(session.getSessionId());
            logger.log(request);
        }

        // Generates a query plan.
        final QueryPlanner planner = new QueryPlanner(request);
        final QueryPlan plan = createPlan(planner.getConfiguration());
        // The planner configuration is applied to the request after the plan is created and before
        // the plan runs.
        applyConfiguration(request, planner.getConfiguration());
        final ResultSpec spec = plan.execute(request);
        
        final CachedResult cachedResult = cache.fetch(key, canonicalName, spec);
        return new ResultResponse(session, new ResultPayload((int) cachedResult.id, cachedResult.columns, cachedResult.rows));
    }
}
