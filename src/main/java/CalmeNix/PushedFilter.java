package CalmeNix;

/** A filter of a statement and the clause it is pushed to. */
final class PushedFilter
{
    private final Expression predicate;
    private final PushLevel level;

    /** Constructs the filter. */
    public PushedFilter(Expression predicate, PushLevel level)
    {
        this.predicate = predicate;
        this.level = level;
    }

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
