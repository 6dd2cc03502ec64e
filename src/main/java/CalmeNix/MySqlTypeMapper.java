/*
 * Maps a java.sql.Types code to a MySQL column type name with fixed sizes, for example
 * DECIMAL(38,10) and VARCHAR(255); any code not listed falls to LONGTEXT.
 */
package CalmeNix;

import java.sql.Types;

/**
 * Maps JDBC types to MySQL and MariaDB column types.
 */
class MySqlTypeMapper implements TypeMapper {

  @Override
  public String getTypeName(int sqlType) {
    switch (sqlType) {
      // BIT and BOOLEAN both map to TINYINT(1).
      case Types.BIT: case Types.BOOLEAN: return "TINYINT(1)";
      case Types.TINYINT: return "TINYINT";
      case Types.SMALLINT: return "SMALLINT";
      case Types.INTEGER: return "INT";
      case Types.BIGINT: return "BIGINT";
      case Types.REAL: case Types.FLOAT: return "FLOAT";
      case Types.DOUBLE: return "DOUBLE";
      case Types.NUMERIC: case Types.DECIMAL: return "DECIMAL(38,10)";
      case Types.DATE: return "DATE";
      case Types.TIME: return "TIME";
      case Types.TIMESTAMP: return "DATETIME";
      // Every binary kind maps to LONGBLOB, whatever its length.
      case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB: return "LONGBLOB";
      case Types.CHAR: case Types.VARCHAR: case Types.NCHAR: case Types.NVARCHAR: return "VARCHAR(255)";
      default: return "LONGTEXT";
    }
  }
}
