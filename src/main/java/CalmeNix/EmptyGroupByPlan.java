package CalmeNix;

import java.util.List;

/**
 * Represents an empty GroupBy plan.
 */
public final class EmptyGroupByPlan extends QueryPlan {
  /**
   * Constructs the plan.
   *
   * @param  scope the execution scope
   * @param  exceptions the exceptions
   */
  public EmptyGroupByPlan(Scope scope, List<Exception> exceptions) {
    super(PlanType.EmptyGroupBy, scope, exceptions);
  }

  @Override
  public void execute(SqlStatement statement, Environment env) {
    // A new evaluator is created for each execution.
    new GroupByEvaluator(null, this.exceptions)
      .evaluate(
            statement,
            this.scope,
            env);
  }

  @Override
  protected boolean canApply(SqlStatement statement) {
    // Applies only to a SELECT over exactly one table. The null check comes first so that size()
    // is never called on null.
    return isSelect(statement)
      && (((Node) statement).getTables() != null)
      && (((Node) statement).getTables().size() == 1);
  }
}
