package CalmeNix;

/** The kinds of rewrite rule, each with the test of an expression it rewrites. */
enum RuleKind
{
    /** Repeated constants of an IN / NOT IN list. */
    DeduplicateInListValues,
    /** ISNULL on a key column, which is never null. */
    MinimizeIsnullKeyColumn;

    /** Returns whether a rule of this kind rewrites the expression. */
    boolean finds(Expression e, Scope scope)
    {
        return this == DeduplicateInListValues ? InListDeduplicator.deduplicate(e, false) > 0
            : e instanceof ColumnRef r && new IsnullKeyMinimizer(scope).matches(r);
    }
}
