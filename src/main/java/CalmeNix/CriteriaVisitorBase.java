package CalmeNix;

import java.util.List;

/**
 * The base of the visitors that move the WHERE criteria of a statement.
 */
abstract class CriteriaVisitorBase
{
    /**
     * The kind of visitor.
     */
    protected final VisitorType type;
    /**
     * The scope the statement is read in.
     */
    protected final Scope scopes;
    /**
     * The errors met, collected rather than thrown.
     */
    protected final List<Exception> errors;

    /**
     * Constructs a visitor.
     */
    protected CriteriaVisitorBase(VisitorType type, Scope scopes, List<Exception> errors)
    {
        this.type = type;
        this.scopes = scopes;
        this.errors = errors;
    }

    /**
     * Visits the statement.
     */
    public abstract void visitNode(SqlStatement statement, Environment visitor);

    /**
     * Returns whether the visitor applies to the statement.
     */
    protected abstract boolean isApplicable(SqlStatement statement);

    /**
     * Returns whether the statement is a SELECT whose FROM joins sources and which has WHERE criteria.
     */
    protected boolean isSupported(SqlStatement statement)
    {
        return statement instanceof Query && statement.getStatementType() == StatementType.SELECT
            && statement.getQuerySpec() != null && statement.getQuerySpec().getJoin() != null
            && !((Query) statement).getWhereItems().isEmpty();
    }
}
