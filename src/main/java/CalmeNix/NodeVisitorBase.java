package CalmeNix;

import java.util.List;

/** The base of the visitors that rewrite a statement. */
abstract class NodeVisitorBase
{
    protected final List<Exception> errors;

    /** Constructs a visitor (for a parent visitor, or null) that collects its errors. */
    protected NodeVisitorBase(NodeVisitorBase parent, List<Exception> errors)
    {
        this.errors = errors;
    }

    /** Visits a statement; the base visits nothing. */
    public void visit(SqlStatement statement, Scope scope, Environment environment) throws Exception
    {
    }

    /** Returns what a column reference of the visited statement top becomes; by default the reference itself. */
    protected Expression visitColumn(ColumnRef ref, Node top)
    {
        return ref;
    }
}
