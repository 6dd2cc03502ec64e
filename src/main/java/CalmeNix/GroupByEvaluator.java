/*
 * Evaluates a grouped single-table SELECT in two steps. It first asks the provider for only the
 * plain columns the query reads, under the query's WHERE, and then has QueryPlan.evaluate group
 * those rows and compute the original query. The result lands in env.result, and errors are added
 * to the shared list instead of being thrown.
 */
package CalmeNix;

import java.util.List;

/** Evaluates a SELECT ... GROUP BY on one table here, over the rows the provider gives under its WHERE clause. */
final class GroupByEvaluator extends NodeVisitorBase
{
    /** Constructs the evaluator. */
    public GroupByEvaluator(NodeVisitorBase parent, List<Exception> errors)
    {
        super(parent, errors);
    }

    /** Evaluates a grouped query on the provider's table into env.result, collecting its errors. */
    public void evaluate(SqlStatement statement, Scope scope, Environment env)
    {
        // Only grouped queries with a provider are handled; otherwise env.result is left
        // untouched.
        if (!(statement instanceof Query query) || query.getGroupBy().isEmpty() || env.provider == null)
            return;
        try
        {
            Query rows = new Query(StatementType.SELECT);
            rows.setQuerySpec(query.getQuerySpec());
            // The fetch selects raw columns rather than the grouped select list, so the grouping
            // runs here.
            rows.setSelectItems(columnsRead(query));
            rows.setWhereItems(query.getWhereItems(), false);
            env.log(2, TraceMessage.ReenteringExecModel.getText() + rows);
            ResultSpec table = env.provider.execute(env.session, new ParsedRequest(rows));
            // Every table name the query looks up resolves to the same fetched rows.
            env.result = QueryPlan.evaluate(query, name -> table);
        }
        catch (Exception e)
        {
            errors.add(e);
        }
    }

    private static ObjectList<Expression> columnsRead(Query query)
    {
        ObjectList<Expression> columns = new ObjectList<>();
        ObjectList<String> names = new ObjectList<>();
        // Select-list aliases are seeded first, so a name that matches an alias is not fetched as
        // a column.
        for (Expression item : query.getColumns())
            names.add(item.hasAlias() ? item.getAlias().toLowerCase() : "");
        for (Expression e : ColumnVisitor.expressions(query))
        {
            String name = e instanceof ColumnRef ? ((ColumnRef) e).getName() : null;
            // A bare * in the select list needs every column, so the collected names are dropped
            // in favour of *.
            if ("*".equals(name) && query.getColumns().contains(e))
            {
                columns.clear();
                break;
            }
            if (name == null || name.equals("*") || e instanceof FunctionCall || name.startsWith("@") || names.contains(name.toLowerCase())
                || (((ColumnRef) e).getTable() == null && DateKeywordBase.find(name, null) != null))
            {
                continue;
            }
            names.add(name.toLowerCase());
            columns.add(new ColumnRef(null, name));
        }
        // If nothing is left to fetch, as with COUNT(*) alone, every column is fetched.
        if (columns.isEmpty())
            columns.add(new ColumnRef(null, "*"));
        return columns;
    }
}
