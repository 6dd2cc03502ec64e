/*
 * Rewrites a SQL statement tree so that table references and subqueries carry aliases prefixed
 * with "ANONYMOUSALIAS__". A ColumnVisitor runs over each query first. Compound statements are
 * split, and their left and right sides are visited recursively. For a query that has a spec, the
 * top spec and each right input along its join chain are rebuilt through anonymizeAlias. Each join
 * whose input changed is swapped in with JoinUtils.replaceJoin, and the spec is then stored back
 * on the query.
 */
package CalmeNix;

import java.util.List;

final class AnonymousAliasVisitor extends QueryVisitor
{

    public AnonymousAliasVisitor(QueryVisitor parent, List<Exception> errors)
    {
        super(parent, errors);
    }

    @Override
    public void visit(SqlStatement expr, Scope scope, Environment context) throws Exception
    {
        // Statements that are not a Node are left exactly as they are.
        if (!(expr instanceof Node))
            return;

        if (expr instanceof CompoundStatement)
        {
            // Both sides of a compound statement are handled the same way, so a UNION-like tree of
            // any depth is rewritten down to its leaf queries.
            visit(((CompoundStatement) expr).getLeft(), scope, context);
            visit(((CompoundStatement) expr).getRight(), scope, context);
            return;
        }

        //-- normalize the column aliases
        ColumnVisitor columnVisitor = new ColumnVisitor(this, errors, scope, context);
        columnVisitor.process(expr);

        // Any non-compound Node that reaches this point has to be a Query, or the cast fails.
        Query query = (Query) expr;
        if (query.getQuerySpec() == null)
            return;

        QuerySpec querySpec = anonymizeAlias(query.getQuerySpec());
        QuerySpec normalized;
        // follow the join chain through the normalized right inputs
        for (JoinSpec js = querySpec.getJoin(); js != null; js = normalized.getJoin())
        {
            QuerySpec rightInputSpec = js.getRightInput();
            normalized = anonymizeAlias(rightInputSpec);

            // anonymizeAlias returns the same instance when it renames nothing, so this identity
            // check replaces a join only when its right input really changed.
            if (rightInputSpec != normalized)
            {
                JoinSpec other =
                        new JoinSpec(js.getJoinType(), normalized, js.getCondition(), js.getHint(), js.getOptions());
                querySpec = JoinUtils.replaceJoin(querySpec, js, other);
            }
        }
        query.setQuerySpec(querySpec);
    }

    private QuerySpec anonymizeAlias(QuerySpec spec)
    {
        // A table reference is rebuilt with its source, join and table reference kept, and its
        // alias prefixed. For example, alias "t" becomes "ANONYMOUSALIAS__t". Filter, grouping and
        // ordering are set to null in the rebuilt spec.
        if (spec.isTableReference() && !AliasNames.isAnonymous(spec.getAlias()))
        {
            spec =
                    QuerySpec.builder(null, null, spec.getSource())
                            .withAlias("ANONYMOUSALIAS__" + spec.getAlias())
                            .withJoin(spec.getJoin())
                            .withNestedSpec(null).withTableReference(spec.getTableReference()).withFilter(null)
                            .withGrouping(null).withOrdering(null).build();
        }
        // This check runs on the spec that may already have been rebuilt above. A subquery is
        // rebuilt in the same way, but it keeps its subquery and sets the statement to null.
        if (spec.isSubQuery() && !AliasNames.isAnonymous(spec.getAlias()))
        {
            spec =
                    QuerySpec.builder(null, null, spec.getSource())
                            .withAlias("ANONYMOUSALIAS__" + spec.getAlias())
                            .withJoin(spec.getJoin()).withSubQuery(spec.getSubQuery()).withStatement(null)
                            .withFilter(null).withGrouping(null).withOrdering(null).build();
        }

        return spec;
    }
}
