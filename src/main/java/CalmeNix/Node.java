package CalmeNix;

/** A statement that can carry ORDER BY, LIMIT and OFFSET: a query, a compound query or a data change. */
abstract class Node extends SqlStatement {
  private ObjectList<OrderItem> orderItems = new ObjectList<OrderItem>();
  private Expression limit;
  private Expression offset;

  /** Returns the ORDER BY items (empty when none). */
  public ObjectList<OrderItem> getOrderItems() {
    return orderItems;
  }

  /** Sets the ORDER BY items. */
  public void setOrderItems(ObjectList<OrderItem> items) {
    orderItems = items;
  }

  /** Returns the LIMIT row count (a {@link ConstantExpression}), or null. */
  public Expression getLimit() {
    return limit;
  }

  /** Returns the OFFSET (a {@link ConstantExpression}), or null. */
  public Expression getOffset() {
    return offset;
  }

  /** Sets LIMIT and OFFSET (either may be null). */
  public void setLimit(Expression limit, Expression offset) {
    this.limit = limit;
    this.offset = offset;
  }

  /** Returns the table references this statement reads or changes, sub-queries' tables included. */
  public abstract ObjectList<QuerySpec> getTables();

  /** Writes ORDER BY / LIMIT / OFFSET as SQL. */
  protected String tail() {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < orderItems.size(); i++) {
      sb.append(i == 0 ? " ORDER BY " : ", ").append(orderItems.get(i));
    }
    if (limit != null) {
      sb.append(" LIMIT ").append(limit);
    }
    if (offset != null) {
      sb.append(" OFFSET ").append(offset);
    }
    return sb.toString();
  }
}
