package CalmeNix;

import java.util.List;

/**
 * Strips ordering and filter items from top-level queries and replaces their select list with a dummy item.
 */
final class StatementVisitor extends NodeVisitorBase
{
    public StatementVisitor(final NodeVisitorBase parent, final List<Exception> messages)
    {
        super(parent, messages);
    }
    
    @Override
    public void visit(final SqlStatement statement, final Scope scope, final Environment environment) throws Exception
    {
        // Statements that are not Nodes are left untouched.
        if (!(statement instanceof Node))
        {
            return;
        }
        
        // Visit both parts of a compound statement instead.
        if (statement instanceof CompoundStatement)
        {
            // Both sides are visited with the same scope and environment, so each side is handled
            // as a top-level query.
            visit(((CompoundStatement)statement).getLeft(), scope, environment);
            visit(((CompoundStatement)statement).getRight(), scope, environment);
            return;
        }
        
        (new ColumnVisitor(this, errors, scope, environment)).process(statement);
        
        // Columns are processed before the query is changed, so they still see the original
        // select, order and where items.
        final Query query = (Query)statement;
        
        if (query.getParentQuery() != null)
        {
            // Subqueries keep their ordering, filters and select list.
            return;
        }
        
        if (query.getOrderItems() != null && query.getOrderItems().size() > 0)
        {
            query.setOrderItems(new ObjectList<OrderItem>());
        }
        
        if (query.getWhereItems() != null && query.getWhereItems().size() > 0)
        {
            query.setWhereItems(new ObjectList<WhereItem>(), false);
        }
        
        // Replace the select list with a dummy item.
        query.setSelectItems(QuerySpec.parse("#DUMMY").getItems());
    }
}
