package CalmeNix;

import java.util.List;

/**
 * The SQL that a database speaks: its driver, types, quoting and the statements it supports.
 */
abstract class SqlDialect {

  /** Returns the JDBC driver class of the database. */
  public abstract String driverClassName();

  /** Returns the mapper to the database's column types. */
  public abstract TypeMapper getTypeMapper();

  /** Returns the pattern of a quoted identifier, with %s for the name. */
  public abstract String quoteFormat();

  /** Creates a new dialect of the same kind. */
  public abstract SqlDialect createDialect();

  /** Returns true when the database can insert or update in one statement. */
  public abstract boolean supportsUpsert();

  /** Returns true when tables are grouped in schemas. */
  public abstract boolean supportsSchemas();

  /** Returns true when rows can be deleted by one statement with a filter. */
  public abstract boolean supportsBulkDelete();

  /** Builds the statement that copies the source table's rows into the target, updating rows whose key exists. */
  public abstract String buildUpsertSql(String targetTable, String sourceTable, List<String> columnNames, int[] types)
      throws Exception;

  /** Returns the version of the SQL that this dialect writes. */
  public abstract String getVersion() throws Exception;

  /** Quotes an identifier. */
  public String quoteIdentifier(String s) {
    return String.format(quoteFormat(), s);
  }

  /** Quotes a column name. */
  public String quoteColumn(String name) {
    return quoteIdentifier(name);
  }
}
