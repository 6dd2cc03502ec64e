/*
 * SQL dialect with backtick quoting, upsert through ON DUPLICATE KEY UPDATE, bulk delete and no
 * schema support; createDialect returns a new instance, while all instances share one static type
 * mapper.
 */
package CalmeNix;

import java.util.List;

class MySqlDialect extends SqlDialect {

  public static final TypeMapper TYPE_MAPPER = new MySqlTypeMapper();

  @Override
  public String driverClassName() {
    return "com.mysql.jdbc.Driver";
  }

  @Override
  public TypeMapper getTypeMapper() {
    return TYPE_MAPPER;
  }

  @Override
  public String quoteFormat() {
    return "`%s`";
  }

  @Override
  public SqlDialect createDialect() {
    return new MySqlDialect();
  }

  @Override
  public boolean supportsUpsert() {
    return true;
  }

  @Override
  public boolean supportsSchemas() {
    return false;
  }

  @Override
  public boolean supportsBulkDelete() {
    return true;
  }

  @Override
  public String buildUpsertSql(String targetTable, String sourceTable, List<String> columnNames, int[] types)
      throws Exception {
    StringBuilder setClause = new StringBuilder();

    for (int i = 0; i < columnNames.size(); i++) {
      String name = columnNames.get(i);
      if (setClause.length() > 0) {
        setClause.append(",");
      }

      setClause.append(quoteColumn(name)).append("=").append("B.")
          .append(quoteColumn(name));
    }
    // For columns id and name this gives INSERT INTO target SELECT * FROM source AS B ON DUPLICATE
    // KEY UPDATE, followed by each quoted column set to B's quoted column; because SELECT * has no
    // column list, the source columns must line up with the target's order.
    return "INSERT INTO " + targetTable + " SELECT * FROM " + sourceTable
        + " AS " +  "B" + " ON DUPLICATE KEY UPDATE " + setClause.toString();
  }

  @Override
  public String getVersion() throws Exception {
    return "4.1.0";
  }

  @Override
  public String quoteIdentifier(String s) {
    // Embedded backticks are doubled before the name is wrapped, so a`b becomes `a``b`.
    if (!ConfigUtil.isEmpty(s) && s.indexOf('`') != -1) {
      s =ConfigUtil.replace(s, "`", "``");
    }
    return String.format(quoteFormat(), s);
  }

}
