package CalmeNix;

/** Tells what a table listing asks for by its TableType parameter (TABLE, VIEW or both; none means both). */
final class TableQuery
{
    /** Returns whether the listing asks for tables. */
    public static boolean isTables(Response response)
    {
        return asks(response, "TABLE");
    }

    /** Returns whether the listing asks for views. */
    public static boolean isViews(Response response)
    {
        return asks(response, "VIEW");
    }

    private static boolean asks(Response response, String type)
    {
        String types = response.getParameter("TableType");
        return ConfigUtil.isEmpty(types) || ConfigUtil.contains(ConfigUtil.splitList(types), type, true);
    }
}
