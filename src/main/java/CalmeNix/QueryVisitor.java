package CalmeNix;

import java.util.List;

/** The base of the visitors that give the FROM sources of a query anonymous aliases, and their column references too. */
abstract class QueryVisitor extends NodeVisitorBase
{
    /** Constructs a visitor. */
    protected QueryVisitor(QueryVisitor parent, List<Exception> errors)
    {
        super(parent, errors);
    }

    /** Returns whether a SELECT of the statement has a table or sub-query with an alias that is not anonymous. */
    public static boolean isApplicable(SqlStatement statement)
    {
        if (statement instanceof CompoundStatement c)
            return isApplicable(c.getLeft()) || isApplicable(c.getRight());
        return statement instanceof Query q && q.getStatementType() == StatementType.SELECT && renamed(q, null) != null;
    }

    @Override
    protected Expression visitColumn(ColumnRef ref, Node top)
    {
        QuerySpec source = ref.getTable() != null && top instanceof Query q ? renamed(q, ref) : null;
        if (source == null)
            return ref;
        ColumnRef renamed = new ColumnRef(AliasNames.anonymous(source.getAlias()), ref.getName());
        renamed.setSource(source);
        return renamed;
    }

    /** Returns the source to rename that ref is qualified with (any, for a null ref), or null. */
    private static QuerySpec renamed(Query query, ColumnRef ref)
    {
        for (QuerySpec s = query.getQuerySpec(); s != null; s = s.getJoin() == null ? null : s.getJoin().getRightInput())
        {
            if ((s.isTableReference() || s.isSubQuery()) && !AliasNames.isAnonymous(s.getAlias())
                && (ref == null || (ref.getSource() != null ? ref.getSource().getSource() == s.getSource() : s.getAlias().equalsIgnoreCase(ref.getTable()))))
            {
                return s;
            }
        }
        return null;
    }
}
