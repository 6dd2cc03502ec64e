package CalmeNix;

/**
 * Replaces ISNULL(column) by 0 where the column is a key column of its table, which is never null.
 */
final class IsnullKeyMinimizer implements ExpressionRewriteRule
{
    private final Scope scope;

    /**
     * Constructs the rewriter for the tables of a scope.
     */
    public IsnullKeyMinimizer(Scope scope)
    {
        this.scope = scope;
    }

    /**
     * Rewrites the request's statement in place and returns the count of calls replaced.
     */
    public int rewrite(ParsedRequest request)
    {
        return new ColumnVisitor(null, scope.getEnvironment().errors, scope, scope.getEnvironment()).withRule(this).process(request.getStatement());
    }

    @Override
    public Expression rewrite(ColumnRef expression)
    {
        return new ConstantExpression(new SqlValue(ValueType.NUMBER, "0"));
    }

    @Override
    public boolean matches(ColumnRef expression)
    {
        if (!(expression instanceof FunctionCall) || !ConfigUtil.equalsIgnoreCase("ISNULL", expression.getName()))
        {
            return false;
        }
        ObjectList args = ((FunctionCall) expression).getArguments();
        return args.size() == 1 && args.get(0) instanceof ColumnRef && !(args.get(0) instanceof FunctionCall)
            && scope.isKey((ColumnRef) args.get(0));
    }
}
