package CalmeNix;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Evaluates SELECT statements over rows given per table, with MySQL's NULL and comparison semantics. */
final class StatementEvaluator {
  private static final Map<String, Object> VARIABLES = new HashMap<String, Object>();
  /**
   * Matches the leading numeric part of a string, e.g. " 12.5abc" gives "12.5" and "1e3x" gives
   * "1e3"; a string with no leading number matches nothing.
   */
  private static final Pattern NUMERIC = Pattern.compile("^\\s*[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");

  static {
    // Alternating name and value; numeric values are Long so they behave like integer columns.
    Object[] pairs = { "version", "5.7.99-CalmeNix", "version_comment", "CalmeNix back end for Oracle Service Cloud",
      "max_allowed_packet", 16777216L, "auto_increment_increment", 1L, "autocommit", 1L, "lower_case_table_names", 1L,
      "collation_server", "utf8mb4_general_ci", "collation_connection", "utf8mb4_general_ci",
      "sql_mode", "", "time_zone", "SYSTEM", "system_time_zone", "UTC", "tx_isolation", "REPEATABLE-READ",
      "transaction_isolation", "REPEATABLE-READ", "tx_read_only", 0L, "wait_timeout", 28800L, "interactive_timeout", 28800L,
      "net_write_timeout", 60L, "license", "GPL" };
    for (int i = 0; i < pairs.length; i += 2) {
      VARIABLES.put((String) pairs[i], pairs[i + 1]);
    }
    for (String k : "client connection results server".split(" ")) {
      VARIABLES.put("character_set_" + k, "utf8mb4");
    }
  }

  private final Function<String, ResultSpec> tables;
  private final String database;

  /** Constructs an evaluator over the rows given per table name, in a current database (or null). */
  public StatementEvaluator(Function<String, ResultSpec> tables, String database) {
    this.tables = tables;
    this.database = database;
  }

  /** Columns and rows of a source, or of the sources joined so far. */
  private static final class Rel {
    final List<String> qualifiers = new ArrayList<String>();
    final List<QuerySpec> specs = new ArrayList<QuerySpec>();
    final List<String> names = new ArrayList<String>();
    List<Object[]> rows = new ArrayList<Object[]>();

    void add(String qualifier, QuerySpec spec, String name) {
      qualifiers.add(qualifier);
      specs.add(spec);
      names.add(name);
    }
  }

  /** A row or group an expression is evaluated on, and the select list for aliases. */
  private static final class Ctx {
    final Rel rel;
    final Object[] row;
    final List<Object[]> group;
    String clause;
    List<Expression> items;
    Object[] out;
    Object[] key;

    Ctx(Rel rel, Object[] row, List<Object[]> group, String clause) {
      this.rel = rel;
      this.row = row;
      this.group = group;
      this.clause = clause;
    }
  }

  /** Evaluates a SELECT or UNION. */
  public ResultSpec run(Node node) throws Exception {
    // Both sides are evaluated in full, and the labels come from the left side. ORDER BY and LIMIT
    // then apply to the combined rows, and without ALL the duplicates are removed first.
    if (node instanceof CompoundStatement) {
      CompoundStatement c = (CompoundStatement) node;
      ResultSpec left = run(c.getLeft());
      ResultSpec right = run(c.getRight());
      if (left.columns.size() != right.columns.size()) {
        throw ErrorFactory.createWithCategory(1222, ErrorCategory.SQL, "The used SELECT statements have a different number of columns");
      }
      Rel rel = new Rel();
      for (String name : left.columns) {
        rel.add(null, null, name);
      }
      rel.rows.addAll(left.rows);
      rel.rows.addAll(right.rows);
      // wrap makes each row its own output, which finish and distinct read.
      List<Ctx> out = wrap(rel, rel.rows);
      return finish(c, left.columns, c.isAll() ? out : distinct(out));
    }
    Query q = (Query) node;
    // SET is accepted and ignored, reporting no changed rows.
    if (q.getStatementType() == StatementType.SET) {
      return ResultSpec.changed(0);
    }
    if (q.getStatementType() != StatementType.SELECT) {
      throw ErrorFactory.createWithCategory(1235, ErrorCategory.SQL, "This version of MySQL doesn't yet support '{0}'", q.getStatementType() + " here");
    }
    Rel rel = q.getQuerySpec() == null ? null : from(q.getQuerySpec());
    // Without FROM there is one empty row, so SELECT 1 yields one row.
    if (rel == null) {
      rel = new Rel();
      rel.rows.add(new Object[0]);
    }
    // WHERE runs before grouping with no select list in its context, so select aliases are unknown
    // there.
    filter(rel, q.getWhere(), "where clause");
    List<Expression> items = new ArrayList<Expression>();
    List<String> labels = new ArrayList<String>();
    for (Expression e : q.getColumns()) {
      // * expands to every column, or to those of the named qualifier, labelled by the bare column
      // name. The set source lets find match the column through its spec.
      if (isColumn(e) && ((ColumnRef) e).getName().equals("*")) {
        String table = ((ColumnRef) e).getTable();
        for (int i = 0; i < rel.names.size(); i++) {
          if (table == null || table.equalsIgnoreCase(rel.qualifiers.get(i))) {
            ColumnRef ref = new ColumnRef(rel.qualifiers.get(i), rel.names.get(i));
            ref.setSource(rel.specs.get(i));
            items.add(ref);
            labels.add(rel.names.get(i));
          }
        }
        continue;
      }
      items.add(e);
      labels.add(e.getLabel());
    }
    List<Ctx> out = new ArrayList<Ctx>();
    // HAVING and ORDER BY items count too, so an aggregate used only there still makes the query
    // grouped.
    List<Expression> all = new ArrayList<Expression>(items);
    for (WhereItem w : q.getHavingItems()) {
      all.add(w.getCondition());
    }
    for (OrderItem o : q.getOrderItems()) {
      all.add(o.getExpression());
    }
    if (!q.getGroupBy().isEmpty() || hasAggregate(all)) {
      List<Expression> keys = new ArrayList<Expression>();
      for (Expression g : q.getGroupBy()) {
        keys.add(byAlias(g, items, rel));
      }
      Map<List<Object>, List<Object[]>> groups = group(rel, keys);
      // An aggregate without GROUP BY over no rows still gives one row, e.g. COUNT(*) = 0; with
      // GROUP BY, no rows give no groups.
      if (groups.isEmpty() && q.getGroupBy().isEmpty()) {
        groups.put(new ArrayList<Object>(), new ArrayList<Object[]>());
      }
      Expression having = Query.and(q.getHavingItems());
      for (List<Object[]> group : groups.values()) {
        // Non-aggregated columns read the group's first row; an empty group has no row, so they
        // read as null.
        Ctx ctx = project(new Ctx(rel, group.isEmpty() ? null : group.get(0), group, "field list"), items);
        // Set after projection so that errors in HAVING name the having clause; HAVING sees select
        // aliases through ctx.items.
        ctx.clause = "having clause";
        // Only TRUE keeps a group; FALSE and NULL drop it.
        if (having == null || truth(eval(having, ctx)) == Boolean.TRUE) {
          out.add(ctx);
        }
      }
    } else {
      for (Object[] row : rel.rows) {
        out.add(project(new Ctx(rel, row, null, "field list"), items));
      }
    }
    // DISTINCT applies before sorting and LIMIT.
    return finish(q, labels, q.isDistinct() ? distinct(out) : out);
  }

  private Ctx project(Ctx ctx, List<Expression> items) throws Exception {
    ctx.items = items;
    ctx.out = new Object[items.size()];
    for (int i = 0; i < items.size(); i++) {
      ctx.out[i] = eval(items.get(i), ctx);
    }
    return ctx;
  }

  private ResultSpec finish(Node node, List<String> labels, List<Ctx> out) throws Exception {
    sort(out, node.getOrderItems(), labels);
    int offset = count(node.getOffset(), 0);
    int limit = count(node.getLimit(), Integer.MAX_VALUE);
    List<Object[]> rows = new ArrayList<Object[]>();
    // An offset past the end yields no rows.
    for (int i = offset; i < out.size() && rows.size() < limit; i++) {
      rows.add(out.get(i).out);
    }
    return new ResultSpec(labels, rows);
  }

  private static int count(Expression e, int fallback) {
    // The literal's text is clamped to Integer.MAX_VALUE, e.g. LIMIT 99999999999 reads as
    // 2147483647.
    return e == null ? fallback : new BigDecimal((String) ((UnaryExpression) e).getValue()).min(BigDecimal.valueOf(Integer.MAX_VALUE)).intValue();
  }

  private void sort(List<Ctx> rows, List<OrderItem> order, List<String> labels) throws Exception {
    if (order.isEmpty()) {
      return;
    }
    for (Ctx c : rows) {
      // Keys are computed once per row before sorting. A position or an alias reuses the projected
      // value instead of evaluating again.
      c.key = new Object[order.size()];
      for (int i = 0; i < c.key.length; i++) {
        Expression e = order.get(i).getExpression();
        int at = position(e, labels);
        c.clause = "order clause";
        c.key[i] = at >= 0 ? c.out[at] : eval(e, c);
      }
    }
    rows.sort((a, b) -> {
      for (int i = 0; i < order.size(); i++) {
        Object x = a.key[i];
        Object y = b.key[i];
        // NULL sorts first ascending and last descending, since descending negates the whole
        // result; List.sort is stable, so ties keep their order.
        int r = x == null ? (y == null ? 0 : -1) : y == null ? 1 : compare(x, y);
        if (r != 0) {
          return order.get(i).isDescending() ? -r : r;
        }
      }
      return 0;
    });
  }

  /** Returns the select list position an ORDER BY / GROUP BY item names (a number or an alias), or -1. */
  private static int position(Expression e, List<String> labels) {
    // ORDER BY 2 names the second item; a number outside 1..size gives -1.
    if (e instanceof ConstantExpression && ((ConstantExpression) e).getSqlValue().getType() == ValueType.NUMBER) {
      int n = Integer.parseInt((String) ((ConstantExpression) e).getValue());
      return n >= 1 && n <= labels.size() ? n - 1 : -1;
    }
    // Only unqualified names match labels, case-insensitively, and the first match wins.
    if (isColumn(e) && ((ColumnRef) e).getTable() == null) {
      for (int i = 0; i < labels.size(); i++) {
        if (labels.get(i).equalsIgnoreCase(((ColumnRef) e).getName())) {
          return i;
        }
      }
    }
    return -1;
  }

  private static Expression byAlias(Expression g, List<Expression> items, Rel rel) throws ServiceException {
    List<String> labels = new ArrayList<String>();
    for (Expression e : items) {
      // "\0" stands for items without an alias, so they never match a name yet keep positions
      // aligned with items.
      labels.add(e.hasAlias() ? e.getAlias() : "\0");
    }
    int at = position(g, labels);
    boolean isColumn = isColumn(g) && find((ColumnRef) g, rel, "group statement") >= 0;
    // A real source column wins over a select alias of the same name; GROUP BY 1 takes the first
    // item's expression.
    return at >= 0 && !isColumn ? items.get(at) : g;
  }

  private Rel from(QuerySpec spec) throws Exception {
    Rel rel = source(spec);
    // Each join's right input may carry the next join, so the chain is walked left to right,
    // keeping the left columns before the right ones.
    for (JoinSpec join = spec.getJoin(); join != null; join = join.getRightInput().getJoin()) {
      Rel right = source(join.getRightInput());
      Rel joined = new Rel();
      for (Rel r : Arrays.asList(rel, right)) {
        joined.qualifiers.addAll(r.qualifiers);
        joined.specs.addAll(r.specs);
        joined.names.addAll(r.names);
      }
      // the right rows no left row matches, which a RIGHT join keeps with nulls on the left
      List<Object[]> unmatched = new ArrayList<Object[]>(join.getJoinType().equals("RIGHT") ? right.rows : List.of());
      for (Object[] l : rel.rows) {
        boolean matched = false;
        for (Object[] r : right.rows) {
          Object[] row = Arrays.copyOf(l, l.length + r.length);
          System.arraycopy(r, 0, row, l.length, r.length);
          // Without a condition every pair matches; with one, only TRUE matches.
          if (join.getCondition() == null || truth(eval(join.getCondition(), new Ctx(joined, row, null, "on clause"))) == Boolean.TRUE) {
            joined.rows.add(row);
            matched = true;
            unmatched.remove(r);
          }
        }
        if (!matched && join.getJoinType().equals("LEFT")) {
          // Arrays.copyOf pads the right columns with nulls.
          joined.rows.add(Arrays.copyOf(l, l.length + right.names.size()));
        }
      }
      for (Object[] r : unmatched) {
        // Unmatched right rows go after all other rows, with nulls for the left columns.
        Object[] row = new Object[rel.names.size() + r.length];
        System.arraycopy(r, 0, row, rel.names.size(), r.length);
        joined.rows.add(row);
      }
      rel = joined;
    }
    return rel;
  }

  private Rel source(QuerySpec spec) throws Exception {
    Rel rel;
    if (spec.getNestedSpec() != null) {
      rel = from(spec.getNestedSpec());
    } else {
      // A tables function that is null, or returns null, makes the table unknown (1146), named
      // with its schema or the current database.
      ResultSpec result = spec.getSubQuery() != null ? run(spec.getSubQuery()) : tables == null ? null : tables.apply(spec.getTable());
      if (result == null) {
        String db = spec.getSchema() != null ? spec.getSchema() : database;
        throw ErrorFactory.createWithCategory(1146, ErrorCategory.SQL, "Table '{0}' doesn't exist", (db == null ? "" : db + ".") + spec.getTable());
      }
      rel = new Rel();
      for (String name : result.columns) {
        rel.add(spec.getColumn(), spec, name);
      }
      rel.rows = new ArrayList<Object[]>(result.rows);
    }
    if (spec.getFilter() != null) {
      filter(rel, spec.getFilter().getCondition(), "where clause");
    }
    // Grouping keeps only the first row of each group.
    if (spec.getGrouping() != null) {
      List<Object[]> first = new ArrayList<Object[]>();
      for (List<Object[]> g : group(rel, spec.getGrouping().getKeys()).values()) {
        first.add(g.get(0));
      }
      rel.rows = first;
    }
    if (spec.getOrdering() != null) {
      List<Ctx> rows = wrap(rel, rel.rows);
      // With no labels, every ordering item is evaluated on the row, never read as a position or
      // an alias.
      sort(rows, spec.getOrdering().getItems(), new ArrayList<String>());
      rel.rows = new ArrayList<Object[]>();
      for (Ctx c : rows) {
        rel.rows.add(c.row);
      }
    }
    return rel;
  }

  private static List<Ctx> wrap(Rel rel, List<Object[]> rows) {
    List<Ctx> list = new ArrayList<Ctx>();
    for (Object[] row : rows) {
      Ctx c = new Ctx(rel, row, null, "order clause");
      c.out = row;
      list.add(c);
    }
    return list;
  }

  private Map<List<Object>, List<Object[]>> group(Rel rel, List<Expression> keys) throws Exception {
    // LinkedHashMap keeps the groups in the order their first rows appear. Normalized keys put 'A
    // ' with 'a' and 1.0 with 1, and all-null keys form one group.
    Map<List<Object>, List<Object[]>> groups = new LinkedHashMap<List<Object>, List<Object[]>>();
    for (Object[] row : rel.rows) {
      List<Object> key = new ArrayList<Object>();
      for (Expression e : keys) {
        key.add(normalize(eval(e, new Ctx(rel, row, null, "group statement"))));
      }
      groups.computeIfAbsent(key, k -> new ArrayList<Object[]>()).add(row);
    }
    return groups;
  }

  private void filter(Rel rel, Expression condition, String clause) throws Exception {
    if (condition == null) {
      return;
    }
    List<Object[]> kept = new ArrayList<Object[]>();
    for (Object[] row : rel.rows) {
      // Only TRUE keeps a row; FALSE and NULL drop it.
      if (truth(eval(condition, new Ctx(rel, row, null, clause))) == Boolean.TRUE) {
        kept.add(row);
      }
    }
    rel.rows = kept;
  }

  private static List<Ctx> distinct(List<Ctx> rows) {
    Map<List<Object>, Ctx> seen = new LinkedHashMap<List<Object>, Ctx>();
    for (Ctx c : rows) {
      List<Object> key = new ArrayList<Object>();
      for (Object v : c.out) {
        key.add(normalize(v));
      }
      // The first of equal rows is kept, in its place; equality is that of the normalized values.
      seen.putIfAbsent(key, c);
    }
    return new ArrayList<Ctx>(seen.values());
  }

  private static boolean isColumn(Expression e) {
    // A FunctionCall is also a ColumnRef, so it has to be excluded.
    return e instanceof ColumnRef && !(e instanceof FunctionCall);
  }

  /** Returns the grouping key of a value (case and trailing spaces ignored). */
  private static Object normalize(Object v) {
    if (v instanceof Number) {
      // stripTrailingZeros gives equal numbers one form, e.g. 1, 1.0 and 1.50 - 0.50 all become 1;
      // BigDecimal.equals would otherwise tell them apart by scale.
      return decimal((Number) v).stripTrailingZeros();
    }
    return v == null ? null : text(v).replaceAll(" +$", "").toLowerCase();
  }

  private static boolean hasAggregate(List<Expression> list) {
    List<Expression> all = new ArrayList<Expression>(list);
    for (int i = 0; i < all.size(); i++) {
      if (isAggregate(all.get(i))) {
        return true;
      }
      // The list grows while it is walked by index, searching the whole tree breadth-first.
      all.addAll(all.get(i).getChildren());
    }
    return false;
  }

  private static boolean isAggregate(Expression e) {
    return e instanceof FunctionCall && Arrays.asList("COUNT", "SUM", "MIN", "MAX", "AVG").contains(((FunctionCall) e).getName().toUpperCase());
  }

  private Object eval(Expression e, Ctx c) throws Exception {
    if (e instanceof ConstantExpression) {
      SqlValue v = ((ConstantExpression) e).getSqlValue();
      return v.getType() == ValueType.NUMBER ? number(v.getText()) : v.getText();
    }
    if (e instanceof UnaryExpression) {
      Object v = eval((Expression) ((UnaryExpression) e).getValue(), c);
      if ("NOT".equals(((UnaryExpression) e).getOperator())) {
        Boolean b = truth(v);
        // NOT NULL stays NULL.
        return b == null ? null : b ? 0L : 1L;
      }
      // Any other unary operator is negation, computed as 0 - v.
      return arithmetic("-", 0L, v);
    }
    if (e instanceof BinaryPredicate) {
      BinaryPredicate b = (BinaryPredicate) e;
      Boolean l = truth(eval(b.getLeft(), c));
      boolean and = b.getOperator() == LogicalOperator.And;
      // AND with a false left side gives 0, and OR with a true left side gives 1, without
      // evaluating the right side.
      if (l != null && l != and) {
        return and ? 0L : 1L;
      }
      Boolean r = truth(eval(b.getRight(), c));
      // A deciding right side wins over a NULL left side: NULL AND 0 = 0, NULL OR 1 = 1, NULL AND
      // 1 = NULL.
      Boolean v = r != null && r != and ? (Boolean) !and : l == null || r == null ? null : (Boolean) and;
      return v == null ? null : v ? 1L : 0L;
    }
    if (e instanceof ColumnPredicate) {
      return predicate((ColumnPredicate) e, c);
    }
    if (e instanceof FunctionCall) {
      return function((FunctionCall) e, c);
    }
    ColumnRef ref = (ColumnRef) e;
    String name = ref.getName();
    if (name.startsWith("@@")) {
      String var = name.substring(2).replaceFirst("(?i)^(session|global|local)\\.", "").toLowerCase();
      if (!VARIABLES.containsKey(var)) {
        throw ErrorFactory.createWithCategory(1193, ErrorCategory.SQL, "Unknown system variable '{0}'", var);
      }
      return VARIABLES.get(var);
    }
    // User variables always read as NULL.
    if (name.startsWith("@")) {
      return null;
    }
    // Source columns resolve first, then select aliases of unqualified names (only where items are
    // set), then date keywords.
    int at = find(ref, c.rel, c.clause);
    if (at >= 0) {
      // An empty group has no row, so its columns are NULL.
      return c.row == null ? null : c.row[at];
    }
    for (int i = 0; c.items != null && ref.getTable() == null && i < c.items.size(); i++) {
      if (c.items.get(i).hasAlias() && c.items.get(i).getAlias().equalsIgnoreCase(name)) {
        return c.out[i];
      }
    }
    DateKeywordBase keyword = ref.getTable() == null ? DateKeywordBase.find(name, null) : null;
    if (keyword != null) {
      return keyword.getStart().getValue();
    }
    throw ErrorFactory.createWithCategory(1054, ErrorCategory.SQL, "Unknown column '{0}' in '{1}'", ref.getTable() == null ? name : ref.getTable() + "." + name, c.clause);
  }

  private static int find(ColumnRef ref, Rel rel, String clause) throws ServiceException {
    int found = -1;
    for (int i = 0; i < rel.names.size(); i++) {
      QuerySpec spec = rel.specs.get(i);
      // A reference made by * expansion matches through its spec's source even where the qualifier
      // differs.
      boolean sameSource = ref.getSource() != null && spec != null && ref.getSource().getSource() == spec.getSource();
      if (rel.names.get(i).equalsIgnoreCase(ref.getName())
        && (ref.getTable() == null || ref.getTable().equalsIgnoreCase(rel.qualifiers.get(i)) || sameSource)) {
        // One name found in two different specs is ambiguous; repeats within one spec resolve to
        // the first.
        if (found >= 0 && rel.specs.get(found) != spec) {
          throw ErrorFactory.createWithCategory(1052, ErrorCategory.SQL, "Column '{0}' in {1} is ambiguous", ref.getName(), clause);
        }
        found = found >= 0 ? found : i;
      }
    }
    return found;
  }

  private Object predicate(ColumnPredicate p, Ctx c) throws Exception {
    Object left = eval(p.getLeft(), c);
    Operator op = p.getOperator();
    if (op == Operator.IS || op == Operator.IS_NOT) {
      // IS and IS NOT test only for NULL and never return NULL.
      return (left == null) == (op == Operator.IS) ? 1L : 0L;
    }
    if (op == Operator.IN || op == Operator.NOT_IN) {
      Boolean found = false;
      for (Expression e : p.getValues()) {
        Object v = eval(e, c);
        // A NULL makes the result NULL unless a later value matches, e.g. 2 IN (NULL, 1) is NULL
        // but 1 IN (NULL, 1) is 1.
        if (left == null || v == null) {
          found = null;
        } else if (compare(left, v) == 0) {
          found = true;
          break;
        }
      }
      return found == null ? null : found == (op == Operator.IN) ? 1L : 0L;
    }
    DateKeywordBase keyword = keyword(p.getRight(), c);
    // A date keyword on the right is the range [start, end): = means inside, < before start, >=
    // from start, > from end, and <= before end.
    if (keyword != null && left != null && op != Operator.LIKE && op != Operator.NOT_LIKE) {
      String start = (String) keyword.getStart().getValue();
      String end = (String) keyword.getEnd().getValue();
      boolean in = compare(left, start) >= 0 && compare(left, end) < 0;
      boolean v = op == Operator.EQUAL ? in : op == Operator.NOT_EQUAL ? !in : op == Operator.SMALLER ? compare(left, start) < 0
        : op == Operator.BIGGER_EQUAL ? compare(left, start) >= 0 : op == Operator.BIGGER ? compare(left, end) >= 0 : compare(left, end) < 0;
      return v ? 1L : 0L;
    }
    Object right = eval(p.getRight(), c);
    if (left == null || right == null) {
      return null;
    }
    if (op == Operator.LIKE || op == Operator.NOT_LIKE) {
      return like(text(left), text(right)) == (op == Operator.LIKE) ? 1L : 0L;
    }
    int r = compare(left, right);
    boolean v = op == Operator.EQUAL ? r == 0 : op == Operator.NOT_EQUAL ? r != 0 : op == Operator.SMALLER ? r < 0
      : op == Operator.SMALLER_EQUAL ? r <= 0 : op == Operator.BIGGER ? r > 0 : r >= 0;
    return v ? 1L : 0L;
  }

  /** Returns the date keyword an operand names (TODAY, when no column has that name), or null. */
  private static DateKeywordBase keyword(Expression e, Ctx c) throws ServiceException {
    if (!isColumn(e) || ((ColumnRef) e).getTable() != null || find((ColumnRef) e, c.rel, c.clause) >= 0) {
      return null;
    }
    return DateKeywordBase.find(((ColumnRef) e).getName(), null);
  }

  private Object function(FunctionCall f, Ctx c) throws Exception {
    String name = f.getName().toUpperCase();
    List<?> args = f.getArguments();
    if (name.equals("CASE")) {
      // A null first argument marks a searched CASE; after it come WHEN/THEN pairs, and an odd
      // last argument is the ELSE.
      Object base = args.get(0) == null ? null : eval((Expression) args.get(0), c);
      int i = 1;
      for (; i + 1 < args.size(); i += 2) {
        Object when = eval((Expression) args.get(i), c);
        // In a simple CASE a NULL operand or WHEN value never matches.
        boolean hit = args.get(0) == null ? truth(when) == Boolean.TRUE : base != null && when != null && compare(base, when) == 0;
        if (hit) {
          return eval((Expression) args.get(i + 1), c);
        }
      }
      return i < args.size() ? eval((Expression) args.get(i), c) : null;
    }
    // Aggregates are handled before evaluating arguments, since they evaluate them per row of the
    // group.
    if (isAggregate(f)) {
      return aggregate(name, f, c);
    }
    Object[] values = new Object[args.size()];
    for (int i = 0; i < values.length; i++) {
      values[i] = eval((Expression) args.get(i), c);
    }
    if ("+-*/%".contains(name)) {
      return arithmetic(name, values[0], values[1]);
    }
    // The key includes the arity, e.g. "IFNULL/2"; other arities fall through to the general
    // lookup.
    switch (name + "/" + values.length) {
      case "ISNULL/1":
        return values[0] == null ? 1L : 0L;
      case "IFNULL/2":
        return values[0] != null ? values[0] : values[1];
      case "IF/3":
        return truth(values[0]) == Boolean.TRUE ? values[1] : values[2];
      case "UPPER/1":
      case "UCASE/1":
      case "LOWER/1":
      case "LCASE/1":
        return values[0] == null ? null : name.startsWith("U") ? text(values[0]).toUpperCase() : text(values[0]).toLowerCase();
      case "DATABASE/0":
      case "SCHEMA/0":
        return database;
      case "VERSION/0":
        return VARIABLES.get("version");
      default:
    }
    if (name.equals("CONCAT") || name.equals("COALESCE")) {
      StringBuilder sb = new StringBuilder();
      for (Object v : values) {
        if (name.equals("COALESCE") && v != null) {
          return v;
        }
        // CONCAT is NULL if any argument is; COALESCE gives its first non-null argument, or NULL.
        if (v == null && name.equals("CONCAT")) {
          return null;
        }
        sb.append(text(v));
      }
      return name.equals("CONCAT") ? sb.toString() : null;
    }
    AbstractFunction function = AbstractFunction.find(name);
    if (function == null) {
      throw ErrorFactory.createWithCategory(1305, ErrorCategory.SQL, "FUNCTION {0} does not exist", (database == null ? "" : database + ".") + f.getName());
    }
    return function.call(new EvalContext(), values);
  }

  private Object aggregate(String name, FunctionCall f, Ctx c) throws Exception {
    // Aggregates need a group (c.group is null outside one) and exactly one argument.
    if (c.group == null || f.getArguments().size() != 1) {
      throw ErrorFactory.createWithCategory(1111, ErrorCategory.SQL, "Invalid use of group function");
    }
    Expression arg = (Expression) f.getArguments().get(0);
    boolean star = isColumn(arg) && ((ColumnRef) arg).getName().equals("*");
    List<Object> values = new ArrayList<Object>();
    for (Object[] row : c.group) {
      // COUNT(*) counts every row, while any other argument skips NULLs.
      Object v = star ? 1L : eval(arg, new Ctx(c.rel, row, null, c.clause));
      if (v != null) {
        values.add(v);
      }
    }
    if (name.equals("COUNT")) {
      // COUNT of nothing is 0; the other aggregates give NULL.
      return (long) values.size();
    }
    if (values.isEmpty()) {
      return null;
    }
    Object result = values.get(0);
    for (Object v : values.subList(1, values.size())) {
      int r = compare(v, result);
      result = name.equals("MIN") ? (r < 0 ? v : result) : name.equals("MAX") ? (r > 0 ? v : result) : arithmetic("+", result, v);
    }
    if (name.equals("SUM") || name.equals("AVG")) {
      // A single SUM value goes through 0 + v, so a string becomes a number, e.g. SUM('3') = 3.0.
      Number sum = toNumber(name.equals("SUM") && values.size() == 1 ? arithmetic("+", 0L, result) : result);
      if (name.equals("SUM")) {
        return sum instanceof Double ? sum : decimal(sum);
      }
      // An exact AVG keeps four more decimals than the sum, e.g. AVG(1, 2) = 3 / 2 = 1.5000.
      return sum instanceof Double ? (Object) (sum.doubleValue() / values.size())
        : decimal(sum).divide(BigDecimal.valueOf(values.size()), Math.max(decimal(sum).scale(), 0) + 4, RoundingMode.HALF_UP);
    }
    return result;
  }

  private static Object number(String text) {
    if (text.matches(".*[eE].*")) {
      return Double.parseDouble(text);
    }
    BigDecimal d = new BigDecimal(text);
    // Only integers that fit a signed long become Long; "9223372036854775808" and "1.0" stay
    // BigDecimal, and exponents give Double.
    return text.matches("-?\\d+") && d.toBigInteger().bitLength() < 64 ? (Object) d.longValue() : d;
  }

  /** Returns the value as a number: strings by their leading numeric part (MySQL reads 'abc' as 0). */
  private static Number toNumber(Object v) {
    if (v instanceof Number) {
      return (Number) v;
    }
    Matcher m = NUMERIC.matcher(text(v));
    // A string always gives a Double, e.g. "12abc" gives 12.0 and "abc" gives 0.0.
    return m.find() ? Double.parseDouble(m.group().trim()) : 0.0;
  }

  private static BigDecimal decimal(Number n) {
    // BigDecimal.valueOf reads the double's shortest decimal form, so 0.1 stays 0.1.
    return n instanceof BigDecimal ? (BigDecimal) n : n instanceof Double || n instanceof Float ? BigDecimal.valueOf(n.doubleValue())
      : new BigDecimal(n.toString());
  }

  private static Object arithmetic(String op, Object a, Object b) {
    if (a == null || b == null) {
      return null;
    }
    Number x = toNumber(a);
    Number y = toNumber(b);
    // Division or remainder by zero gives NULL.
    if ((op.equals("/") || op.equals("%")) && y.doubleValue() == 0) {
      return null;
    }
    if (x instanceof Double || y instanceof Double) {
      double p = x.doubleValue();
      double q = y.doubleValue();
      return op.equals("+") ? p + q : op.equals("-") ? p - q : op.equals("*") ? p * q : op.equals("/") ? p / q : p % q;
    }
    BigDecimal p = decimal(x);
    BigDecimal q = decimal(y);
    // Division keeps four more decimals than the dividend, e.g. 1 / 3 = 0.3333 and 7.5 / 2 =
    // 3.75000.
    BigDecimal r = op.equals("+") ? p.add(q) : op.equals("-") ? p.subtract(q) : op.equals("*") ? p.multiply(q)
      : op.equals("/") ? p.divide(q, Math.max(p.scale(), 0) + 4, RoundingMode.HALF_UP) : p.remainder(q);
    // Two Longs give a Long except for division or a result beyond long, e.g. 1 + 2 = 3 but 4 / 2
    // = 2.0000.
    if (x instanceof Long && y instanceof Long && !op.equals("/") && r.toBigInteger().bitLength() < 64) {
      return r.longValue();
    }
    return r;
  }

  /** Returns true, false or null (unknown) for a value used as a condition. */
  private static Boolean truth(Object v) {
    // Strings count by their leading number, so 'abc' is false and '1x' is true.
    return v == null ? null : toNumber(v).doubleValue() != 0;
  }

  private static String text(Object v) {
    if (v instanceof byte[]) {
      return new String((byte[]) v, StandardCharsets.UTF_8);
    }
    if (v instanceof BigDecimal) {
      // toPlainString writes no exponent, so a stripped 1E+1 prints as "10".
      return ((BigDecimal) v).toPlainString();
    }
    // Whole doubles below 1e15 print without ".0", e.g. 3.0 prints as "3".
    if (v instanceof Double && (Double) v == Math.rint((Double) v) && Math.abs((Double) v) < 1e15) {
      return String.valueOf(((Double) v).longValue());
    }
    return String.valueOf(v);
  }

  /** Compares non-null values: as numbers if either is one, else as text ignoring case and trailing spaces. */
  private static int compare(Object a, Object b) {
    if (a instanceof Number && b instanceof Number) {
      return decimal((Number) a).compareTo(decimal((Number) b));
    }
    if (a instanceof Number || b instanceof Number) {
      // Mixed operands compare as doubles, so 'abc' equals 0.
      return Double.compare(toNumber(a).doubleValue(), toNumber(b).doubleValue());
    }
    return text(a).replaceAll(" +$", "").compareToIgnoreCase(text(b).replaceAll(" +$", ""));
  }

  private static boolean like(String s, String pattern) {
    StringBuilder regex = new StringBuilder();
    for (int i = 0; i < pattern.length(); i++) {
      char ch = pattern.charAt(i);
      // A backslash makes the next character literal; a trailing one is a literal backslash.
      if (ch == '\\' && i + 1 < pattern.length()) {
        regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
      } else {
        regex.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
      }
    }
    // DOTALL lets % and _ match newlines, and the pattern must match the whole string.
    return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL).matcher(s).matches();
  }
}
