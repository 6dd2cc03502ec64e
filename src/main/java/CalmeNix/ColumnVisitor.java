package CalmeNix;

import java.util.List;

/**
 * Walks the expressions of a statement (its union sides and FROM sub-queries included): each column
 * reference and call is offered to the visitor that created this one, and to a rewrite rule, and
 * replaced by what they return. A replacement keeps the result column name of what it replaces.
 */
final class ColumnVisitor
{
    private final NodeVisitorBase parent;
    private final List<Exception> errors;
    private final Scope scope;
    private ExpressionRewriteRule rule;
    private ObjectList<Expression> seen;
    private Node top;
    private Query query;
    private int changes;

    /**
     * Constructs a visitor.
     *
     * @param parent the visitor whose {@link NodeVisitorBase#visitColumn} is asked, or null.
     * @param errors where a rule's errors go (the expression is then kept).
     * @param scope the scope that binds a column to its FROM source when the parser could not, or null.
     * @param environment what the statement runs with (its metadata is read through the scope).
     */
    public ColumnVisitor(NodeVisitorBase parent, List<Exception> errors, Scope scope, Environment environment)
    {
        this.parent = parent;
        this.errors = errors;
        this.scope = scope;
    }

    /**
     * Sets the rule that rewrites each expression it matches.
     */
    public ColumnVisitor withRule(ExpressionRewriteRule rule)
    {
        this.rule = rule;
        return this;
    }

    /**
     * Returns every expression of the statement, operands included.
     */
    public static ObjectList<Expression> expressions(SqlStatement statement)
    {
        ColumnVisitor v = new ColumnVisitor(null, null, null, null);
        v.seen = new ObjectList<Expression>();
        v.process(statement);
        return v.seen;
    }

    /**
     * Returns an expression and all its operands.
     */
    public static ObjectList<Expression> expressions(Expression expression)
    {
        ColumnVisitor v = new ColumnVisitor(null, null, null, null);
        v.seen = new ObjectList<Expression>();
        v.map(expression);
        return v.seen;
    }

    /**
     * Visits the statement and returns the count of expressions replaced.
     */
    public int process(SqlStatement statement)
    {
        top = top == null ? (Node) statement : top;
        if (statement instanceof CompoundStatement)
        {
            process(((CompoundStatement) statement).getLeft());
            process(((CompoundStatement) statement).getRight());
            query = null;
        }
        else if (statement instanceof Query)
        {
            Query q = (Query) statement;
            query = q;
            mapAll(q.getColumns());
            mapAll(q.getGroupBy());
            mapItems(q.getWhereItems());
            mapItems(q.getHavingItems());
            for (ObjectList<Expression> row : q.getRows())
            {
                mapAll(row);
            }
            from(q.getQuerySpec());
        }
        ObjectList<OrderItem> order = ((Node) statement).getOrderItems();
        for (int i = 0; i < order.size(); i++)
        {
            Expression e = map(order.get(i).getExpression());
            if (e != order.get(i).getExpression())
            {
                order.set(i, new OrderItem(e, order.get(i).isDescending()));
            }
        }
        return changes;
    }

    private void from(QuerySpec spec)
    {
        for (QuerySpec s = spec; s != null; s = s.getJoin() == null ? null : s.getJoin().getRightInput())
        {
            from(s.getNestedSpec());
            if (s.getSubQuery() != null)
            {
                Query outer = query;
                process(s.getSubQuery());
                query = outer;
            }
            JoinSpec js = s.getJoin();
            Expression on = js == null ? null : map(js.getCondition());
            if (js != null && on != js.getCondition())
            {
                s.setJoin(new JoinSpec(js.getJoinType(), js.getRightInput(), on, js.getHint(), js.getOptions()));
            }
        }
    }

    private void mapAll(ObjectList list)
    {
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i) instanceof Expression)
            {
                list.set(i, map((Expression) list.get(i)));
            }
        }
    }

    private void mapItems(ObjectList<WhereItem> items)
    {
        for (int i = 0; i < items.size(); i++)
        {
            Expression e = map(items.get(i).getCondition());
            if (e != items.get(i).getCondition())
            {
                items.set(i, new WhereItem(e));
            }
        }
    }

    private Expression map(Expression e)
    {
        if (e == null)
        {
            return null;
        }
        if (seen != null)
        {
            seen.add(e);
        }
        Expression out = e;
        if (e instanceof FunctionCall)
        {
            mapAll(((FunctionCall) e).getArguments());
        }
        else if (e instanceof ColumnPredicate)
        {
            ColumnPredicate p = (ColumnPredicate) e;
            Expression left = map(p.getLeft());
            if (p.getValues() != null)
            {
                mapAll(p.getValues());
                out = left == p.getLeft() ? e : new ColumnPredicate(left, p.getOperator(), p.getValues());
            }
            else
            {
                Expression right = map(p.getRight());
                out = left == p.getLeft() && right == p.getRight() ? e : new ColumnPredicate(left, p.getOperator(), right);
            }
        }
        else if (e instanceof BinaryPredicate)
        {
            BinaryPredicate b = (BinaryPredicate) e;
            Expression left = map(b.getLeft());
            Expression right = map(b.getRight());
            out = left == b.getLeft() && right == b.getRight() ? e : new BinaryPredicate(b.getOperator(), left, right);
        }
        else if (e instanceof UnaryExpression && ((UnaryExpression) e).getValue() instanceof Expression)
        {
            UnaryExpression u = (UnaryExpression) e;
            Expression value = map((Expression) u.getValue());
            out = value == u.getValue() ? e : new UnaryExpression(u.getOperator(), value);
        }
        if (e instanceof ColumnRef)
        {
            out = replace((ColumnRef) e);
        }
        if (out != e && !out.hasAlias())
        {
            out.setAlias(e.getAlias());
            out.setText(e.getLabel());
        }
        return out;
    }

    private Expression replace(ColumnRef ref)
    {
        if (scope != null && ref.getSource() == null && !(ref instanceof FunctionCall))
        {
            ref.setSource(scope.resolve(ref, query));
        }
        Expression out = parent == null ? ref : parent.visitColumn(ref, top);
        try
        {
            if (rule != null && out instanceof ColumnRef && rule.matches((ColumnRef) out))
            {
                out = rule.rewrite((ColumnRef) out);
            }
        }
        catch (Exception ex)
        {
            errors.add(ex);
        }
        changes += out != ref ? 1 : 0;
        return out;
    }
}
