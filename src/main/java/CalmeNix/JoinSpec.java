package CalmeNix;

/** A join from one FROM source to the next, whose own join continues the chain. */
final class JoinSpec {
  private final String joinType;
  private final QuerySpec rightInput;
  private final Expression condition;
  private final String hint;
  private final ObjectList<String> options;

  /** Constructs a join ("INNER", "LEFT", "RIGHT" or "CROSS"; hint STRAIGHT_JOIN or null; options the USING columns or null). */
  public JoinSpec(String joinType, QuerySpec rightInput, Expression condition, String hint, ObjectList<String> options) {
    this.joinType = joinType;
    this.rightInput = rightInput;
    this.condition = condition;
    this.hint = hint;
    this.options = options;
  }

  /** Returns "INNER", "LEFT", "RIGHT" or "CROSS". */
  public String getJoinType() {
    return joinType;
  }

  /** Returns the source joined. */
  public QuerySpec getRightInput() {
    return rightInput;
  }

  /** Returns the join condition, or null. */
  public Expression getCondition() {
    return condition;
  }

  /** Returns STRAIGHT_JOIN when written so, or null. */
  public String getHint() {
    return hint;
  }

  /** Returns the USING columns, or null. */
  public ObjectList<String> getOptions() {
    return options;
  }

  @Override
  public String toString() {
    // The text begins with a space so it can follow the left source directly. A hint replaces the
    // type, so "STRAIGHT_JOIN" is written where "INNER JOIN" would be.
    StringBuilder sb = new StringBuilder(" ").append(hint != null ? hint : joinType + " JOIN").append(" ").append(rightInput.toSource());
    // USING wins over ON: when both are set, the condition is not written.
    if (options != null) {
      sb.append(" USING (").append(options).append(")");
    } else if (condition != null) {
      sb.append(" ON ").append(condition);
    }
    return sb.toString();
  }
}
