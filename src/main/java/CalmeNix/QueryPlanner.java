/*
 * Plans a request before it runs. The constructor binds an Environment to the request's statement,
 * and optimize rewrites that statement in place in a fixed order: clause checks, the IN-list,
 * ISNULL-key and null-check rules, alias removal, then criteria-in-join. Each step compares the
 * statement's SQL text before and after, and logs only the steps that changed it. A single-table
 * SELECT with LIMIT 0 sent to a provider gets an unrewritten copy in env.original and is marked
 * schema-only, which QueryPlan.execute later evaluates locally. fail turns any error into a
 * ServiceException whose text is an ErrorFrame chain.
 */
package CalmeNix;

/** Plans a request: runs the rewrite rules and visitors on its statement where they apply, logging what they change. */
final class QueryPlanner
{
    private final Environment environment;

    /** Constructs the planner of a request. */
    public QueryPlanner(ParsedRequest request)
    {
        this.environment = Environment.forStatement(request.getStatement());
    }

    /** Returns the environment the request is planned and run with. */
    public Environment getConfiguration()
    {
        return environment;
    }

    /** Checks the statement's clauses, then runs the rules and visitors on it; a failure's text is its {@link ErrorFrame} chain. */
    public static void optimize(ParsedRequest request, Environment env) throws Exception
    {
        SqlStatement s = env.statement;
        try
        {
            checkClauses(s, env);
            boolean empty = isKnownEmpty(s, env);
            // The copy is parsed again from the text so that the rewrites below leave it
            // untouched; it stays null unless the result is known to be empty.
            env.original = empty ? ParsedRequest.parse(s.toString(), ParserRegistry.getDefault()).getStatement() : null;
            apply(new DeduplicateInListRule(env.scope, env.errors), env);
            apply(new MinimizeIsnullKeyRule(env.scope, env.errors), env);
            // The visitors do not go through apply, so each captures its own before-text for
            // changed.
            String before = s.toString();
            new ColumnVisitor(null, env.errors, env.scope, env).withRule(new NullCheckCaseRule()).process(s);
            changed(env, "NullCheckCase", TraceMessage.WhereOptimizedCriteria, before);
            before = s.toString();
            if (QueryVisitor.isApplicable(s))
            {
                new AnonymousAliasVisitor(null, env.errors).visit(s, env.scope, env);
                changed(env, "AnonymousAlias", TraceMessage.AliasesRemoved.appendText(": '"), before);
            }
            apply(new CriteriaInJoinVisitor(env.scope, env.errors), env);
            if (empty)
            {
                new StatementVisitor(null, env.errors).visit(s, env.scope, env);
                // Schema-only makes QueryPlan.execute fetch only the schema from the provider,
                // then evaluate env.original locally over it.
                request.setSchemaOnly(true);
                env.log(2, TraceMessage.PushedQuerySchemaOnlyAssigned.getText() + s);
            }
            // Errors the rules collected are logged, not thrown, so planning goes on.
            for (Exception e : env.errors)
                env.log(1, ConfigUtil.describe(e));
            env.log(3, TraceMessage.ComposedPushQuery.getText() + TraceMessage.ColonSeparator.getText() + s);
        }
        catch (Exception e)
        {
            throw fail(env, e);
        }
    }

    /** Returns the error whose text is the {@link ErrorFrame} chain of the query, its causes and the errors collected. */
    public static Exception fail(Environment env, Exception e)
    {
        // A QueryException passes through unwrapped, keeping its own message.
        if (e instanceof QueryException)
            return e;
        ErrorFrame frame = new ErrorFrame(env.statement, ConfigUtil.describe(e), code(e));
        // Stops at a cause that is its own cause, which would otherwise loop forever.
        for (Throwable cause = e.getCause(); cause != null && cause != cause.getCause(); cause = cause.getCause())
            frame = frame.createChild(null, ConfigUtil.describe(cause), code(cause));
        // Skips e when it is also in the collected list, so it is not listed twice.
        for (Exception x : env.errors)
            frame = x == e ? frame : frame.createChild(null, ConfigUtil.describe(x), code(x));
        String text = "";
        // Prepends each parent's text, so the outermost frame comes first and lines are joined
        // with CRLF.
        for (ErrorFrame f = frame; f != null; f = f.getParent())
            text = f + (text.isEmpty() ? "" : "\r\n") + text;
        return new ServiceException(String.valueOf(code(e)), code(e), e instanceof ServiceException se ? se.getCategory() : ErrorCategory.GENERAL, text, e);
    }

    private static int code(Throwable e)
    {
        // Example: a ServiceException with internal code 0, or any other exception, yields
        // ErrorCode.GENERAL's code.
        int code = e instanceof ServiceException se ? se.getInternalCode() : 0;
        return code > 0 ? code : ErrorCode.GENERAL.getCode();
    }

    private static void apply(RewriteRule rule, Environment env)
    {
        String before = env.statement.toString();
        if (rule.matches(env.statement))
            rule.apply(env.statement, env);
        // Called even when the rule did not match; the text is then unchanged, so nothing is
        // logged.
        changed(env, rule.kind.name(), TraceMessage.WhereOptimizedCriteria, before);
    }

    private static void changed(Environment env, String step, TraceMessage message, String before)
    {
        String after = env.statement.toString();
        if (!after.equals(before))
            env.log(2, step + ": " + message.getText() + after + TraceMessage.OptimizedCriteriaOld.getText() + before
                + TraceMessage.ClosingBracket.getText());
    }

    private static void checkClauses(SqlStatement s, Environment env) throws Exception
    {
        if (s instanceof CompoundStatement c)
        {
            checkClauses(c.getLeft(), env);
            checkClauses(c.getRight(), env);
        }
        // Without metadata no clause can be checked, so the statement passes.
        if (!(s instanceof Query q) || env.getMetadata() == null)
            return;
        ObjectList<String> selected = new ObjectList<>();
        for (Expression e : q.getColumns())
            for (Expression x : ColumnVisitor.expressions(e))
                selected.add(name(x));
        ClauseContext context = new ClauseContext(s, env.getMetadata());
        for (WhereItem w : q.getWhereItems())
            checkClause(w.getCondition(), selected, context, PushLevel.Where);
        for (OrderItem o : q.getOrderItems())
            checkClause(o.getExpression(), selected, context, PushLevel.OrderBy);
    }

    private static void checkClause(Expression e, ObjectList<String> selected, ClauseContext context, PushLevel level) throws Exception
    {
        // Only named columns that neither a `*` nor the select list covers are checked for the
        // clause; function calls give "" and are skipped.
        for (Expression x : ColumnVisitor.expressions(e))
            if (!name(x).isEmpty() && !selected.contains("*") && !selected.contains(name(x)))
                AnalyticDimensions.checkClauseSupported((ColumnRef) x, context, level);
    }

    private static String name(Expression x)
    {
        // A FunctionCall is a ColumnRef here but is excluded; names are lower-cased so the list
        // match ignores case.
        return x instanceof ColumnRef r && !(x instanceof FunctionCall) ? r.getName().toLowerCase() : "";
    }

    private static boolean isKnownEmpty(SqlStatement s, Environment env)
    {
        // Example: with a provider, SELECT a FROM t LIMIT 0 gives true, while a join of two tables
        // or LIMIT 1 gives false.
        return env.provider != null && s instanceof Query q && q.getStatementType() == StatementType.SELECT && q.getTables().size() == 1
            && q.getLimit() instanceof ConstantExpression c && "0".equals(c.getSqlValue().getText());
    }
}
