package CalmeNix;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Removes the repeated constants of the IN / NOT IN lists of a statement.
 */
final class InListDeduplicator
{
    /**
     * Rewrites the request's statement in place and returns the count of values removed.
     */
    public int rewrite(ParsedRequest request)
    {
        int removed = 0;
        for (Expression e : ColumnVisitor.expressions(request.getStatement()))
        {
            removed += deduplicate(e, true);
        }
        return removed;
    }

    /**
     * Returns whether an expression is an IN / NOT IN list with a repeated constant.
     */
    public static boolean hasDuplicates(Expression e)
    {
        return deduplicate(e, false) > 0;
    }

    private static int deduplicate(Expression e, boolean remove)
    {
        if (!(e instanceof ColumnPredicate) || ((ColumnPredicate) e).getValues() == null)
        {
            return 0;
        }
        int count = 0;
        Set<String> values = new HashSet<String>();
        for (Iterator<Expression> i = ((ColumnPredicate) e).getValues().iterator(); i.hasNext();)
        {
            Expression value = i.next();
            if (value instanceof ConstantExpression && !values.add(value.toString()))
            {
                count++;
                if (remove)
                {
                    i.remove();
                }
            }
        }
        return count;
    }
}
