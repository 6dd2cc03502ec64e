package CalmeNix;

import java.util.List;

/**
 * Represents an empty GroupBy plan.
 */
public final class EmptyGroupByPlan extends QueryPlan {
  /**
   * Constructs the plan.
   *
   * @param  execution the execution scope
   * @param  notAnalyzedEx the exceptions
   */
  public EmptyGroupByPlan(Scope execution, List<Exception> notAnalyzedEx) {
    super(PlanType.EmptyGroupBy, execution, notAnalyzedEx);
  }

  @Override
  public void execute(SqlStatement result, Environment env) {
    new GroupByEvaluator(null, this.exceptions)
      .evaluate(
            result,
            this.scope,
            env);
  }

  @Override
  protected boolean canApply(SqlStatement statement) {
    return isSelect(statement)
      && (((Node) statement).getTables() != null)
      && (((Node) statement).getTables().size() == 1);
  }
}
