package CalmeNix;

/** A rule that replaces a column reference or call by another expression. */
interface ExpressionRewriteRule
{
    /** Returns the expression that replaces the one matched. */
    Expression rewrite(ColumnRef expression) throws Exception;

    /** Returns whether the rule replaces the expression. */
    boolean matches(ColumnRef expression);
}
