package CalmeNix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

/** The planner's rules, visitors and plans as the planner runs them. */
class PlannerTest
{
    /**
     * Contacts row 1 has a null email and orders has two rows for cid 2 (totals 7 and 9), which
     * the null-check, join and grouping tests rely on.
     */
    static final Map<String, ResultSpec> TABLES = Map.of(
        "contacts", table(List.of("id", "name", "email"), new Object[] { 1, "ann", null }, new Object[] { 2, "bob", "b@x" }),
        "orders", table(List.of("id", "cid", "total"), new Object[] { 10, 1, 5 }, new Object[] { 11, 2, 7 }, new Object[] { 12, 2, 9 }),
        "report", table(List.of("region", "total"), new Object[] { "north", 3 }));

    /** A database over the tables above, whose key is id and whose report.region is an analytic dimension. */
    static final class Database implements DatabaseProvider, MetadataProvider
    {
        /**
         * Each statement the planner sends to the database, in order, so tests can assert exactly
         * what left the planner.
         */
        final List<String> requests = new ArrayList<>();

        @Override
        public ResultSpec execute(Session session, ParsedRequest request) throws Exception
        {
            // Schema-only requests are prefixed with "schema " so the log tells them apart from
            // reads of the data.
            requests.add((request.isSchemaOnly() ? "schema " : "") + request.getStatement());
            // A schema-only request returns the columns and no rows; every other request is
            // evaluated locally over TABLES.
            return request.isSchemaOnly() ? new ResultSpec(TABLES.get(request.getObjectName()).columns, new ArrayList<>())
                : QueryPlan.evaluate(request.getStatement(), TABLES::get);
        }

        @Override
        public ColumnType[] getColumns(String schema, String table, String alias)
        {
            // Only id is marked as a key and only region as an analytic dimension, so each rule
            // under test sees exactly one such column.
            return TABLES.get(table).columns.stream().map(name -> {
                Row r = new Row();
                r.setValue("name", name);
                r.setValue("key", String.valueOf(name.equals("id")));
                r.setValue("other:analyticDimension", String.valueOf(name.equals("region")));
                return new ColumnType(r);
            }).toArray(ColumnType[]::new);
        }
    }

    static ResultSpec table(List<String> columns, Object[]... rows)
    {
        return new ResultSpec(columns, Arrays.asList(rows));
    }

    static ParsedRequest parse(String sql) throws Exception
    {
        return ParsedRequest.parse(sql, ParserRegistry.getDefault());
    }

    /**
     * The planner's own configuration, with the provider replaced so every request it makes is
     * recorded.
     */
    static Environment env(ParsedRequest request, Database db)
    {
        Environment env = new QueryPlanner(request).getConfiguration();
        env.provider = db;
        return env;
    }

    /**
     * For example "cid,n|[2, 2]": the headings, then one bracketed row after each bar.
     */
    static String rows(ResultSpec r)
    {
        return String.join(",", r.columns) + r.rows.stream().map(row -> "|" + Arrays.toString(row)).collect(Collectors.joining());
    }

    /**
     * The rule must match before it runs and not after, so applying it again leaves the statement
     * unchanged.
     */
    static void assertRewrites(String sql, BiFunction<Scope, List<Exception>, RewriteRule> make, String expected) throws Exception
    {
        SqlStatement s = parse(sql).getStatement();
        Environment env = env(new ParsedRequest(s), new Database());
        RewriteRule rule = make.apply(env.scope, env.errors);
        assertTrue(rule.matches(s));
        rule.apply(s, env);
        assertEquals(expected, s.toString());
        assertFalse(rule.matches(s));
    }

    @Test
    void inListDeduplicated() throws Exception
    {
        // Repeats are dropped in both IN and NOT IN, and the first occurrence keeps its place.
        assertRewrites("SELECT id FROM contacts WHERE id IN (1, 1, 2) AND name NOT IN ('a', 'a')", DeduplicateInListRule::new,
            "SELECT `id` FROM `contacts` WHERE `id` IN (1, 2) AND `name` NOT IN ('a')");
    }

    @Test
    void isnullOnKeyColumnMinimized() throws Exception
    {
        // id is a key and so never null, which makes ISNULL(id) the constant 0; the alias stays,
        // and email is left as it was.
        assertRewrites("SELECT ISNULL(id) AS k, ISNULL(email) FROM contacts", MinimizeIsnullKeyRule::new,
            "SELECT 0 AS `k`, ISNULL(`email`) FROM `contacts`");
    }

    @Test
    void isnullBecomesCase() throws Exception
    {
        SqlStatement s = parse("SELECT ISNULL(email) AS e, ISNULL(name) FROM contacts").getStatement();
        new ColumnVisitor(null, new ArrayList<>(), null, null).withRule(new NullCheckCaseRule()).process(s);
        assertEquals("SELECT CASE WHEN `email` IS NULL THEN 1 ELSE 0 END AS `e`, CASE WHEN `name` IS NULL THEN 1 ELSE 0 END FROM `contacts`", s.toString());
        // The unaliased heading remains "ISNULL(name)" after the rewrite, and the null email of
        // row 1 gives 1.
        assertEquals("e,ISNULL(name)|[1, 0]|[0, 0]", rows(QueryPlan.evaluate(s, TABLES::get)));
    }

    @Test
    void aliasesAnonymizedAlongTheJoins() throws Exception
    {
        SqlStatement s = parse("SELECT c.name, o.total FROM contacts c JOIN orders o ON c.id = o.cid WHERE o.total > 5 ORDER BY o.total").getStatement();
        String before = rows(QueryPlan.evaluate(s, TABLES::get));
        // Before the visit the statement qualifies, and afterwards it does not, so the renaming is
        // never applied twice.
        assertTrue(QueryVisitor.isApplicable(s));
        new AnonymousAliasVisitor(null, new ArrayList<>()).visit(s, null, null);
        assertEquals("SELECT `ANONYMOUSALIAS__c`.`name`, `ANONYMOUSALIAS__o`.`total` FROM `contacts` AS `ANONYMOUSALIAS__c` INNER JOIN `orders` AS"
            + " `ANONYMOUSALIAS__o` ON `ANONYMOUSALIAS__c`.`id` = `ANONYMOUSALIAS__o`.`cid` WHERE `ANONYMOUSALIAS__o`.`total` > 5"
            + " ORDER BY `ANONYMOUSALIAS__o`.`total` ASC", s.toString());
        // Renaming every alias across all clauses must not change the rows.
        assertEquals(before, rows(QueryPlan.evaluate(s, TABLES::get)));
        assertFalse(QueryVisitor.isApplicable(s));
    }

    @Test
    void queryKnownEmptyIsSchemaOnly() throws Exception
    {
        Database db = new Database();
        // LIMIT 0 makes the result known to be empty, whatever the WHERE and ORDER BY say.
        ParsedRequest request = parse("SELECT name, email FROM contacts WHERE id = 1 ORDER BY name LIMIT 0");
        Environment env = env(request, db);
        QueryPlanner.optimize(request, env);
        assertTrue(request.isSchemaOnly());
        assertEquals("name,email", rows(new QueryPlan(null, env.scope, env.errors).execute(request)));
        // Only a schema request with a placeholder column is sent; the filter and the ordering are
        // dropped, but the selected column names still come back.
        assertEquals(List.of("schema SELECT `#DUMMY` FROM `contacts` LIMIT 0"), db.requests);
    }

    @Test
    void criteriaPushedIntoTheJoinSides() throws Exception
    {
        // The join condition repeated in WHERE stays there, while the filter on o.total moves into
        // the orders side; both orders of bob still match.
        SqlStatement s = parse("SELECT c.name, o.total FROM contacts c JOIN orders o ON c.id = o.cid WHERE o.total > 5 AND c.id = o.cid").getStatement();
        String before = rows(QueryPlan.evaluate(s, TABLES::get));
        CriteriaInJoinVisitor visitor = new CriteriaInJoinVisitor(null, new ArrayList<>());
        assertTrue(visitor.isApplicable(s));
        visitor.visitNode(s, null);
        assertEquals("`c`.`id` = `o`.`cid`", ((Query) s).getWhereItems().toString());
        assertEquals("`o`.`total` > 5", s.getQuerySpec().getJoin().getRightInput().getFilter().getCondition().toString());
        assertEquals(before, rows(QueryPlan.evaluate(s, TABLES::get)));

        // On the null-supplying side of an outer join, an IS NULL test must stay in WHERE, because
        // filtering that side before the join would change which rows get nulls.
        SqlStatement left = parse("SELECT c.name FROM contacts c LEFT JOIN orders o ON c.id = o.cid WHERE o.total IS NULL").getStatement();
        visitor.visitNode(left, null);
        assertEquals("`o`.`total` IS NULL", ((Query) left).getWhereItems().toString());
        SqlStatement right = parse("SELECT o.id FROM contacts c RIGHT JOIN orders o ON c.id = o.cid WHERE c.name IS NULL").getStatement();
        visitor.visitNode(right, null);
        assertEquals("`c`.`name` IS NULL", ((Query) right).getWhereItems().toString());
    }

    @Test
    void groupByOnOneTableEvaluatedHere() throws Exception
    {
        Database db = new Database();
        // Orders with a total above 5 are 11 and 12, both with cid 2, so the result is one group
        // with a count of 2.
        ParsedRequest request = parse("SELECT cid, COUNT(*) AS n FROM orders WHERE total > 5 GROUP BY cid ORDER BY n DESC");
        Environment env = env(request, db);
        EmptyGroupByPlan plan = new EmptyGroupByPlan(env.scope, env.errors);
        assertTrue(plan.canApply(request.getStatement()));
        assertEquals("cid,n|[2, 2]", rows(plan.execute(request)));
        // Only the needed columns and the WHERE clause are sent; grouping, counting and ordering
        // happen locally.
        assertEquals(List.of("SELECT `cid`, `total` FROM `orders` WHERE `total` > 5"), db.requests);
    }

    @Test
    void analyticDimensionOutsideTheSelectListFails() throws Exception
    {
        ParsedRequest request = parse("SELECT total FROM report WHERE region = 'north'");
        // region is an analytic dimension and is filtered without being selected, so optimizing
        // fails with code 393220 and the query text is appended.
        ServiceException e = assertThrows(ServiceException.class, () -> QueryPlanner.optimize(request, env(request, new Database())));
        assertEquals(393220, e.getInternalCode());
        assertTrue(e.getMessage().startsWith("Error 393220: [The query cannot be supported because the Where clause references column 'region' in table 'report'"), e.getMessage());
        assertTrue(e.getMessage().endsWith("\r\n\t(query): SELECT `total` FROM `report` WHERE `region` = 'north'"), e.getMessage());

        // Once region is also selected, the same filter is accepted.
        ParsedRequest selected = parse("SELECT region, total FROM report WHERE region = 'north' ORDER BY region");
        QueryPlanner.optimize(selected, env(selected, new Database()));
    }

    @Test
    void errorFramesChainTheCauses() throws Exception
    {
        Environment env = env(parse("SELECT id FROM contacts"), new Database());
        env.errors.add(new ServiceException("X", "metadata unavailable"));
        // The message lists the exception first, then its causes, then the collected env.errors,
        // one per "\r\n" line, and only the first carries the query.
        Exception e = QueryPlanner.fail(env, new IllegalStateException("no rows", new ServiceException("1146", 1146, ErrorCategory.SQL, "Table 'x' doesn't exist", null)));
        String general = ConfigUtil.describe(ErrorCode.GENERAL.getCode());
        assertEquals(general + ": [no rows]\r\n\t(query): SELECT `id` FROM `contacts`\r\nError 1146: [Table 'x' doesn't exist]\r\n"
            + general + ": [metadata unavailable]", e.getMessage());
    }
}
