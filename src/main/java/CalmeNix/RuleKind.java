package CalmeNix;

/**
 * The kinds of rewrite rule, each with the test of an expression it rewrites.
 */
enum RuleKind
{
    /**
     * Repeated constants of an IN / NOT IN list.
     */
    DeduplicateInListValues
    {
        @Override
        boolean finds(Expression e, Scope scope)
        {
            return InListDeduplicator.hasDuplicates(e);
        }
    },
    /**
     * ISNULL on a key column, which is never null.
     */
    MinimizeIsnullKeyColumn
    {
        @Override
        boolean finds(Expression e, Scope scope)
        {
            return e instanceof ColumnRef && new IsnullKeyMinimizer(scope).matches((ColumnRef) e);
        }
    };

    /**
     * Returns whether a rule of this kind rewrites the expression.
     */
    abstract boolean finds(Expression e, Scope scope);
}
