package CalmeNix;

/** A WHERE condition (ANDs over ORs) offered to a query builder as a whole. */
final class FilterExpression
{
    private final Expression predicate;

    /** Constructs the filter. */
    public FilterExpression(Expression predicate)
    {
        this.predicate = predicate;
    }

    /** Returns the condition. */
    public Expression getPredicate()
    {
        return predicate;
    }
}
