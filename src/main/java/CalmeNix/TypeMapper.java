package CalmeNix;

/**
 * Maps JDBC types (java.sql.Types) to the column types of a database.
 */
interface TypeMapper {

  /** Returns the database's column type for a JDBC type. */
  String getTypeName(int sqlType);
}
