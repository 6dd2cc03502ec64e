package CalmeNix;

/** A WHERE condition (ANDs over ORs) offered to a query builder as a whole. */
record FilterExpression(Expression predicate)
{
    /** Returns the condition. */
    public Expression getPredicate()
    {
        return predicate;
    }
}
