package CalmeNix;

/** One ORDER BY item. */
final class OrderItem {
  private final Expression expression;
  private final boolean descending;

  /** Constructs an item. */
  public OrderItem(Expression expression, boolean descending) {
    this.expression = expression;
    this.descending = descending;
  }

  /** Returns the expression sorted on (a constant n means the n-th select item). */
  public Expression getExpression() {
    return expression;
  }

  /** Returns whether the order is descending. */
  public boolean isDescending() {
    return descending;
  }

  @Override
  public String toString() {
    return expression + (descending ? " DESC" : " ASC");
  }
}
