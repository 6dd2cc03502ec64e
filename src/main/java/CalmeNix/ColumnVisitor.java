/*
 * Walks every expression of a statement and replaces column references, including those nested
 * inside calls, predicates, unions, joins and FROM sub-queries. process() fills the current query
 * and top statement, map() recurses into each operand, and replace() hands each reference to the
 * scope, the parent visitor and the rule in that order. Lists are edited in place, while
 * predicates and join specs are rebuilt only when an operand comes back as a different object. The
 * static expressions() runs the same walk with no parent, scope or rule, and only collects what it
 * meets.
 */
package CalmeNix;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/** Walks a statement's expressions (unions and sub-queries too), replacing column references and calls by what the parent visitor and the rule make of them. */
final class ColumnVisitor
{
    private final NodeVisitorBase parent;
    private final List<Exception> errors;
    private final Scope scope;
    private ExpressionRewriteRule rule;
    private ObjectList<Expression> seen;
    private Node top;
    private Query query;

    /** Constructs a visitor; errors gets a rule's errors, the scope (or null) binds columns to their FROM sources. */
    public ColumnVisitor(NodeVisitorBase parent, List<Exception> errors, Scope scope, Environment environment)
    {
        this.parent = parent;
        this.errors = errors;
        this.scope = scope;
    }

    /** Sets the rule that rewrites each expression it matches. */
    public ColumnVisitor withRule(ExpressionRewriteRule rule)
    {
        this.rule = rule;
        return this;
    }

    /** Returns every expression of a statement, or an expression and all its operands. */
    public static ObjectList<Expression> expressions(Object node)
    {
        // With no parent, scope or rule, replace returns each reference unchanged, so the walk
        // only fills seen.
        ColumnVisitor v = new ColumnVisitor(null, null, null, null);
        v.seen = new ObjectList<>();
        if (node instanceof SqlStatement s)
            v.process(s);
        else
            v.map((Expression) node);
        return v.seen;
    }

    /** Visits the statement. */
    public void process(SqlStatement statement)
    {
        // Only the first call sets top, so nested union sides and sub-queries still pass the
        // outermost statement to the parent.
        top = top == null ? (Node) statement : top;
        if (statement instanceof CompoundStatement c)
        {
            process(c.getLeft());
            process(c.getRight());
            // The union's own ORDER BY items below are mapped with no current query to resolve
            // against.
            query = null;
        }
        else if (statement instanceof Query q)
        {
            query = q;
            mapAll(q.getColumns());
            mapAll(q.getGroupBy());
            mapEach(q.getWhereItems(), WhereItem::getCondition, (w, e) -> new WhereItem(e));
            mapEach(q.getHavingItems(), WhereItem::getCondition, (w, e) -> new WhereItem(e));
            for (ObjectList<Expression> row : q.getRows())
                mapAll(row);
            // FROM is visited last; the sub-queries inside it change query and must restore it.
            from(q.getQuerySpec());
        }
        mapEach(((Node) statement).getOrderItems(), OrderItem::getExpression, (o, e) -> new OrderItem(e, o.isDescending()));
    }

    private void from(QuerySpec spec)
    {
        // Follows the join chain: each spec's join holds the next spec as its right input.
        for (QuerySpec s = spec; s != null; s = s.getJoin() == null ? null : s.getJoin().getRightInput())
        {
            from(s.getNestedSpec());
            if (s.getSubQuery() != null)
            {
                // Restores the outer query so later join conditions resolve against it, not the
                // sub-query.
                Query outer = query;
                process(s.getSubQuery());
                query = outer;
            }
            JoinSpec js = s.getJoin();
            Expression on = js == null ? null : map(js.getCondition());
            if (js != null && on != js.getCondition())
                s.setJoin(new JoinSpec(js.getJoinType(), js.getRightInput(), on, js.getHint(), js.getOptions()));
        }
    }

    private void mapAll(ObjectList list)
    {
        for (int i = 0; i < list.size(); i++)
            if (list.get(i) instanceof Expression x)
                list.set(i, map(x));
    }

    private <T> void mapEach(ObjectList<T> items, Function<T, Expression> get, BiFunction<T, Expression, T> make)
    {
        for (int i = 0; i < items.size(); i++)
        {
            // The getter is read twice, so it must return the same object both times; an item is
            // rebuilt only when its expression is a new object.
            Expression e = map(get.apply(items.get(i)));
            if (e != get.apply(items.get(i)))
                items.set(i, make.apply(items.get(i), e));
        }
    }

    private Expression map(Expression e)
    {
        if (e == null)
            return null;
        // Records parents before their operands, in pre-order.
        if (seen != null)
            seen.add(e);
        Expression out = e;
        if (e instanceof FunctionCall f)
            mapAll(f.getArguments());
        else if (e instanceof ColumnPredicate p)
        {
            Expression left = map(p.getLeft());
            if (p.getValues() != null)
            {
                // IN-list values are replaced in place, so only a changed left side rebuilds the
                // predicate.
                mapAll(p.getValues());
                out = left == p.getLeft() ? e : new ColumnPredicate(left, p.getOperator(), p.getValues());
            }
            else
            {
                Expression right = map(p.getRight());
                out = left == p.getLeft() && right == p.getRight() ? e : new ColumnPredicate(left, p.getOperator(), right);
            }
        }
        else if (e instanceof BinaryPredicate b)
        {
            Expression left = map(b.getLeft());
            Expression right = map(b.getRight());
            out = left == b.getLeft() && right == b.getRight() ? e : new BinaryPredicate(b.getOperator(), left, right);
        }
        else if (e instanceof UnaryExpression u && u.getValue() instanceof Expression v)
        {
            Expression value = map(v);
            out = value == v ? e : new UnaryExpression(u.getOperator(), value);
        }
        // Runs after the operand cases, so a call that is also a column reference still goes to
        // replace after its arguments are mapped.
        if (e instanceof ColumnRef r)
            out = replace(r);
        if (out != e && !out.hasAlias())
        {
            out.setAlias(e.getAlias());
            out.setText(e.getLabel());
        }
        return out;
    }

    private Expression replace(ColumnRef ref)
    {
        // Binds a column to its source once, against the current query; calls are not bound.
        if (scope != null && ref.getSource() == null && !(ref instanceof FunctionCall))
            ref.setSource(scope.resolve(ref, query));
        Expression out = parent == null ? ref : parent.visitColumn(ref, top);
        try
        {
            // The rule only sees what the parent returned, and only if that is still a column
            // reference.
            if (rule != null && out instanceof ColumnRef c && rule.matches(c))
                out = rule.rewrite(c);
        }
        catch (Exception ex)
        {
            // A failing rule keeps the parent's result and records the error instead of stopping
            // the walk.
            errors.add(ex);
        }
        return out;
    }
}
