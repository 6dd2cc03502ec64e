package CalmeNix;

/**
 * The events of the SQL translator for the elements of a statement, passed on by a ForwardingHandler.
 */
public interface TranslationListener {

  /** A function call: its name, its clause, its position and its arguments. */
  void onFunction(String select, String start, int offset, String end);

  /** An identifier: its clause, its name and how it is used. */
  void onIdentifier(String walker, String target, String action);

  /** The translation starts over. */
  void onReset();

  /** A column: its table, its name, its position and its alias. */
  void onColumn(String select, String start, int offset, String end);

  /** A parse error: its code and where it is. */
  void onError(int type, String location);

  /** An alias: the name and what it names. */
  void onAlias(String select, String start);

  /** A join: its type, its left and right sides and its condition. */
  void onJoin(String select, String start, String offset, String end);

  /** A table: its schema, its name and its alias. */
  void onTable(String select, String start, String offset);

  /** A schema: its catalog, its name and the table in it. */
  void onSchema(String select, String start, String offset);

  /** A keyword. */
  void onKeyword(String location);

  /** A condition: its clause, its left side, its operator and its right side. */
  void onCondition(String select, String start, String offset, String end);

  /** A ? placeholder: its number, column, offset, operator, clause, table, alias and line. */
  void onPlaceholder(
    int select, String columnFormat, int start, String character, String offset,
    String end, String offset2, int offset3);
}
