package CalmeNix;

import java.util.HashSet;
import java.util.Iterator;

/** Removes the repeated constants of the IN / NOT IN lists of a statement. */
final class InListDeduplicator
{
    /** Rewrites the request's statement in place. */
    public void rewrite(ParsedRequest request)
    {
        for (Expression e : ColumnVisitor.expressions(request.getStatement()))
            deduplicate(e, true);
    }

    /** Returns the count of repeated constants when e is an IN / NOT IN list, removing them when remove is set. */
    static int deduplicate(Expression e, boolean remove)
    {
        if (!(e instanceof ColumnPredicate p) || p.getValues() == null)
            return 0;
        int count = 0;
        HashSet<String> values = new HashSet<>();
        for (Iterator<Expression> i = p.getValues().iterator(); i.hasNext();)
        {
            if (i.next() instanceof ConstantExpression value && !values.add(value.toString()))
            {
                count++;
                if (remove)
                    i.remove();
            }
        }
        return count;
    }
}
