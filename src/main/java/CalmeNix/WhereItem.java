package CalmeNix;

/** One condition of a WHERE or HAVING clause; the clause is the AND of its items. */
final class WhereItem {
  private final Expression condition;

  /** Constructs an item. */
  public WhereItem(Expression condition) {
    this.condition = condition;
  }

  /** Returns the condition. */
  public Expression getCondition() {
    return condition;
  }

  @Override
  public String toString() {
    return condition.toString();
  }
}
