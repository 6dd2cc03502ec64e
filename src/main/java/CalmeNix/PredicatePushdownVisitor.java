package CalmeNix;

import java.util.List;

/** Moves each WHERE criterion on one join source into that source's filter (not for the right side of a LEFT join, nor the left side of a RIGHT join). */
final class PredicatePushdownVisitor extends NodeVisitorBase
{
    /** Constructs the visitor. */
    public PredicatePushdownVisitor(NodeVisitorBase parent, List<Exception> errors)
    {
        super(parent, errors);
    }

    /** Moves the criteria of the query; the scope binds the unqualified columns the parser could not. */
    public void apply(Query query, Scope scope, Environment environment)
    {
        // Criteria that cannot move stay here and replace the WHERE list at the end; each moved
        // criterion leaves the WHERE.
        ObjectList<WhereItem> kept = new ObjectList<>();
        for (WhereItem item : query.getWhereItems())
        {
            // Null when the criterion names no plain column, columns of two sources, or a source
            // it must not move into.
            QuerySpec side = sideOf(item.getCondition(), query, scope);
            if (side == null)
            {
                kept.add(item);
                continue;
            }
            // AND keeps any filter the source already has, so moving the criterion only narrows
            // it.
            Expression filter = side.getFilter() == null ? item.getCondition()
                : new BinaryPredicate(LogicalOperator.And, side.getFilter().getCondition(), item.getCondition());
            QuerySpec filtered = QuerySpec.builder(side.getSchema(), side.getTable(), side.getSource()).withAlias(side.getAlias())
                .withJoin(side.getJoin()).withSubQuery(side.getSubQuery()).withStatement(side.getStatement())
                .withGrouping(side.getGrouping()).withOrdering(side.getOrdering()).withFilter(new FilterClause(filter)).build();
            // The source is rebuilt with every part copied and the filter changed, then swapped
            // into the join chain.
            query.setQuerySpec(JoinUtils.replaceSource(query.getQuerySpec(), side, filtered));
        }
        query.setWhereItems(kept, false);
    }

    /**
     * Returns the one source that every plain column of the condition binds to; function calls are
     * skipped, and a condition without columns gives null.
     */
    private static QuerySpec sideOf(Expression condition, Query query, Scope scope)
    {
        QuerySpec side = null;
        for (Expression e : ColumnVisitor.expressions(condition))
        {
            if (e instanceof ColumnRef ref && !(e instanceof FunctionCall))
            {
                // A column already bound keeps its binding; only unbound ones go to the scope.
                QuerySpec bound = ref.getSource() != null ? ref.getSource() : scope.resolve(ref, query);
                QuerySpec s = bound == null ? null : sourceOf(bound, query.getQuerySpec());
                if (s == null || (side != null && side != s))
                    return null;
                side = s;
            }
        }
        return side;
    }

    private static QuerySpec sourceOf(QuerySpec bound, QuerySpec first)
    {
        boolean leftJoined = false;
        for (QuerySpec s = first; s != null; s = s.getJoin() == null ? null : s.getJoin().getRightInput())
        {
            // Sources match by identity, not by name.
            if (s.getSource() == bound.getSource())
            {
                // a RIGHT join further on null-extends this source too
                for (QuerySpec t = s; t.getJoin() != null; t = t.getJoin().getRightInput())
                    leftJoined |= t.getJoin().getJoinType().equals("RIGHT");
                // A source with a nested spec also keeps its criteria in the WHERE.
                return leftJoined || s.getNestedSpec() != null ? null : s;
            }
            // Only the join just before the next source counts, so a LEFT join earlier in the
            // chain does not block later sources.
            leftJoined = s.getJoin() != null && s.getJoin().getJoinType().equals("LEFT");
        }
        return null;
    }
}
