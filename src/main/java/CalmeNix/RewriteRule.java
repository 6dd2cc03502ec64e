package CalmeNix;

import java.util.List;

/** A rule that rewrites a statement in place where its test finds something to rewrite. */
abstract class RewriteRule
{
    /** The kind of rule (a RuleKind, or the VisitorType of a criteria visitor). */
    protected final Enum<?> kind;
    protected final Scope scope;
    protected final List<Exception> errors;

    /** Constructs a rule. */
    protected RewriteRule(Enum<?> kind, Scope scope, List<Exception> errors)
    {
        this.kind = kind;
        this.scope = scope;
        this.errors = errors;
    }

    /** Rewrites the statement. */
    public abstract void apply(SqlStatement sql, Environment env);

    /** Returns whether the rule applies to the statement. */
    protected abstract boolean matches(SqlStatement sql);

    /** Returns whether the statement holds an expression that a rule of this RuleKind rewrites. */
    protected boolean canApply(SqlStatement sql)
    {
        return ColumnVisitor.expressions(sql).stream().anyMatch(e -> ((RuleKind) kind).finds(e, scope));
    }
}
