package CalmeNix;

import java.util.Arrays;
import java.util.List;

/** A comparison: {@code left op right}, {@code left [NOT] IN (values)}, {@code left IS [NOT] NULL}. */
class ColumnPredicate extends Expression {
  static final List<String> SYMBOLS = Arrays.asList("=", "!=", "<", "<=", ">", ">=");
  private final Expression left;
  private final Operator operator;
  private final Expression right;
  private final ObjectList<Expression> values;

  /** Constructs a comparison (for IS / IS_NOT the right side is the NULL constant). */
  public ColumnPredicate(Expression left, Operator operator, Expression right) {
    this(left, operator, right, null);
  }

  /** Constructs an IN / NOT_IN test. */
  public ColumnPredicate(Expression left, Operator operator, ObjectList<Expression> values) {
    this(left, operator, null, values);
  }

  private ColumnPredicate(Expression left, Operator operator, Expression right, ObjectList<Expression> values) {
    this.left = left;
    this.operator = operator;
    this.right = right;
    this.values = values;
  }

  /** Returns the left operand. */
  public Expression getLeft() {
    return left;
  }

  /** Returns the operator. */
  public Operator getOperator() {
    return operator;
  }

  /** Returns the right operand (null for IN / NOT_IN). */
  public Expression getRight() {
    return right;
  }

  /** Returns the IN list (null for other operators); it may be changed in place. */
  public ObjectList<Expression> getValues() {
    return values;
  }

  /** Returns the SQL text of an operator. */
  public static String operatorSymbol(Operator op) {
    return op.ordinal() < 6 ? SYMBOLS.get(op.ordinal()) : op.name().replace('_', ' ');
  }

  @Override
  public ObjectList<Expression> getChildren() {
    ObjectList<Expression> list = new ObjectList<Expression>();
    list.add(left);
    if (values != null) {
      list.addAll(values);
    } else {
      list.add(right);
    }
    return list;
  }

  @Override
  public String toString() {
    String rest = values != null ? "(" + values + ")" : String.valueOf(right);
    return left + " " + operatorSymbol(operator) + " " + rest;
  }
}
