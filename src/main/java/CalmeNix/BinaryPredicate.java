package CalmeNix;

/** Two conditions joined by AND or OR. */
class BinaryPredicate extends Expression {
  private final LogicalOperator operator;
  private final Expression left;
  private final Expression right;

  /** Constructs {@code left operator right}. */
  public BinaryPredicate(LogicalOperator operator, Expression left, Expression right) {
    this.operator = operator;
    this.left = left;
    this.right = right;
  }

  /** Returns AND or OR. */
  public LogicalOperator getOperator() {
    return operator;
  }

  /** Returns the left condition. */
  public Expression getLeft() {
    return left;
  }

  /** Returns the right condition. */
  public Expression getRight() {
    return right;
  }

  @Override
  public ObjectList<Expression> getChildren() {
    ObjectList<Expression> list = new ObjectList<Expression>();
    list.add(left);
    list.add(right);
    return list;
  }

  @Override
  public String toString() {
    return "(" + left + (operator == LogicalOperator.And ? " AND " : " OR ") + right + ")";
  }
}
