package CalmeNix;

import java.util.List;

/**
 * Evaluates a SELECT ... GROUP BY on one table here: the provider gives the table's rows under the
 * WHERE clause (the columns the query reads only), and the grouping, aggregates, HAVING, ORDER BY and
 * LIMIT are evaluated here. The result goes to the environment.
 */
final class GroupByEvaluator extends NodeVisitorBase
{
    /**
     * Constructs the evaluator.
     */
    public GroupByEvaluator(NodeVisitorBase parent, List<Exception> errors)
    {
        super(parent, errors);
    }

    @Override
    public void visit(SqlStatement statement, Scope scope, Environment environment)
    {
        evaluate(statement, scope, environment);
    }

    /**
     * Evaluates the statement when it is a grouped query on the provider's table; its errors are collected.
     */
    public void evaluate(SqlStatement statement, Scope scope, Environment env)
    {
        if (!(statement instanceof Query) || ((Query) statement).getGroupBy().isEmpty() || env.provider == null)
        {
            return;
        }
        Query query = (Query) statement;
        try
        {
            long start = System.currentTimeMillis();
            Query rows = new Query(StatementType.SELECT);
            rows.setQuerySpec(query.getQuerySpec());
            rows.setSelectItems(columnsRead(query));
            rows.setWhereItems(query.getWhereItems(), false);
            env.log(2, TraceMessage.ReenteringExecModel.getText() + rows);
            ResultSpec table = env.provider.execute(env.session, new ParsedRequest(rows));
            env.result = QueryPlan.evaluate(query, name -> table);
            env.log(3, TraceMessage.QueryEvaluatedIn.getText() + (System.currentTimeMillis() - start) + TraceMessage.MsecSuffix.getText());
        }
        catch (Exception e)
        {
            errors.add(e);
        }
    }

    /**
     * Returns the table columns the query reads, or * when it selects * or reads no column.
     */
    private static ObjectList<Expression> columnsRead(Query query)
    {
        ObjectList<Expression> columns = new ObjectList<Expression>();
        ObjectList<String> names = new ObjectList<String>();
        for (Expression item : query.getColumns())
        {
            names.add(item.hasAlias() ? item.getAlias().toLowerCase() : "");
        }
        for (Expression e : ColumnVisitor.expressions(query))
        {
            String name = e instanceof ColumnRef ? ((ColumnRef) e).getName() : null;
            if (name == null || e instanceof FunctionCall || name.startsWith("@") || names.contains(name.toLowerCase())
                || (((ColumnRef) e).getTable() == null && DateKeywordBase.find(name, null) != null))
            {
                continue;
            }
            if (name.equals("*") && query.getColumns().contains(e))
            {
                columns.clear();
                break;
            }
            if (!name.equals("*"))
            {
                names.add(name.toLowerCase());
                columns.add(new ColumnRef(null, name));
            }
        }
        if (columns.isEmpty())
        {
            columns.add(new ColumnRef(null, "*"));
        }
        return columns;
    }
}
