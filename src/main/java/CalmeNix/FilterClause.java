package CalmeNix;

/** A condition applied to the rows of one FROM source before it is joined. */
final class FilterClause {
  private final Expression condition;

  /** Constructs a filter. */
  public FilterClause(Expression condition) {
    this.condition = condition;
  }

  /** Returns the condition. */
  public Expression getCondition() {
    return condition;
  }
}
