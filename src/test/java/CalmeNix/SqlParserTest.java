package CalmeNix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

/** The SQL parser and the local evaluation of statements. */
class SqlParserTest {
  /**
   * Rows 1 and 4 are created today, so the TODAY tests pass on any day; Cid has a null salary and
   * a null creation time.
   */
  private static ResultSpec emp() {
    String today = LocalDate.now() + " 10:00:00";
    List<Object[]> rows = new ArrayList<Object[]>(Arrays.asList(new Object[] { 1L, "Ann", "IT", 100L, null, today },
      new Object[] { 2L, "bob", "IT", 50L, 1L, "2001-01-01 00:00:00" }, new Object[] { 3L, "Cid", "HR", null, 1L, null },
      new Object[] { 4L, "Dee", "HR", 70L, 2L, today }));
    return new ResultSpec(Arrays.asList("id", "name", "dept", "sal", "boss", "created"), rows);
  }

  private static ParsedRequest parse(String sql) throws Exception {
    return ParsedRequest.parse(sql, ParserRegistry.getDefault());
  }

  private static ResultSpec eval(String sql) throws Exception {
    // Only emp resolves, in any letter case, and "db1" is the current database that DATABASE()
    // returns and that error texts name.
    return QueryPlan.evaluate(parse(sql).getStatement(), name -> name.equalsIgnoreCase("emp") ? emp() : null, "db1");
  }

  /** The rows as text, one "a|b" string per row. */
  private static String rows(String sql) throws Exception {
    List<String> out = new ArrayList<String>();
    for (Object[] row : eval(sql).rows) {
      // A null is shown as "null".
      out.add(Arrays.stream(row).map(String::valueOf).collect(Collectors.joining("|")));
    }
    return String.join(",", out);
  }

  private static String error(String sql) {
    return assertThrows(ServiceException.class, () -> eval(sql)).getMessage();
  }

  @Test
  void noTableSelectNamesColumnsAsWritten() throws Exception {
    ResultSpec r = eval("SELECT REVERSE('abc'), 1+2*3, 'it''s', @@version_comment, DATABASE() AS d");
    // Headings are the source text as written: spacing is kept and the doubled quote is collapsed.
    assertEquals(Arrays.asList("REVERSE('abc')", "1+2*3", "it's", "@@version_comment", "d"), r.columns);
    assertEquals("cba", r.rows.get(0)[0]);
    assertEquals(7L, r.rows.get(0)[1]);
    assertEquals("db1", r.rows.get(0)[4]);
  }

  @Test
  void precedence() throws Exception {
    // AND binds tighter than OR, NOT applies to the whole comparison, and division gives four
    // decimals (10 / 4 = 2.5000).
    assertEquals("7|9|1|1|2.5000|0", rows("SELECT 1 + 2 * 3, (1 + 2) * 3, 1 OR 0 AND 0, NOT 1 = 2, 10 / 4, -2 + 2"));
    // This reads as (dept = 'it' AND sal > 60) OR id = 3, and 'it' matches IT.
    assertEquals("Ann,Cid", rows("SELECT name FROM emp WHERE dept = 'it' AND sal > 60 OR id = 3"));
  }

  @Test
  void nullSemantics() throws Exception {
    assertEquals("2,3", rows("SELECT id FROM emp WHERE boss IN (1, NULL)"));
    // The NULL in the list makes every non-matching comparison unknown, so no row qualifies.
    assertEquals("", rows("SELECT id FROM emp WHERE boss NOT IN (2, NULL)"));
    assertEquals("3", rows("SELECT id FROM emp WHERE sal IS NULL"));
    assertEquals("1", rows("SELECT id FROM emp WHERE boss IS NULL OR boss = 9"));
    assertEquals("null|1|0|null|x|null", rows("SELECT NULL = NULL, ISNULL(NULL), IFNULL(NULL, 0), CONCAT('a', NULL), COALESCE(NULL, 'x', NULL), COALESCE(NULL, NULL)"));
    // String comparison ignores case and trailing spaces; a number against a string compares as
    // numbers (2 < 10), while two strings compare as text ('2' > '10').
    assertEquals("1|1|0|1", rows("SELECT 'a' = 'A ', 1 = '1', 2 > '10', '2' > '10'"));
  }

  @Test
  void groupByHavingOrder() throws Exception {
    // COUNT(sal) skips Cid's null, so HR's n is 1 while its COUNT(*) is 2; AVG also skips it
    // (70.0000).
    assertEquals("IT|2|150|75.0000,HR|1|70|70.0000",
      rows("SELECT dept, COUNT(sal) n, SUM(sal), AVG(sal) FROM emp GROUP BY dept HAVING COUNT(*) > 1 ORDER BY n DESC"));
    // An aggregate over no rows still yields one row: a count of 0 and a null MAX.
    assertEquals("0|null", rows("SELECT COUNT(*), MAX(sal) FROM emp WHERE id > 9"));
    assertEquals("HR|Cid,IT|Ann", rows("SELECT dept d, MIN(name) FROM emp GROUP BY d ORDER BY 1"));
    assertEquals("Invalid use of group function", error("SELECT id FROM emp WHERE SUM(sal) > 1"));
  }

  @Test
  void limitAndOffset() throws Exception {
    // The salaries in descending order are 100, 70, 50 and then the null; skipping 1 and taking 2
    // gives ids 4 and 2.
    assertEquals("4,2", rows("SELECT id FROM emp ORDER BY sal DESC LIMIT 2 OFFSET 1"));
    // The two-argument form is offset first, then count.
    assertEquals("2,3", rows("SELECT id FROM emp LIMIT 1, 2"));
  }

  @Test
  void unionAndJoins() throws Exception {
    // UNION removes the duplicate 1, UNION ALL then adds one back, and ORDER BY sorts the combined
    // result.
    assertEquals("2,1,1", rows("SELECT id FROM emp WHERE id < 3 UNION SELECT 1 UNION ALL SELECT 1 ORDER BY 1 DESC"));
    assertEquals("The used SELECT statements have a different number of columns", error("SELECT 1 UNION SELECT 1, 2"));
    assertEquals("Ann|null,bob|Ann,Cid|Ann,Dee|bob",
      rows("SELECT e.name, b.name FROM emp e LEFT JOIN emp b ON e.boss = b.id ORDER BY e.id"));
    assertEquals("null|Ann,Ann|bob,Ann|Cid,bob|Dee", rows("SELECT b.name, e.name FROM emp b RIGHT OUTER JOIN emp e ON e.boss = b.id ORDER BY e.id"));
    assertEquals("bob,Dee", rows("SELECT x.n FROM (SELECT name n, sal FROM emp WHERE name LIKE '%e' OR name LIKE 'b_b') AS x"));
    // Two aliases of emp both have id, so the unqualified name is rejected.
    assertEquals("Column 'id' in where clause is ambiguous", error("SELECT 1 FROM emp a, emp b WHERE id = 1"));
  }

  @Test
  void todayKeywordKeepsTodaysRows() throws Exception {
    // TODAY matches any time on today's date, and null creation times match neither test.
    assertEquals("1,4", rows("SELECT id FROM emp WHERE created = TODAY"));
    assertEquals("2", rows("SELECT id FROM emp WHERE created < TODAY"));
  }

  @Test
  void changesAndProcedureCalls() throws Exception {
    ParsedRequest insert = parse("INSERT INTO OracleServiceCloud.`Name#TEMP` (a, b) VALUES ('x', 1), ('y', 2)");
    assertEquals(StatementType.INSERT, insert.getStatementType());
    assertEquals("Name#TEMP", insert.getObjectName());
    assertArrayEquals(new String[] { "OracleServiceCloud" }, insert.getDatabases());
    assertEquals(2, ((Query) insert.getStatement()).getRows().size());
    // A double-quoted name is one identifier, and its dot is not a schema separator.
    Query update = (Query) parse("UPDATE \"CO.Obj\" SET a = 1, b = 'z' WHERE id IN (1, 1, 2)").getStatement();
    assertEquals("CO.Obj", update.getTableName());
    assertEquals(Operator.IN, ((ColumnPredicate) update.getWhere()).getOperator());
    Query exec = (Query) parse("EXEC createIncidentResponse IncidentId = 12, Text = 'hi'").getStatement();
    assertEquals(StatementType.EXECUTE, exec.getStatementType());
    assertEquals("Text", ((ColumnRef) exec.getColumns().get(1)).getName());
    assertEquals("hi", exec.getRows().get(0).get(1).getLabel());
    assertEquals(StatementType.DELETE, parse("DELETE FROM t WHERE x IS NOT NULL LIMIT 3").getStatementType());
  }

  @Test
  void writtenBackAsSqlThatParsesTheSame() throws Exception {
    String sql = "SELECT DISTINCT a.x AS y, CASE WHEN b IS NULL THEN 1 ELSE 0 END FROM s.t a INNER JOIN (SELECT b FROM u) AS v ON a.x = v.b "
      + "WHERE a.x NOT IN (1, 2) AND NOT (c LIKE 'q%') GROUP BY a.x HAVING COUNT(*) > 1 ORDER BY y DESC LIMIT 5 OFFSET 2";
    // Printing and reparsing reach a fixed point: the second pass prints the same text.
    String once = parse(sql).getStatement().toString();
    assertEquals(once, parse(once).getStatement().toString());
    assertTrue(once.contains("FROM `s`.`t` AS `a` INNER JOIN (SELECT `b` FROM `u`) AS `v` ON `a`.`x` = `v`.`b`"), once);
  }

  @Test
  void errorsUseMySqlTexts() {
    assertEquals("You have an error in your SQL syntax; check the manual that corresponds to your MySQL server version "
      + "for the right syntax to use near '= 1' at line 1", error("SELECT * FROM emp WHERE id = = 1"));
    // The quoted "near" text starts at the unterminated quote.
    assertTrue(error("SELECT 'open").contains("near ''open' at line 1"));
    assertEquals("Unknown column 'nope' in 'field list'", error("SELECT nope FROM emp"));
    assertEquals("Table 'db1.nope' doesn't exist", error("SELECT 1 FROM nope"));
    assertEquals("FUNCTION db1.NOPE does not exist", error("SELECT NOPE(1)"));
  }
}
