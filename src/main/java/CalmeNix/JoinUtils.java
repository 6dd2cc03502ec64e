package CalmeNix;

/** Replaces the parts of a FROM join chain. */
final class JoinUtils
{
    /** Replaces a join of the chain that starts at a source; returns the first source. */
    public static QuerySpec replaceJoin(QuerySpec first, JoinSpec old, JoinSpec join)
    {
        for (QuerySpec s = first; s != null; s = s.getJoin() == null ? null : s.getJoin().getRightInput())
        {
            if (s.getJoin() == old)
            {
                s.setJoin(join);
                break;
            }
        }
        return first;
    }

    /** Replaces a source of the chain that starts at a source; returns the first source. */
    public static QuerySpec replaceSource(QuerySpec first, QuerySpec old, QuerySpec source)
    {
        if (first == old)
            return source;
        for (QuerySpec s = first; s.getJoin() != null; s = s.getJoin().getRightInput())
        {
            JoinSpec js = s.getJoin();
            if (js.getRightInput() == old)
            {
                s.setJoin(new JoinSpec(js.getJoinType(), source, js.getCondition(), js.getHint(), js.getOptions()));
                break;
            }
        }
        return first;
    }
}
