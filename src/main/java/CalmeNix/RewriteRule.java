package CalmeNix;

import java.util.List;

/**
 * A rule that rewrites a statement in place where its test finds something to rewrite.
 */
abstract class RewriteRule
{
    /**
     * The kind of rule.
     */
    protected final RuleKind kind;
    /**
     * The scope the statement is read in.
     */
    protected final Scope scope;
    /**
     * The errors met, collected rather than thrown.
     */
    protected final List<Exception> errors;

    /**
     * Constructs a rule.
     */
    protected RewriteRule(RuleKind kind, Scope scope, List<Exception> errors)
    {
        this.kind = kind;
        this.scope = scope;
        this.errors = errors;
    }

    /**
     * Rewrites the statement.
     */
    public abstract void apply(SqlStatement sql, Environment env);

    /**
     * Returns whether the rule applies to the statement.
     */
    protected abstract boolean matches(SqlStatement sql);

    /**
     * Returns whether the statement holds an expression that a rule of this kind rewrites.
     */
    protected boolean canApply(SqlStatement sql)
    {
        for (Expression e : ColumnVisitor.expressions(sql))
        {
            if (kind.finds(e, scope))
            {
                return true;
            }
        }
        return false;
    }
}
