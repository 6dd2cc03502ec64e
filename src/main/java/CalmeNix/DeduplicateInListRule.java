/*
 * Rewrite rule that wraps the statement in a ParsedRequest and runs an InListDeduplicator over it;
 * any exception from that rewrite is appended to the shared errors list instead of being thrown.
 */
package CalmeNix;

import java.util.List;

public final class DeduplicateInListRule extends RewriteRule {

    public DeduplicateInListRule(Scope scope, List<Exception> errors) {
        super(RuleKind.DeduplicateInListValues, scope, errors);
    }

    @Override
    public void apply(SqlStatement sql, Environment env) {
        try {
            InListDeduplicator rewriter = new InListDeduplicator();
            ParsedRequest query = new ParsedRequest(sql);
            rewriter.rewrite(query);
        } catch (Exception e) {
            errors.add(e);
        }
    }

    @Override
    protected boolean matches(SqlStatement sql) {
        return canApply(sql);
    }

}
