package CalmeNix;

/** Two queries joined by UNION [ALL]; its ORDER BY / LIMIT / OFFSET apply to the union. */
class CompoundStatement extends Node {
  private final Node left;
  private final Node right;
  private final boolean all;

  /** Constructs {@code left UNION [ALL] right}. */
  public CompoundStatement(Node left, Node right, boolean all) {
    this.left = left;
    this.right = right;
    this.all = all;
  }

  /** Returns the left query. */
  public Node getLeft() {
    return left;
  }

  /** Returns the right query. */
  public Node getRight() {
    return right;
  }

  /** Returns whether UNION ALL (duplicates kept) was written. */
  public boolean isAll() {
    return all;
  }

  @Override
  public StatementType getStatementType() {
    return StatementType.SELECT;
  }

  @Override
  public ObjectList getColumns() {
    return left.getColumns();
  }

  @Override
  public QuerySpec getQuerySpec() {
    return left.getQuerySpec();
  }

  @Override
  public ObjectList<QuerySpec> getTables() {
    ObjectList<QuerySpec> tables = left.getTables();
    tables.addAll(right.getTables());
    return tables;
  }

  @Override
  public String toString() {
    return side(left) + (all ? " UNION ALL " : " UNION ") + side(right) + tail();
  }

  private static String side(Node n) {
    return n.tail().length() > 0 ? "(" + n + ")" : n.toString();
  }
}
