package CalmeNix;

/** A filter of a statement and the clause it is pushed to. */
record PushedFilter(Expression predicate, PushLevel level)
{
    /** Returns the condition. */
    public Expression getPredicate()
    {
        return predicate;
    }

    /** Returns the clause it is pushed to. */
    public PushLevel getLevel()
    {
        return level;
    }
}
