package CalmeNix;

import java.util.ArrayList;
import java.util.List;

/** A parsed statement and what the server asks of it: its kind, the object and databases it names. */
final class ParsedRequest {
  private final SqlStatement statement;
  private boolean schemaOnly;

  /** Wraps a statement. */
  public ParsedRequest(SqlStatement statement) {
    this.statement = statement;
  }

  /** Parses one statement. */
  public static ParsedRequest parse(String sql, ParserConfig config) throws ServiceException {
    return new ParsedRequest(new SqlParser(sql, config).parse());
  }

  /** Returns the statement. */
  public SqlStatement getStatement() {
    return statement;
  }

  /** Returns the kind of statement. */
  public StatementType getStatementType() {
    return statement.getStatementType();
  }

  /** Returns the first table (or procedure) named, or null. */
  public String getObjectName() {
    List<QuerySpec> tables = ((Node) statement).getTables();
    return tables.isEmpty() ? null : tables.get(0).getTable();
  }

  /** Returns the schema of the first table named, or null. */
  public String getSchemaName() {
    List<QuerySpec> tables = ((Node) statement).getTables();
    return tables.isEmpty() ? null : tables.get(0).getSchema();
  }

  /** Returns the distinct schema names the statement names (empty if none). */
  public String[] getDatabases() {
    List<String> names = new ArrayList<String>();
    for (QuerySpec t : ((Node) statement).getTables()) {
      if (t.getSchema() != null && !ConfigUtil.contains(ConfigUtil.toArray(names), t.getSchema(), true)) {
        names.add(t.getSchema());
      }
    }
    return ConfigUtil.toArray(names);
  }

  /** Returns whether only the result's columns are asked (no rows). */
  public boolean isSchemaOnly() {
    return schemaOnly;
  }

  /** Sets whether only the result's columns are asked. */
  public void setSchemaOnly(boolean schemaOnly) {
    this.schemaOnly = schemaOnly;
  }
}
