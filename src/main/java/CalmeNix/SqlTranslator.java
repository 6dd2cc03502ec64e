/*
 * Resets the listener, parses the text with the default parser registry, then walks the parsed
 * tree. statement splits compound statements into their two sides and visits a query's columns,
 * FROM sources, VALUES rows, WHERE, GROUP BY, HAVING and ORDER BY in that order. from follows each
 * join chain into nested sources and subqueries, and expression flattens each clause and fires one
 * event per node. The fields sql, elements and placeholders hold the state of one call and are set
 * only after a successful parse. Keywords are reported last, from a regex pass over the rewritten
 * SQL.
 */
package CalmeNix;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a statement with this server's SQL parser, fires one callback per element
 * and writes the statement back out as SQL.
 */
public class SqlTranslator {

  /** True while the owner sets the translator up. */
  public boolean initializing;

  private final TranslationListener callback;
  private boolean strict;
  private int indent;
  private String prefix = "";
  private String suffix = "";
  private String sql;
  /**
   * Position handed to each visited node; it counts from 0 across all clauses of one call, in
   * visiting order.
   */
  private int elements;
  /**
   * The nth '?' visited gets number n and is matched to the nth unquoted '?' of sql.
   */
  private int placeholders;

  /** Constructs a translator for the callback; the owner is not used. */
  public SqlTranslator(TranslationListener callback, Object owner) throws EngineException {
    this.callback = callback;
  }

  /** Sets whether a parse error is thrown (true) or only reported through onError. */
  public void setStrict(boolean strict) {
    this.strict = strict;
  }

  /** Sets the number of spaces the written SQL is indented by. */
  public void setIndent(int indent) {
    this.indent = indent;
  }

  /** Sets the text put before the written SQL. */
  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  /** Sets the text put after the written SQL. */
  public void setSuffix(String suffix) {
    this.suffix = suffix;
  }

  /**
   * Parses the statement, fires onReset, then one event per table, schema, join, column, function,
   * condition, placeholder, alias and identifier in the order written, and onKeyword per keyword of
   * the written SQL; returns that SQL, or null after a parse error (onError) when not strict.
   */
  public String translate(String sql) throws EngineException {
    // Fires before parsing, so the listener is reset even when the parse fails.
    callback.onReset();
    ParsedRequest request;
    try {
      request = ParsedRequest.parse(sql, ParserRegistry.getDefault());
    } catch (ServiceException e) {
      // The message is cut to start at "near ", so "syntax error near FROM x" gives "near FROM x";
      // without that word indexOf is -1 and Math.max keeps the whole message.
      callback.onError(e.getInternalCode(), e.getMessage().substring(Math.max(0, e.getMessage().indexOf("near "))));
      if (strict)
        throw new EngineException(e.getInternalCode(), e.getMessage());
      return null;
    }
    this.sql = sql;
    elements = 0;
    placeholders = 0;
    statement((Node) request.getStatement());
    String out = request.getStatement().toString();
    // The string and backquote alternatives consume quoted text without setting group 1, so words
    // inside quotes are skipped; group 1 takes any all-uppercase word not followed by '(', so
    // "SELECT COUNT(x) FROM t WHERE a = 'AND'" reports SELECT, FROM and WHERE.
    Matcher m = Pattern.compile("'(?:[^'\\\\]|\\\\.)*'|`(?:[^`]|``)*`|\\b([A-Z][A-Z_]*)\\b(?!\\()").matcher(out);
    while (m.find()) {
      if (m.group(1) != null)
        callback.onKeyword(m.group(1));
    }
    return " ".repeat(indent) + prefix + out + suffix;
  }

  private void statement(Node node) {
    // Compound statements recurse left then right; ORDER BY below is read from the outer node, so
    // it is visited once, after both sides.
    if (node instanceof CompoundStatement) {
      statement(((CompoundStatement) node).getLeft());
      statement(((CompoundStatement) node).getRight());
    } else {
      Query q = (Query) node;
      ObjectList<Expression> columns = q.getColumns();
      for (Expression column : columns)
        expression(q.getStatementType().name(), column, null);
      from(q.getQuerySpec());
      for (ObjectList<Expression> row : q.getRows()) {
        // Value i is paired with target column i, so in INSERT INTO t (a, b) VALUES (?, ?) the
        // placeholders report a and b; values past the column list get no target.
        for (int i = 0; i < row.size(); i++)
          expression("VALUES", row.get(i), i < columns.size() ? columns.get(i) : null);
      }
      for (WhereItem item : q.getWhereItems())
        expression("WHERE", item.getCondition(), null);
      for (Expression e : q.getGroupBy())
        expression("GROUP BY", e, null);
      for (WhereItem item : q.getHavingItems())
        expression("HAVING", item.getCondition(), null);
    }
    for (OrderItem item : node.getOrderItems())
      expression("ORDER BY", item.getExpression(), null);
  }

  private void from(QuerySpec spec) {
    for (QuerySpec s = spec; s != null; s = s.getJoin() == null ? null : s.getJoin().getRightInput()) {
      if (s.getNestedSpec() != null) {
        from(s.getNestedSpec());
      } else if (s.getSubQuery() != null) {
        statement(s.getSubQuery());
      } else {
        callback.onTable(s.getSchema(), s.getTable(), s.getAlias());
        callback.onIdentifier("FROM", s.getTable(), "table");
        if (s.getSchema() != null)
          callback.onSchema("def", s.getSchema(), s.getTable());
      }
      if (s.getAlias() != null) {
        callback.onAlias(s.getAlias(), s.toSource());
        callback.onIdentifier("FROM", s.getAlias(), "alias");
      }
      JoinSpec join = s.getJoin();
      if (join != null) {
        // Without a condition the options are reported instead, and the ON walk below yields
        // nothing because a null root gives an empty list.
        callback.onJoin(join.getJoinType(), s.toSource(), join.getRightInput().toSource(),
            join.getCondition() != null ? join.getCondition().toString() : String.valueOf(join.getOptions()));
        expression("ON", join.getCondition(), null);
      }
    }
  }

  private void expression(String clause, Expression root, Expression target) {
    // Keyed by object identity; a '?' finds its predicate only if that predicate came earlier in
    // the visiting order.
    Map<Expression, ColumnPredicate> compared = new IdentityHashMap<>();
    for (Expression e : root == null ? new ObjectList<Expression>() : ColumnVisitor.expressions(root)) {
      // Taken before the type checks, so nodes that fire no event still use up a position.
      int position = elements++;
      if (e.hasAlias()) {
        callback.onAlias(e.getAlias(), e.toString());
        callback.onIdentifier(clause, e.getAlias(), "alias");
      }
      if (e instanceof FunctionCall) {
        callback.onFunction(((FunctionCall) e).getName(), clause, position, ((FunctionCall) e).getArguments().toString());
      } else if (e instanceof ColumnRef && ((ColumnRef) e).getName().equals("?")) {
        ColumnPredicate p = compared.get(e);
        // The column is the other side of the comparison, a for a = ?; with no predicate it is the
        // VALUES target, which may be null.
        Expression column = p == null ? target : p.getLeft() == e ? p.getRight() : p.getLeft();
        QuerySpec source = column instanceof ColumnRef ? ((ColumnRef) column).getSource() : null;
        int number = ++placeholders;
        int line = 1;
        int offset = -1;
        char quote = 0;
        for (int i = 0, n = number; i < sql.length() && offset < 0; i++) {
          char c = sql.charAt(i);
          line += c == '\n' ? 1 : 0;
          if (quote != 0) {
            quote = c == quote ? 0 : quote;
          } else if (c == '\'' || c == '"' || c == '`') {
            quote = c;
          } else if (c == '?' && --n == 0) {
            offset = i;
          }
        }
        callback.onPlaceholder(number, column == null ? "" : column.toString(), offset,
            p == null ? "" : ColumnPredicate.operatorSymbol(p.getOperator()), clause,
            source == null ? "" : source.getTable(), source == null ? "" : source.getAlias(), line);
      } else if (e instanceof ColumnRef) {
        ColumnRef ref = (ColumnRef) e;
        // The table is the source's when that source is a table reference, otherwise the qualifier
        // written on the column.
        callback.onColumn(ref.getSource() != null && ref.getSource().isTableReference() ? ref.getSource().getTable()
            : ref.getTable(), ref.getName(), position, ref.getAlias());
        callback.onIdentifier(clause, ref.getName(), "column");
      } else if (e instanceof ColumnPredicate) {
        ColumnPredicate p = (ColumnPredicate) e;
        // Registers each operand so a '?' among them, visited later, can find this comparison.
        for (Expression operand : p.getChildren())
          compared.put(operand, p);
        // The right side is the value list in parentheses when present, else the right operand.
        callback.onCondition(clause, p.getLeft().toString(), ColumnPredicate.operatorSymbol(p.getOperator()),
            p.getValues() != null ? "(" + p.getValues() + ")" : String.valueOf(p.getRight()));
      } else if (e instanceof BinaryPredicate) {
        BinaryPredicate b = (BinaryPredicate) e;
        callback.onCondition(clause, b.getLeft().toString(), b.getOperator().name().toUpperCase(), b.getRight().toString());
      }
    }
  }
}
