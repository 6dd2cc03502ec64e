package CalmeNix;

/** A scalar expression or condition of a statement; {@link #toString()} writes it as SQL. */
abstract class Expression {
  private String alias;
  private String text;

  /** Returns the alias given in the select list, or null. */
  public String getAlias() {
    return alias;
  }

  /** Returns whether the select list gives an alias. */
  public boolean hasAlias() {
    return alias != null;
  }

  /** Sets the alias. */
  public void setAlias(String alias) {
    this.alias = alias;
  }

  /** Sets the text the expression was parsed from. */
  public void setText(String text) {
    this.text = text;
  }

  /** Returns the name of a result column holding this expression: the alias, else the text as written. */
  public String getLabel() {
    return alias != null ? alias : text != null ? text : toString();
  }

  /** Writes the expression with its alias, as a select list item. */
  public String toItem() {
    return alias == null ? toString() : this + " AS " + quote(alias);
  }

  /** Returns the operands of this expression (empty for a column or a literal). */
  public ObjectList<Expression> getChildren() {
    return new ObjectList<Expression>();
  }

  /** Quotes an identifier with backticks ('*' and @@variables as they are). */
  public static String quote(String name) {
    return name.equals("*") || name.equals("?") || name.startsWith("@") ? name : "`" + name.replace("`", "``") + "`";
  }
}
