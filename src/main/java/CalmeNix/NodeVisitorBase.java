package CalmeNix;

import java.util.List;

/**
 * The base of the visitors that rewrite a statement.
 */
abstract class NodeVisitorBase
{
    /**
     * The visitor this one works for, or null.
     */
    protected final NodeVisitorBase parent;
    /**
     * The errors met, collected rather than thrown.
     */
    protected final List<Exception> errors;

    /**
     * Constructs a visitor.
     */
    protected NodeVisitorBase(NodeVisitorBase parent, List<Exception> errors)
    {
        this.parent = parent;
        this.errors = errors;
    }

    /**
     * Visits a statement.
     */
    public abstract void visit(SqlStatement statement, Scope scope, Environment environment) throws Exception;

    /**
     * Returns what a column reference of the visited statement becomes; by default the reference itself.
     *
     * @param ref the reference.
     * @param top the statement visited.
     */
    protected Expression visitColumn(ColumnRef ref, Node top)
    {
        return ref;
    }
}
