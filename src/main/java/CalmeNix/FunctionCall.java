package CalmeNix;

/** A function call; also CASE (operand or null, WHEN/THEN pairs, ELSE) and the operators + - * / %. */
class FunctionCall extends ColumnRef {
  private final ObjectList arguments;

  /** Constructs a call. */
  public FunctionCall(String name, ObjectList arguments) {
    super(null, name);
    this.arguments = arguments;
  }

  /** Constructs a call with an alias. */
  public FunctionCall(String name, String alias, ObjectList arguments) {
    this(name, arguments);
    setAlias(alias);
  }

  /** Returns the arguments (Expressions; a CASE without operand has null first). */
  public ObjectList getArguments() {
    return arguments;
  }

  @Override
  public ObjectList<Expression> getChildren() {
    ObjectList<Expression> list = new ObjectList<Expression>();
    for (Object a : arguments) {
      if (a != null) {
        list.add((Expression) a);
      }
    }
    return list;
  }

  @Override
  public String toString() {
    String name = getName();
    if (name.equalsIgnoreCase("CASE")) {
      StringBuilder sb = new StringBuilder("CASE");
      if (arguments.get(0) != null) {
        sb.append(' ').append(arguments.get(0));
      }
      int i = 1;
      for (; i + 1 < arguments.size(); i += 2) {
        sb.append(" WHEN ").append(arguments.get(i)).append(" THEN ").append(arguments.get(i + 1));
      }
      if (i < arguments.size()) {
        sb.append(" ELSE ").append(arguments.get(i));
      }
      return sb.append(" END").toString();
    }
    if ("+-*/%".contains(name)) {
      return "(" + arguments.get(0) + " " + name + " " + arguments.get(1) + ")";
    }
    return name.toUpperCase() + "(" + arguments + ")";
  }
}
