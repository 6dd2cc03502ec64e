package CalmeNix;

/** One SELECT, INSERT, UPDATE, DELETE or procedure call (target columns or parameters and value rows for changes). */
class Query extends Node {
  private final StatementType type;
  private QuerySpec spec;
  private ObjectList<Expression> items = new ObjectList<Expression>();
  private boolean distinct;
  private ObjectList<WhereItem> where = new ObjectList<WhereItem>();
  private ObjectList<Expression> groupBy = new ObjectList<Expression>();
  private ObjectList<WhereItem> having = new ObjectList<WhereItem>();
  private final ObjectList<ObjectList<Expression>> rows = new ObjectList<ObjectList<Expression>>();
  private Query parent;

  /** Constructs an empty statement of the given kind. */
  public Query(StatementType type) {
    this.type = type;
  }

  @Override
  public StatementType getStatementType() {
    return type;
  }

  @Override
  public ObjectList<Expression> getColumns() {
    return items;
  }

  /** Replaces the select list (or target columns). */
  public void setSelectItems(ObjectList<Expression> items) {
    this.items = items;
  }

  @Override
  public QuerySpec getQuerySpec() {
    return spec;
  }

  /** Sets the FROM source (or target table). */
  public void setQuerySpec(QuerySpec spec) {
    this.spec = spec;
  }

  /** Returns whether SELECT DISTINCT was written. */
  public boolean isDistinct() {
    return distinct;
  }

  /** Sets SELECT DISTINCT. */
  public void setDistinct(boolean distinct) {
    this.distinct = distinct;
  }

  /** Returns the WHERE items (AND-ed; empty when none). */
  public ObjectList<WhereItem> getWhereItems() {
    return where;
  }

  /** Returns the HAVING items (AND-ed; empty when none). */
  public ObjectList<WhereItem> getHavingItems() {
    return having;
  }

  /** Sets the WHERE items, or the HAVING items when {@code having} is true. */
  public void setWhereItems(ObjectList<WhereItem> items, boolean having) {
    if (having) {
      this.having = items;
    } else {
      this.where = items;
    }
  }

  /** Returns the WHERE condition as one expression, or null. */
  public Expression getWhere() {
    return and(where);
  }

  /** Returns the AND of the items, or null when empty. */
  public static Expression and(ObjectList<WhereItem> items) {
    Expression e = null;
    for (WhereItem item : items) {
      e = e == null ? item.getCondition() : new BinaryPredicate(LogicalOperator.And, e, item.getCondition());
    }
    return e;
  }

  /** Returns the GROUP BY expressions (empty when none). */
  public ObjectList<Expression> getGroupBy() {
    return groupBy;
  }

  /** Returns the value rows (INSERT VALUES; one row for UPDATE SET and EXECUTE). */
  public ObjectList<ObjectList<Expression>> getRows() {
    return rows;
  }

  /** Returns the query this one is a sub-query of, or null. */
  public Query getParentQuery() {
    return parent;
  }

  /** Sets the query this one is a sub-query of. */
  public void setParentQuery(Query parent) {
    this.parent = parent;
  }

  @Override
  public ObjectList<QuerySpec> getTables() {
    ObjectList<QuerySpec> tables = new ObjectList<QuerySpec>();
    for (QuerySpec s : spec == null ? tables : spec.getSources()) {
      if (s.isTableReference()) {
        tables.add(s);
      } else if (s.getSubQuery() != null) {
        tables.addAll(s.getSubQuery().getTables());
      }
    }
    return tables;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    String target = spec == null ? "" : spec.toString();
    switch (type) {
      case INSERT:
        sb.append("INSERT INTO ").append(target).append(" (").append(items).append(") VALUES ");
        for (int i = 0; i < rows.size(); i++) {
          sb.append(i == 0 ? "(" : ", (").append(rows.get(i)).append(")");
        }
        return sb.toString();
      case DELETE:
        sb.append("DELETE FROM ").append(target);
        break;
      case UPDATE:
      case EXECUTE:
        boolean update = type == StatementType.UPDATE;
        sb.append(update ? "UPDATE " : "EXEC ").append(target);
        for (int i = 0; i < items.size(); i++) {
          sb.append(i > 0 ? ", " : update ? " SET " : " ").append(items.get(i)).append(" = ").append(rows.get(0).get(i));
        }
        break;
      default:
        sb.append(distinct ? "SELECT DISTINCT " : "SELECT ");
        for (int i = 0; i < items.size(); i++) {
          sb.append(i == 0 ? "" : ", ").append(items.get(i).toItem());
        }
        if (spec != null) {
          sb.append(" FROM ").append(target);
        }
    }
    appendList(sb, " WHERE ", where, " AND ");
    appendList(sb, " GROUP BY ", groupBy, ", ");
    appendList(sb, " HAVING ", having, " AND ");
    return sb.append(tail()).toString();
  }

  private static void appendList(StringBuilder sb, String keyword, ObjectList<?> list, String separator) {
    for (int i = 0; i < list.size(); i++) {
      sb.append(i == 0 ? keyword : separator).append(list.get(i));
    }
  }
}
