package CalmeNix;

/** A grouping of the rows of one FROM source: one row is kept per distinct key. */
final class GroupingClause {
  private final ObjectList<Expression> keys;

  /** Constructs a grouping. */
  public GroupingClause(ObjectList<Expression> keys) {
    this.keys = keys;
  }

  /** Returns the key expressions. */
  public ObjectList<Expression> getKeys() {
    return keys;
  }
}
