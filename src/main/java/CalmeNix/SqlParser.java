package CalmeNix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Reads one SQL statement into its AST (a hand-written recursive-descent parser). */
final class SqlParser {
  /**
   * Token kinds, kept at index 0 of each tokens entry; indexes 1 and 2 hold the start and end
   * offsets in sql.
   */
  private static final int WORD = 0, QUOTED = 1, STRING = 2, NUMBER = 3, SYMBOL = 4, END = 5;
  /**
   * Words that isName() refuses unless they are quoted; LEFT and RIGHT can still be called as
   * functions.
   */
  private static final Set<String> RESERVED = new HashSet<String>(Arrays.asList(("SELECT FROM WHERE GROUP BY HAVING ORDER "
    + "LIMIT OFFSET UNION ALL DISTINCT AS ON USING JOIN INNER LEFT RIGHT CROSS OUTER STRAIGHT_JOIN AND OR NOT IN IS "
    + "LIKE BETWEEN NULL CASE WHEN THEN ELSE END INTO VALUES SET ASC DESC").split(" ")));

  private final String sql;
  private final ParserConfig config;
  /**
   * Parallel to texts: entry i of both lists describes token i. The list always ends with one END
   * token, so looking one past a non-END token stays in range.
   */
  private final List<int[]> tokens = new ArrayList<int[]>();
  private final List<String> texts = new ArrayList<String>();
  private int pos;
  /**
   * The SELECT being parsed, so that a nested SELECT gets it as its parent query for column
   * resolution.
   */
  private Query current;

  /** Constructs a parser for one statement. */
  public SqlParser(String sql, ParserConfig config) {
    this.sql = sql;
    this.config = config;
  }

  /** Parses the statement; MySQL's syntax error (1064) when it is not one this parser reads. */
  public SqlStatement parse() throws ServiceException {
    tokenize();
    SqlStatement s;
    if (is("SELECT") || is("(")) {
      s = union();
    } else if (accept("INSERT")) {
      s = insert();
    } else if (accept("UPDATE") || accept("DELETE")) {
      // pos - 1 is the word just accepted.
      s = change(texts.get(pos - 1).equalsIgnoreCase("UPDATE"));
    } else if (accept("EXEC") || accept("EXECUTE") || accept("CALL")) {
      s = execute();
    } else if (accept("SET")) {
      // client session settings: accepted, not kept
      while (kind() != END && !is(";")) {
        pos++;
      }
      s = new Query(StatementType.SET);
    } else {
      throw error();
    }
    // One optional ';' and then the end: a second statement is a syntax error.
    accept(";");
    if (kind() != END) {
      throw error();
    }
    return s;
  }

  private void tokenize() throws ServiceException {
    int i = 0;
    int n = sql.length();
    while (true) {
      while (i < n && Character.isWhitespace(sql.charAt(i))) {
        i++;
      }
      // Checked after whitespace. An unterminated comment runs to the end of the text, and '--'
      // needs no following space here.
      if (sql.startsWith("--", i) || sql.startsWith("/*", i)) {
        boolean line = sql.charAt(i) == '-';
        int e = sql.indexOf(line ? "\n" : "*/", i + 2);
        i = e < 0 ? n : e + (line ? 1 : 2);
        continue;
      }
      if (i >= n) {
        add(END, n, n, "");
        return;
      }
      int start = i;
      char c = sql.charAt(i);
      if (c == '\'' || c == '"' || c == '`') {
        StringBuilder sb = new StringBuilder();
        for (i++; ; ) {
          if (i >= n) {
            // For an unterminated quote, the error points at the opening quote.
            throw error(start);
          }
          char d = sql.charAt(i++);
          // A doubled quote character stands for one: 'it''s' gives it's.
          if (d == c && (i >= n || sql.charAt(i) != c)) {
            break;
          }
          if (d == c) {
            i++;
          } else if (d == '\\' && c != '`' && i < n) {
            d = sql.charAt(i++);
            int k = "ntr0".indexOf(d);
            // \% and \_ keep their backslash, so LIKE still sees an escaped wildcard; any other
            // escaped character becomes itself.
            sb.append(d == '%' || d == '_' ? "\\" : "");
            d = k >= 0 ? "\n\t\r\0".charAt(k) : d;
          }
          sb.append(d);
        }
        // Backticks always quote a name; double quotes do so only with ANSI quotes and otherwise
        // make a string.
        add(c == '`' || c == '"' && config.isAnsiQuotes() ? QUOTED : STRING, start, i, sb.toString());
      } else if (Character.isDigit(c) || c == '.' && i + 1 < n && Character.isDigit(sql.charAt(i + 1))) {
        // Digits and dots run together, so '1.2.3' is one NUMBER token.
        while (i < n && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.')) {
          i++;
        }
        // An exponent is taken only with a digit after it, as in '1e5' or '1E-3'; in '1e' the e
        // starts a word.
        if (i + 1 < n && (sql.charAt(i) == 'e' || sql.charAt(i) == 'E') && (Character.isDigit(sql.charAt(i + 1))
          || i + 2 < n && "+-".indexOf(sql.charAt(i + 1)) >= 0 && Character.isDigit(sql.charAt(i + 2)))) {
          for (i += 2; i < n && Character.isDigit(sql.charAt(i)); i++) {
          }
        }
        add(NUMBER, start, i, sql.substring(start, i));
      } else if (isWordChar(c) || c == '@') {
        // Only a word that starts with '@' may continue with '@' and '.', so '@@session.x' is one
        // token while 't.c' is three.
        for (i++; i < n && (isWordChar(sql.charAt(i)) || c == '@' && (sql.charAt(i) == '@' || sql.charAt(i) == '.')); i++) {
        }
        add(WORD, start, i, sql.substring(start, i));
      } else {
        String two = sql.substring(i, Math.min(n, i + 2));
        // The listed two-character operators form one token; anything else is a one-character
        // symbol.
        i += Arrays.asList("<=", ">=", "<>", "!=", "||", "&&").contains(two) ? 2 : 1;
        add(SYMBOL, start, i, sql.substring(start, i));
      }
    }
  }

  private static boolean isWordChar(char c) {
    return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
  }

  private void add(int kind, int start, int end, String text) {
    tokens.add(new int[] { kind, start, end });
    texts.add(text);
  }

  private int kind() {
    return tokens.get(pos)[0];
  }

  private String text() {
    return texts.get(pos);
  }

  private boolean is(String word) {
    return (kind() == WORD || kind() == SYMBOL) && text().equalsIgnoreCase(word);
  }

  private boolean accept(String word) {
    if (is(word)) {
      pos++;
      return true;
    }
    return false;
  }

  private void expect(String word) throws ServiceException {
    if (!accept(word)) {
      throw error();
    }
  }

  private ServiceException error() {
    return error(tokens.get(pos)[1]);
  }

  private ServiceException error(int at) {
    String near = sql.substring(at, Math.min(sql.length(), at + 80));
    int line = sql.substring(0, at).split("\n", -1).length;
    return ErrorFactory.createWithCategory(1064, ErrorCategory.SQL, "You have an error in your SQL syntax; check the manual "
      + "that corresponds to your MySQL server version for the right syntax to use near '{0}' at line {1}", near, line);
  }

  private boolean isName() {
    // Quoted text is always a name, even a reserved word; words starting with '@' are variables,
    // not names.
    return kind() == QUOTED || kind() == WORD && !RESERVED.contains(text().toUpperCase()) && !text().startsWith("@");
  }

  private String identifier() throws ServiceException {
    if (!isName()) {
      throw error();
    }
    return texts.get(pos++);
  }

  private Node union() throws ServiceException {
    Node node = term();
    while (accept("UNION")) {
      // Plain UNION and UNION DISTINCT both give all = false.
      boolean all = !accept("DISTINCT") && accept("ALL");
      node = new CompoundStatement(node, term(), all);
    }
    // ORDER BY and LIMIT after the last term apply to the whole compound.
    orderAndLimit(node);
    // term() resolved the query before its ORDER BY was read; resolving again binds the order
    // items, and refs already bound are skipped.
    if (node instanceof Query) {
      resolve((Query) node);
    }
    return node;
  }

  private Node term() throws ServiceException {
    if (accept("(")) {
      Node n = union();
      expect(")");
      return n;
    }
    expect("SELECT");
    Query q = new Query(StatementType.SELECT);
    // Saved and restored so that each nested SELECT points at the right parent.
    Query outer = current;
    q.setParentQuery(outer);
    current = q;
    q.setDistinct(accept("DISTINCT"));
    accept("ALL");
    do {
      int start = tokens.get(pos)[1];
      Expression e = expr();
      // Keeps the original spelling, from the first to the last token of the expression.
      e.setText(sql.substring(start, tokens.get(pos - 1)[2]));
      // AS is optional: a name or a string right after the expression is its alias.
      if (accept("AS") || isName() || kind() == STRING) {
        if (!isName() && kind() != STRING) {
          throw error();
        }
        e.setAlias(texts.get(pos++));
      }
      q.getColumns().add(e);
    } while (accept(","));
    // FROM DUAL leaves the query without a source.
    if (accept("FROM") && !accept("DUAL")) {
      q.setQuerySpec(fromList(q));
    }
    if (accept("WHERE")) {
      q.setWhereItems(conjuncts(expr()), false);
    }
    if (accept("GROUP")) {
      expect("BY");
      q.getGroupBy().addAll(list());
    }
    if (accept("HAVING")) {
      // HAVING conditions are stored in the same list form, flagged true.
      q.setWhereItems(conjuncts(expr()), true);
    }
    resolve(q);
    current = outer;
    return q;
  }

  private static ObjectList<WhereItem> conjuncts(Expression e) {
    ObjectList<WhereItem> list = new ObjectList<WhereItem>();
    // Flattens a top-level AND chain: 'a AND (b AND c)' gives three items, while an OR stays one
    // item.
    if (e instanceof BinaryPredicate && ((BinaryPredicate) e).getOperator() == LogicalOperator.And) {
      list.addAll(conjuncts(((BinaryPredicate) e).getLeft()));
      list.addAll(conjuncts(((BinaryPredicate) e).getRight()));
    } else {
      list.add(new WhereItem(e));
    }
    return list;
  }

  private void orderAndLimit(Node node) throws ServiceException {
    if (accept("ORDER")) {
      expect("BY");
      ObjectList<OrderItem> items = new ObjectList<OrderItem>();
      do {
        Expression e = expr();
        boolean desc = !accept("ASC") && accept("DESC");
        items.add(new OrderItem(e, desc));
      } while (accept(","));
      node.setOrderItems(items);
    }
    if (accept("LIMIT")) {
      Expression count = number();
      Expression offset = null;
      // 'LIMIT 5, 10' gives offset 5 and count 10, the same as 'LIMIT 10 OFFSET 5'.
      if (accept(",")) {
        offset = count;
        count = number();
      } else if (accept("OFFSET")) {
        offset = number();
      }
      node.setLimit(count, offset);
    }
  }

  private Expression number() throws ServiceException {
    // Only unsigned integer literals are allowed: '1.5' and '-1' are syntax errors.
    if (kind() != NUMBER || !text().matches("\\d+")) {
      throw error();
    }
    return new ConstantExpression(new SqlValue(ValueType.NUMBER, texts.get(pos++)));
  }

  private QuerySpec fromList(Query q) throws ServiceException {
    QuerySpec first = fromItem(q);
    QuerySpec last = first;
    while (true) {
      String type = "INNER";
      String hint = null;
      // A comma joins as CROSS; the word CROSS needs JOIN after it.
      if (accept(",") || accept("CROSS")) {
        type = "CROSS";
        if (texts.get(pos - 1).equalsIgnoreCase("CROSS")) {
          expect("JOIN");
        }
      } else if (accept("LEFT")) {
        accept("OUTER");
        expect("JOIN");
        type = "LEFT";
      } else if (accept("RIGHT")) {
        accept("OUTER");
        expect("JOIN");
        type = "RIGHT";
      } else if (accept("STRAIGHT_JOIN")) {
        hint = "STRAIGHT_JOIN";
      } else if (accept("INNER")) {
        expect("JOIN");
      } else if (!accept("JOIN")) {
        return first;
      }
      QuerySpec right = fromItem(q);
      Expression on = null;
      ObjectList<String> using = null;
      if (accept("ON")) {
        on = expr();
      } else if (accept("USING")) {
        expect("(");
        using = new ObjectList<String>();
        do {
          String c = identifier();
          using.add(c);
          // USING(c) becomes last.c = right.c for each column, AND-ed together, qualified by each
          // side's getColumn().
          Expression eq = new ColumnPredicate(new ColumnRef(last.getColumn(), c), Operator.EQUAL, new ColumnRef(right.getColumn(), c));
          on = on == null ? eq : new BinaryPredicate(LogicalOperator.And, on, eq);
        } while (accept(","));
        expect(")");
      }
      // A CROSS join with a condition is stored as INNER. Each join hangs on the item before it,
      // which is the chain resolve() follows through getRightInput().
      last.setJoin(new JoinSpec(on != null && type.equals("CROSS") ? "INNER" : type, right, on, hint, using));
      last = right;
    }
  }

  private QuerySpec fromItem(Query q) throws ServiceException {
    QuerySpec.Builder b;
    if (accept("(")) {
      // '(' followed by SELECT or '(' is a subquery; anything else is a parenthesised join list.
      if (is("SELECT") || is("(")) {
        b = QuerySpec.builder(null, null, null).withSubQuery(union());
      } else {
        b = QuerySpec.builder(null, null, null).withNestedSpec(fromList(q));
      }
      expect(")");
    } else {
      b = table();
    }
    if (accept("AS") || isName()) {
      b.withAlias(identifier());
    }
    return b.withStatement(q).build();
  }

  private QuerySpec.Builder table() throws ServiceException {
    String name = identifier();
    // 'a.b' passes a and b as the first two builder arguments; a single name goes second, with
    // null first.
    return accept(".") ? QuerySpec.builder(name, identifier(), null) : QuerySpec.builder(null, name, null);
  }

  private ObjectList<Expression> list() throws ServiceException {
    ObjectList<Expression> list = new ObjectList<Expression>();
    do {
      list.add(expr());
    } while (accept(","));
    return list;
  }

  private Expression expr() throws ServiceException {
    Expression e = and();
    // Precedence from lowest: OR (also '||', not concatenation), AND ('&&'), NOT, comparisons, +
    // -, * / % MOD, unary signs.
    while (accept("OR") || accept("||")) {
      e = new BinaryPredicate(LogicalOperator.Or, e, and());
    }
    return e;
  }

  private Expression and() throws ServiceException {
    Expression e = not();
    while (accept("AND") || accept("&&")) {
      e = new BinaryPredicate(LogicalOperator.And, e, not());
    }
    return e;
  }

  private Expression not() throws ServiceException {
    return accept("NOT") ? new UnaryExpression("NOT", not()) : predicate();
  }

  private Expression predicate() throws ServiceException {
    Expression e = arithmetic(0);
    while (true) {
      // The index into SYMBOLS is used as the Operator ordinal, so both must keep the same order.
      // '<>' is read as '!='.
      int i = kind() == SYMBOL ? ColumnPredicate.SYMBOLS.indexOf(text().replace("<>", "!=")) : -1;
      if (i >= 0) {
        pos++;
        e = new ColumnPredicate(e, Operator.values()[i], arithmetic(0));
        continue;
      }
      if (accept("IS")) {
        boolean not = accept("NOT");
        expect("NULL");
        e = new ColumnPredicate(e, not ? Operator.IS_NOT : Operator.IS, new ConstantExpression(SqlValue.nullValue()));
        continue;
      }
      // A NOT that is not followed by IN, LIKE or BETWEEN is given back to the caller.
      boolean not = accept("NOT");
      if (accept("IN")) {
        expect("(");
        e = new ColumnPredicate(e, not ? Operator.NOT_IN : Operator.IN, list());
        expect(")");
      } else if (accept("LIKE")) {
        e = new ColumnPredicate(e, not ? Operator.NOT_LIKE : Operator.LIKE, arithmetic(0));
      } else if (accept("BETWEEN")) {
        Expression low = arithmetic(0);
        // The low bound is read at arithmetic level, so this AND belongs to BETWEEN, not to a
        // logical AND.
        expect("AND");
        // 'e BETWEEN lo AND hi' becomes e >= lo AND e <= hi, with both sides sharing the same e.
        Expression range = new BinaryPredicate(LogicalOperator.And, new ColumnPredicate(e, Operator.BIGGER_EQUAL, low),
          new ColumnPredicate(e, Operator.SMALLER_EQUAL, arithmetic(0)));
        e = not ? new UnaryExpression("NOT", range) : range;
      } else {
        pos -= not ? 1 : 0;
        return e;
      }
    }
  }

  private Expression arithmetic(int level) throws ServiceException {
    String ops = level == 0 ? "+-" : "*/%";
    Expression e = level == 0 ? arithmetic(1) : unary();
    // Left-associative: 'a - b - c' is (a - b) - c. MOD is the same operator as '%'.
    while (kind() == SYMBOL && text().length() == 1 && ops.contains(text()) || level == 1 && is("MOD")) {
      ObjectList<Expression> args = new ObjectList<Expression>();
      String op = texts.get(pos++);
      args.add(e);
      args.add(level == 0 ? arithmetic(1) : unary());
      e = new FunctionCall(op.equalsIgnoreCase("MOD") ? "%" : op, args);
    }
    return e;
  }

  private Expression unary() throws ServiceException {
    if (accept("-")) {
      // A '-' right before a number folds into one constant: '-3' is the literal -3.
      if (kind() == NUMBER) {
        return new ConstantExpression(new SqlValue(ValueType.NUMBER, "-" + texts.get(pos++)));
      }
      return new UnaryExpression("-", unary());
    }
    if (accept("!")) {
      return new UnaryExpression("NOT", unary());
    }
    accept("+");
    return primary();
  }

  private Expression primary() throws ServiceException {
    String t = text();
    int k = kind();
    if (k == NUMBER || k == STRING) {
      pos++;
      return new ConstantExpression(new SqlValue(k == NUMBER ? ValueType.NUMBER : ValueType.STRING, t));
    }
    if (accept("NULL")) {
      return new ConstantExpression(SqlValue.nullValue());
    }
    if (accept("TRUE") || accept("FALSE")) {
      // TRUE and FALSE become the numbers 1 and 0.
      return new ConstantExpression(new SqlValue(ValueType.NUMBER, t.equalsIgnoreCase("TRUE") ? "1" : "0"));
    }
    // '*', '?' and @variables become column refs without a table.
    if (is("*") || is("?") || k == WORD && t.startsWith("@")) {
      pos++;
      return new ColumnRef(null, t);
    }
    if (accept("(")) {
      Expression e = expr();
      expect(")");
      return e;
    }
    if (accept("CASE")) {
      ObjectList<Expression> args = new ObjectList<Expression>();
      // The first argument is the CASE operand, or null for 'CASE WHEN ...'; WHEN/THEN pairs
      // follow, and ELSE comes last. 'CASE x WHEN 1 THEN 'a' ELSE 'b' END' gives [x, 1, 'a', 'b'].
      args.add(is("WHEN") ? null : expr());
      while (accept("WHEN")) {
        args.add(expr());
        expect("THEN");
        args.add(expr());
      }
      // At least one WHEN is required.
      if (args.size() == 1) {
        throw error();
      }
      if (accept("ELSE")) {
        args.add(expr());
      }
      expect("END");
      return new FunctionCall("CASE", args);
    }
    // A word followed by '(' is a call unless it is reserved; LEFT and RIGHT are let through as
    // functions. pos + 1 exists because this token is not END.
    if (k == WORD && texts.get(pos + 1).equals("(") && (!RESERVED.contains(t.toUpperCase()) || is("LEFT") || is("RIGHT"))) {
      pos += 2;
      ObjectList<Expression> args = is(")") ? new ObjectList<Expression>() : list();
      expect(")");
      return new FunctionCall(t, args);
    }
    String name = identifier();
    if (!accept(".")) {
      return new ColumnRef(null, name);
    }
    if (accept("*")) {
      return new ColumnRef(name, "*");
    }
    String column = identifier();
    // 'a.b.c' keeps b as the table and c as the column; a is dropped.
    return accept(".") ? new ColumnRef(column, identifier()) : new ColumnRef(name, column);
  }

  private Query insert() throws ServiceException {
    // INTO is optional, and VALUE is taken like VALUES.
    accept("INTO");
    Query q = target(StatementType.INSERT);
    if (accept("(")) {
      do {
        q.getColumns().add(new ColumnRef(null, identifier()));
      } while (accept(","));
      expect(")");
    }
    if (!accept("VALUES")) {
      expect("VALUE");
    }
    do {
      expect("(");
      q.getRows().add(list());
      expect(")");
    } while (accept(","));
    return resolve(q);
  }

  private Query change(boolean update) throws ServiceException {
    if (!update) {
      expect("FROM");
    }
    Query q = target(update ? StatementType.UPDATE : StatementType.DELETE);
    if (update) {
      expect("SET");
      ObjectList<Expression> row = new ObjectList<Expression>();
      do {
        // Targets are read with primary(), so 't.c = ...' works; the values go into one row,
        // parallel to the columns.
        q.getColumns().add(primary());
        expect("=");
        row.add(expr());
      } while (accept(","));
      q.getRows().add(row);
    }
    if (accept("WHERE")) {
      q.setWhereItems(conjuncts(expr()), false);
    }
    orderAndLimit(q);
    return resolve(q);
  }

  private Query execute() throws ServiceException {
    Query q = new Query(StatementType.EXECUTE);
    q.setQuerySpec(table().withStatement(q).build());
    boolean paren = accept("(");
    ObjectList<Expression> row = new ObjectList<Expression>();
    if (!is(")") && !is(";") && kind() != END) {
      do {
        String name = String.valueOf(row.size() + 1);
        // 'name = expr' or '@name = expr' names the argument (without the '@'); others are named
        // by position, counting all arguments before them: 'EXEC p @a = 1, 2' gives a and 2.
        if ((kind() == WORD || kind() == QUOTED) && texts.get(pos + 1).equals("=")) {
          name = text().startsWith("@") ? text().substring(1) : text();
          pos += 2;
        }
        q.getColumns().add(new ColumnRef(null, name));
        row.add(expr());
      } while (accept(","));
    }
    if (paren) {
      expect(")");
    }
    q.getRows().add(row);
    return q;
  }

  private Query target(StatementType type) throws ServiceException {
    Query q = new Query(type);
    q.setQuerySpec(fromItem(q));
    // The target must be a table, not a subquery or a join list.
    if (q.getQuerySpec().getTable() == null) {
      throw error();
    }
    return q;
  }

  private Query resolve(Query q) {
    List<Expression> all = new ArrayList<Expression>(q.getColumns());
    for (WhereItem w : q.getWhereItems()) {
      all.add(w.getCondition());
    }
    for (WhereItem w : q.getHavingItems()) {
      all.add(w.getCondition());
    }
    all.addAll(q.getGroupBy());
    for (OrderItem o : q.getOrderItems()) {
      all.add(o.getExpression());
    }
    for (ObjectList<Expression> row : q.getRows()) {
      all.addAll(row);
    }
    for (JoinSpec j = q.getQuerySpec() == null ? null : q.getQuerySpec().getJoin(); j != null; j = j.getRightInput().getJoin()) {
      if (j.getCondition() != null) {
        all.add(j.getCondition());
      }
    }
    // Index loop on purpose: children are appended during the walk, so every nested expression is
    // visited; a for-each would throw ConcurrentModificationException.
    for (int i = 0; i < all.size(); i++) {
      Expression e = all.get(i);
      all.addAll(e.getChildren());
      // Function calls, non-refs and refs that already have a source are skipped, so resolving
      // twice is harmless.
      if (!(e instanceof ColumnRef) || e instanceof FunctionCall || ((ColumnRef) e).getSource() != null) {
        continue;
      }
      ColumnRef ref = (ColumnRef) e;
      // Walks out through the parent queries until one binds the ref, so a subquery can use outer
      // columns.
      for (Query s = q; s != null && ref.getSource() == null; s = s.getParentQuery()) {
        ObjectList<QuerySpec> sources = s.getQuerySpec() == null ? new ObjectList<QuerySpec>() : s.getQuerySpec().getSources();
        for (QuerySpec spec : sources) {
          // An unqualified ref binds only when the query has exactly one source; a qualified one
          // matches getColumn() ignoring case, and the last match wins.
          if (ref.getTable() == null ? sources.size() == 1 : ref.getTable().equalsIgnoreCase(spec.getColumn())) {
            ref.setSource(spec);
          }
        }
      }
    }
    return q;
  }
}
