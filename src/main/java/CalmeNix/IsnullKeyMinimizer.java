package CalmeNix;

/** Replaces ISNULL(column) by 0 where the column is a key column of its table, which is never null. */
final class IsnullKeyMinimizer implements ExpressionRewriteRule
{
    private final Scope scope;

    /** Constructs the rewriter for the tables of a scope. */
    public IsnullKeyMinimizer(Scope scope)
    {
        this.scope = scope;
    }

    /** Rewrites the request's statement in place. */
    public void rewrite(ParsedRequest request)
    {
        new ColumnVisitor(null, scope.getEnvironment().errors, scope, null).withRule(this).process(request.getStatement());
    }

    @Override
    public Expression rewrite(ColumnRef expression)
    {
        return new ConstantExpression(new SqlValue(ValueType.NUMBER, "0"));
    }

    @Override
    public boolean matches(ColumnRef expression)
    {
        if (!(expression instanceof FunctionCall call) || !ConfigUtil.equalsIgnoreCase("ISNULL", call.getName()))
            return false;
        ObjectList args = call.getArguments();
        return args.size() == 1 && args.get(0) instanceof ColumnRef ref && !(ref instanceof FunctionCall) && scope.isKey(ref);
    }
}
