/*
 * Rewrite rule that runs an IsnullKeyMinimizer, built with the rule's scope, over a ParsedRequest
 * of the statement, and collects any exception into the errors list instead of throwing it.
 */
package CalmeNix;

import java.util.List;

final class MinimizeIsnullKeyRule extends RewriteRule {

  public MinimizeIsnullKeyRule(Scope scope, List<Exception> errors) {
    super(RuleKind.MinimizeIsnullKeyColumn, scope, errors);
  }

  @Override
  public void apply(SqlStatement sql, Environment env) {
    try {
      IsnullKeyMinimizer rewriter = new IsnullKeyMinimizer(scope);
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
