package CalmeNix;

import java.util.List;

/** The base of the visitors that move the WHERE criteria of a statement: rules that visit where they apply. */
abstract class CriteriaVisitorBase extends RewriteRule
{
    protected final Scope scopes;

    /** Constructs a visitor. */
    protected CriteriaVisitorBase(VisitorType type, Scope scopes, List<Exception> errors)
    {
        super(type, scopes, errors);
        // Kept in a field of its own so that subclasses can reach the scopes.
        this.scopes = scopes;
    }

    /** Visits the statement. */
    public abstract void visitNode(SqlStatement statement, Environment env);

    /** Returns whether the visitor applies to the statement. */
    protected abstract boolean isApplicable(SqlStatement statement);

    @Override
    public void apply(SqlStatement sql, Environment env)
    {
        visitNode(sql, env);
    }

    @Override
    protected boolean matches(SqlStatement sql)
    {
        return isApplicable(sql);
    }

    /** Returns whether the statement is a SELECT whose FROM joins sources and which has WHERE criteria. */
    protected boolean isSupported(SqlStatement statement)
    {
        // The checks run in this order so that getJoin and getWhereItems are called only on a
        // SELECT that has a query spec.
        return statement instanceof Query q && q.getStatementType() == StatementType.SELECT && q.getQuerySpec() != null
            && q.getQuerySpec().getJoin() != null && !q.getWhereItems().isEmpty();
    }
}
