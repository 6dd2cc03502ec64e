package CalmeNix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import org.junit.jupiter.api.Test;

/** The scalar functions through their registry, and the TODAY date keyword. */
class FunctionsTest
{
    /**
     * Looks up by name in the function registry with a fresh EvalContext per call. Names match in
     * any case, as reverse and REVERSE show.
     */
    private static Object eval(String name, Object... args) throws Exception
    {
        return AbstractFunction.find(name).evaluate(new EvalContext(), args);
    }

    private static String error(String name, Object... args)
    {
        return assertThrows(ServiceException.class, () -> eval(name, args)).getMessage();
    }

    @Test
    void reverse() throws Exception
    {
        assertEquals("olleh", eval("reverse", "hello"));
        assertTrue(error("REVERSE").startsWith("Incorrect parameter count"));
    }

    @Test
    void piShowsSixDecimals() throws Exception
    {
        // Goes through call, not evaluate, and the result is a BigDecimal rounded to six decimals.
        assertEquals(new BigDecimal("3.141593"), AbstractFunction.find("PI").call(new EvalContext(), new Object[0]));
    }

    @Test
    void nchar() throws Exception
    {
        assertEquals("A", eval("NCHAR", 65L));
        // 70000 is above 65535 and gives null, not an exception.
        assertNull(eval("NCHAR", 70000L));
    }

    @Test
    void toDays() throws Exception
    {
        assertEquals(739251, eval("TO_DAYS", "2024-01-01"));
        // 1582-10-15 is the earliest accepted date, so the day before it is an error.
        assertTrue(error("TO_DAYS", "1582-10-14").startsWith("The parameter '1582-10-14' shouldn't be earlier than 1582-10-15"));
    }

    @Test
    void strToDate() throws Exception
    {
        assertEquals("2013-05-01", eval("STR_TO_DATE", "01,5,2013", "%d,%m,%Y").toString());
        // STRTODATE is an alias. %r reads a 12-hour time, so 10:05:07 pm becomes 22:05:07.
        assertEquals("2013-05-01 22:05:07", eval("STRTODATE", "May 1, 2013 10:05:07 pm", "%M %e, %Y %r").toString());
        // An impossible month gives null rather than an error.
        assertNull(eval("STR_TO_DATE", "2013-13-01", "%Y-%m-%d"));
    }

    @Test
    void regexpReplace() throws Exception
    {
        // Position 1, occurrence 3: only the third match, ghi, is replaced.
        assertEquals("abc def X", eval("REGEXP_REPLACE", "abc def ghi", "[a-z]+", "X", 1L, 3L));
        // Position 2 skips the aBc at 1. Occurrence 0 replaces every later match, and "i" ignores
        // case.
        assertEquals("aBc X", eval("regexp_replace", "aBc ABC", "abc", "X", 2L, 0L, "i"));
        assertEquals("a[b]c", eval("REGEXP_REPLACE", "abc", "(b)", "[\\1]"));
    }

    @Test
    void regexpReplaceErrors()
    {
        assertEquals("Invalid match type character: 'q'. Valid characters are 'c', 'i', 'm', 'n', 'x'.",
            error("REGEXP_REPLACE", "abc", "b", "X", 1L, 0L, "q"));
        assertEquals("Position is out of range for the expression.", error("REGEXP_REPLACE", "abc", "b", "X", 5L));
    }

    @Test
    void textEncode() throws Exception
    {
        assertArrayEquals(new byte[] { 0, (byte) 0xE9 }, (byte[]) eval("TEXT_ENCODE", "\u00e9", "UTF-16BE"));
    }

    @Test
    void jsonSum() throws Exception
    {
        String json = "{\"a\":[1,2,3],\"b\":{\"c\":[{\"d\":5},{\"d\":\"7.5\"}]}}";
        assertEquals(6.0, eval("JSON_SUM", json, "$.a"));
        assertEquals(2.0, eval("JSON_SUM", json, "$.a[1]"));
        // After $, slices are zero-based and inclusive: [1..2] is 2 + 3 = 5. [x] takes every
        // element, and the string "7.5" is summed as a number: 5 + 7.5 = 12.5.
        assertEquals(5.0, eval("JSON_SUM", json, "$.a[1..2]"));
        assertEquals(12.5, eval("JSON_SUM", json, "$.b.c[x].d"));
        assertEquals(3.0, eval("JSON_SUM", json, "/a[1..2]"), "one-based after a slash");
        assertNull(eval("JSON_SUM", json, "$.none"));
    }

    @Test
    void jsonSumErrors()
    {
        assertEquals("Invalid path :.a[y], 'y' is not an integer.", error("JSON_SUM", "{\"a\":[1,2,3]}", "$.a[y]"));
        assertEquals("The value x is not a numeric.", error("JSON_SUM", "{\"a\":[1,\"x\"]}", "$.a"));
    }

    @Test
    void jsonCount() throws Exception
    {
        // Null elements are not counted: three entries, two values.
        assertEquals(2, eval("JSON_COUNT", "{\"a\":[1,null,3]}", "$.a"));
        assertTrue(error("JSON_COUNT", "{\"a\":", "$.a").startsWith("Invalid JSON text"));
    }

    @Test
    void todayRange() throws Exception
    {
        DateKeywordBase today = DateKeywordBase.find("today", null);
        // TODAY spans local midnight to the next midnight. An unknown keyword gives null.
        assertEquals(LocalDate.now() + " 00:00:00", today.getStart().getValue());
        assertEquals(LocalDate.now().plusDays(1) + " 00:00:00", today.getEnd().getValue());
        assertNull(DateKeywordBase.find("YESTERDAY", null));
    }
}
