package CalmeNix;

/**
 * The events of the SQL translator for the elements of a statement, passed on by a ForwardingHandler.
 */
public interface TranslationListener {

  /** A function call: its name, its clause, its position and its arguments. */
  void onFunction(String name, String clause, int position, String arguments);

  /** An identifier: its clause, its name and how it is used. */
  void onIdentifier(String clause, String name, String action);

  /** The translation starts over. */
  void onReset();

  /** A column: its table, its name, its position and its alias. */
  void onColumn(String table, String name, int position, String alias);

  /** A parse error: its code and where it is. */
  void onError(int code, String location);

  /** An alias: the name and what it names. */
  void onAlias(String name, String target);

  /** A join: its type, its left and right sides and its condition. */
  void onJoin(String type, String left, String right, String condition);

  /** A table: its schema, its name and its alias. */
  void onTable(String schema, String name, String alias);

  /** A schema: its catalog, its name and the table in it. */
  void onSchema(String catalog, String name, String table);

  /** A keyword. */
  void onKeyword(String keyword);

  /** A condition: its clause, its left side, its operator and its right side. */
  void onCondition(String clause, String left, String operator, String right);

  /** A ? placeholder: its number, column, offset, operator, clause, table, alias and line. */
  void onPlaceholder(
    int number, String column, int offset, String operator, String clause,
    String table, String alias, int line);
}
