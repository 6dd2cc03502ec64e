package CalmeNix;

/** A column named in a statement ({@code [table.]column}, {@code *}, {@code @@variable}, or the TODAY keyword). */
class ColumnRef extends Expression {
  private final String table;
  private final String name;
  private QuerySpec source;

  /** Constructs a reference (table: the qualifier, or null). */
  public ColumnRef(String table, String name) {
    this.table = table;
    this.name = name;
  }

  /** Returns the column name. */
  public String getName() {
    return name;
  }

  /** Returns the qualifier as written, or null. */
  public String getTable() {
    return table;
  }

  /** Returns the FROM source the column belongs to, or null when not resolved. */
  public QuerySpec getSource() {
    return source;
  }

  /** Sets the FROM source the column belongs to. */
  public void setSource(QuerySpec source) {
    this.source = source;
  }

  @Override
  public String getLabel() {
    return hasAlias() || this instanceof FunctionCall ? super.getLabel() : name;
  }

  @Override
  public String toString() {
    return (table == null ? "" : quote(table) + ".") + quote(name);
  }
}
