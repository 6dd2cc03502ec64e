package CalmeNix;

/** An ordering of the rows of one FROM source. */
final class OrderingClause {
  private final ObjectList<OrderItem> items;

  /** Constructs an ordering. */
  public OrderingClause(ObjectList<OrderItem> items) {
    this.items = items;
  }

  /** Returns the order items. */
  public ObjectList<OrderItem> getItems() {
    return items;
  }
}
