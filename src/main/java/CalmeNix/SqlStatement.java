package CalmeNix;

/** The root of a parsed SQL statement; {@link #toString()} writes it back out as SQL. */
abstract class SqlStatement {
  /** Returns the kind of statement. */
  public abstract StatementType getStatementType();

  /** Returns the select list (SELECT), the target columns (INSERT, UPDATE) or the parameter names (EXECUTE). */
  public abstract ObjectList getColumns();

  /** Returns the first source of the FROM clause (the target table of INSERT/UPDATE/DELETE), or null. */
  public abstract QuerySpec getQuerySpec();

  /** Returns the name of the first table named (the procedure for EXECUTE), or null. */
  public String getTableName() {
    QuerySpec spec = getQuerySpec();
    while (spec != null && spec.getTable() == null && spec.getSubQuery() != null) {
      spec = spec.getSubQuery().getQuerySpec();
    }
    return spec == null ? null : spec.getTable();
  }
}
