package CalmeNix;

/** A literal: number, string or NULL. */
class ConstantExpression extends UnaryExpression {
  private final SqlValue value;

  /** Constructs a literal. */
  public ConstantExpression(SqlValue value) {
    super(null, value.getText());
    this.value = value;
  }

  /** Returns the literal. */
  public SqlValue getSqlValue() {
    return value;
  }

  /** Returns the result column name MySQL gives: a string literal's content, else the text as written. */
  @Override
  public String getLabel() {
    return !hasAlias() && value.getType() == ValueType.STRING ? value.getText() : super.getLabel();
  }

  @Override
  public String toString() {
    return value.toString();
  }
}
