package CalmeNix;

import java.util.List;

/**
 * Plans a request: runs the rewrite rules and visitors on its statement, each where its own test
 * says so, and logs what they changed.
 */
final class QueryPlanner
{
    private final Environment environment;

    /**
     * Constructs the planner of a request.
     */
    public QueryPlanner(ParsedRequest request)
    {
        this.environment = Environment.forStatement(request.getStatement());
    }

    /**
     * Returns the environment the request is planned and run with.
     */
    public Environment getConfiguration()
    {
        return environment;
    }

    /**
     * Checks the clauses of the request's statement, then rewrites it: IN lists without repeated values,
     * ISNULL on key columns, ISNULL as CASE, anonymous table aliases, WHERE criteria in the join's sides;
     * a query known empty becomes a schema-only request.
     *
     * @throws ServiceException whose text is the {@link ErrorFrame} chain of the failure.
     */
    public static void optimize(ParsedRequest request, Environment env) throws Exception
    {
        SqlStatement s = env.statement;
        Scope scope = env.scope;
        List<Exception> errors = env.errors;
        try
        {
            checkClauses(s, env);
            boolean empty = isKnownEmpty(s, env);
            env.original = empty ? ParsedRequest.parse(s.toString(), ParserRegistry.getDefault()).getStatement() : null;
            for (RewriteRule rule : new RewriteRule[] { new DeduplicateInListRule(scope, errors), new MinimizeIsnullKeyRule(scope, errors) })
            {
                String before = s.toString();
                if (rule.matches(s))
                {
                    rule.apply(s, env);
                    changed(env, rule.kind.name(), TraceMessage.WhereOptimizedCriteria, before);
                }
            }
            String before = s.toString();
            if (new ColumnVisitor(null, errors, scope, env).withRule(new NullCheckCaseRule()).process(s) > 0)
            {
                changed(env, "NullCheckCase", TraceMessage.WhereOptimizedCriteria, before);
            }
            before = s.toString();
            if (QueryVisitor.isApplicable(s))
            {
                new AnonymousAliasVisitor(null, errors).visit(s, scope, env);
                changed(env, "AnonymousAlias", TraceMessage.AliasesRemoved.appendText(": '"), before);
            }
            CriteriaVisitorBase criteria = new CriteriaInJoinVisitor(scope, errors);
            if (criteria.isApplicable(s))
            {
                criteria.visitNode(s, env);
                for (QuerySpec side : s.getQuerySpec().getSources())
                {
                    if (side.getFilter() != null)
                    {
                        env.log(2, criteria.type + ": " + TraceMessage.ComposedPushQuery.getText() + side.toSource() + " WHERE " + side.getFilter().getCondition());
                    }
                }
            }
            if (empty)
            {
                new StatementVisitor(null, errors).visit(s, scope, env);
                request.setSchemaOnly(true);
                env.log(2, TraceMessage.PushedQuerySchemaOnlyAssigned.getText() + s);
            }
            for (Exception e : errors)
            {
                env.log(1, ConfigUtil.describe(e));
            }
            env.log(3, TraceMessage.ComposedPushQuery.getText() + TraceMessage.ColonSeparator.getText() + s);
        }
        catch (Exception e)
        {
            throw fail(env, e);
        }
    }

    /**
     * Returns the error of a failed query, whose text is its {@link ErrorFrame} chain: the query with
     * the error, then each cause and each error the planner collected. An unknown database is left as it is.
     */
    public static Exception fail(Environment env, Exception e)
    {
        if (e instanceof QueryException)
        {
            return e;
        }
        ErrorFrame frame = new ErrorFrame(env.statement, ConfigUtil.describe(e), code(e));
        for (Throwable cause = e.getCause(); cause != null && cause != cause.getCause(); cause = cause.getCause())
        {
            frame = frame.createChild(null, ConfigUtil.describe(cause), code(cause));
        }
        for (Exception x : env.errors)
        {
            frame = x == e ? frame : frame.createChild(null, ConfigUtil.describe(x), code(x));
        }
        StringBuilder text = new StringBuilder();
        for (ErrorFrame f = frame; f != null; f = f.getParent())
        {
            text.insert(0, (f.getParent() == null ? "" : "\r\n") + f);
        }
        ErrorCategory category = e instanceof ServiceException ? ((ServiceException) e).getCategory() : ErrorCategory.GENERAL;
        return new ServiceException(String.valueOf(code(e)), code(e), category, text.toString(), e);
    }

    private static int code(Throwable e)
    {
        int code = e instanceof ServiceException ? ((ServiceException) e).getInternalCode() : 0;
        return code > 0 ? code : ErrorCode.GENERAL.getCode();
    }

    private static void changed(Environment env, String step, TraceMessage message, String before)
    {
        String after = env.statement.toString();
        if (!after.equals(before))
        {
            env.log(2, step + ": " + message.getText() + after + TraceMessage.OptimizedCriteriaOld.getText() + before
                + TraceMessage.ClosingBracket.getText());
        }
    }

    /**
     * Fails when a WHERE or ORDER BY clause reads an analytic dimension that the select list does not.
     */
    private static void checkClauses(SqlStatement s, Environment env) throws Exception
    {
        if (s instanceof CompoundStatement)
        {
            checkClauses(((CompoundStatement) s).getLeft(), env);
            checkClauses(((CompoundStatement) s).getRight(), env);
        }
        if (!(s instanceof Query) || env.getMetadata() == null)
        {
            return;
        }
        Query q = (Query) s;
        ObjectList<String> selected = new ObjectList<String>();
        for (Expression e : q.getColumns())
        {
            for (Expression x : ColumnVisitor.expressions(e))
            {
                selected.add(x instanceof ColumnRef && !(x instanceof FunctionCall) ? ((ColumnRef) x).getName().toLowerCase() : "");
            }
        }
        ClauseContext context = new ClauseContext(s, env.getMetadata());
        for (WhereItem w : q.getWhereItems())
        {
            checkClause(w.getCondition(), selected, context, PushLevel.Where);
        }
        for (OrderItem o : q.getOrderItems())
        {
            checkClause(o.getExpression(), selected, context, PushLevel.OrderBy);
        }
    }

    private static void checkClause(Expression e, ObjectList<String> selected, ClauseContext context, PushLevel level) throws Exception
    {
        for (Expression x : ColumnVisitor.expressions(e))
        {
            if (x instanceof ColumnRef && !(x instanceof FunctionCall) && !selected.contains("*")
                && !selected.contains(((ColumnRef) x).getName().toLowerCase()))
            {
                AnalyticDimensions.checkClauseSupported((ColumnRef) x, context, level);
            }
        }
    }

    /**
     * Returns whether the statement is a SELECT on one table of a provider with LIMIT 0.
     */
    private static boolean isKnownEmpty(SqlStatement s, Environment env)
    {
        return env.provider != null && s instanceof Query && s.getStatementType() == StatementType.SELECT
            && ((Query) s).getTables().size() == 1 && ((Query) s).getLimit() instanceof ConstantExpression
            && "0".equals(((ConstantExpression) ((Query) s).getLimit()).getSqlValue().getText());
    }
}
