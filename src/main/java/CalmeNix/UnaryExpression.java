package CalmeNix;

/** An operator applied to one value: NOT x, -x; a {@link ConstantExpression} is one with no operator. */
class UnaryExpression extends Expression {
  private final String operator;
  private final Object value;

  /** Constructs {@code operator value} ("NOT" or "-"; null and the text for a constant). */
  public UnaryExpression(String operator, Object value) {
    this.operator = operator;
    this.value = value;
  }

  /** Returns the operator, or null for a constant. */
  public String getOperator() {
    return operator;
  }

  /** Returns the operand (an Expression), or the text of a constant (a String, null for NULL). */
  public Object getValue() {
    return value;
  }

  @Override
  public ObjectList<Expression> getChildren() {
    ObjectList<Expression> list = new ObjectList<Expression>();
    if (value instanceof Expression) {
      list.add((Expression) value);
    }
    return list;
  }

  @Override
  public String toString() {
    return ("NOT".equals(operator) ? "NOT (" : operator + "(") + value + ")";
  }
}
