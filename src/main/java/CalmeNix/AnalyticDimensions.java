package CalmeNix;

public class AnalyticDimensions
{
    /**
     * Orders null before any non-null string, and two nulls compare equal; non-null strings
     * compare without regard to case.
     */
    public static int compareIgnoreCase(String a, String b)
    {
        return a == null ? (b == null ? 0 : -1) : (b == null ? 1 :
            String.CASE_INSENSITIVE_ORDER.compare(a, b));
    }

    /**
     * Uses the same null-first ordering as compareIgnoreCase, but compares case-sensitively.
     */
    public static int compareStrict(String a, String b)
    {
        return a == null ? (b == null ? 0 : -1) : (b == null ? 1 : a.compareTo(b));
    }

    public static boolean equalsIgnoreCase(String a, String b)
    {
        return compareIgnoreCase(a, b) == 0;
    }

    public static boolean isNullOrEmpty(String s)
    {
        return s == null || s.length() == 0;
    }

    public static boolean isPlainColumn(QuerySpec querySpec)
    {
        return !querySpec.isSubQuery() && !querySpec.isExpression();
    }

    public static boolean containsString(String[] values, String value)
    {
        return containsStringWithCase(values, value, true);
    }

    /**
     * Returns false when the array or the value is null. A null item never matches, because the
     * value is non-null by then.
     */
    public static boolean containsStringWithCase(String[] values, String value, boolean ignoreCase)
    {
        if(values == null || value == null)
        {
            return false;
        }

        for(String item : values)
        {
            boolean same = (ignoreCase) ? equalsIgnoreCase(item, value) : (item != null && item.equals(value));
            if(same)
            {
                return true;
            }
        }

        return false;
    }

    public static boolean isPseudoColumn(ColumnType type)
    {
        return type != null
            && (equalsIgnoreCase(type.getProperty("IsPseudoColumn"), "true")
            || equalsIgnoreCase(type.getProperty("IsVirtualPseudoColumn"), "true"));
    }

    public static void checkClauseSupported(ColumnRef ref, ClauseContext context, PushLevel level) throws Exception
    {
        SqlStatement statement = context.getStatement();
        // The column's own source takes precedence; without one, the statement's top-level query
        // spec is used.
        QuerySpec querySpec = ref.getSource() != null ? ref.getSource() : statement.getQuerySpec();
        if(isAnalyticDimension(ref.getName(), querySpec, context.getMetadata()))
        {
            throw buildClauseError(querySpec, ref, level);
        }
    }

    /**
     * Maps a push level to the clause name shown in the error message; any level not listed gives
     * an empty string.
     */
    public static String clauseName(PushLevel level)
    {
        switch(level)
        {
            case Where:
                return "Where";
            case Join:
                return "Join";
            case Grouping:
                return "Grouping";
            case Having:
                return "Having";
            case OrderBy:
                return "OrderBy";
            case Limit:
                return "Limit";
            case Offset:
                return "Offset";
            case SubSelect:
                return "SubSelect";
            case Union:
                return "Union";
            case NoTableSelectListItem:
                return "NoTableSelectListItem";
            case SelectListItem:
                return "SelectListItem";
            case Full:
                return "Full";
            case None:
                return "None";
            default:
                return "";
        }
    }

    public static ServiceException buildClauseError(QuerySpec querySpec, ColumnRef ref, PushLevel level)
    {
        return buildClauseErrorMessage(querySpec, ref, clauseName(level));
    }

    /**
     * The column name and the clause name each fill two placeholders in the message.
     */
    public static ServiceException buildClauseErrorMessage(QuerySpec querySpec, ColumnRef ref, String clauseName)
    {
        String tableName = getTableName(querySpec);
        return ErrorFactory.wrap(
            new ErrorFactory.Builder().setErrorCategory(ErrorCategory.SQL)
                .setInternalCode(393220)
                .setMessageTemplate(
                    "The query cannot be supported because the {0} clause references column '{1}' in table '{2}', which is an analytic dimension not included in the SELECT projection. Evaluating this clause client-side would require adding the dimension to the projection, which changes the granularity of the result set returned by the server. To resolve this, either include '{3}' in the SELECT list or remove the {4} clause that references it.",
                    clauseName, ref.getName(), tableName, ref.getName(), clauseName)
                .build());
    }

    public static ServiceException buildSubqueryError(QuerySpec querySpec, ColumnRef ref)
    {
        String tableName = getTableName(querySpec);
        return ErrorFactory.wrap(
            new ErrorFactory.Builder().setErrorCategory(ErrorCategory.SQL)
                .setInternalCode(393220)
                .setMessageTemplate(
                    "The query cannot be supported because a correlated subquery clause references column '{0}' in table '{1}', which is an analytic dimension not included in the SELECT projection. Evaluating this clause client-side would require adding the dimension to the projection, which changes the granularity of the result set returned by the server. To resolve this, either include '{2}' in the SELECT list or remove the correlated subquery clause that references it.",
                    ref.getName(), tableName, ref.getName())
                .build());
    }

    /**
     * If formatting the spec throws, the spec's column is used as the table name instead.
     */
    private static String getTableName(QuerySpec querySpec)
    {
        try
        {
            return ObjectFormatter.getInstance().format(querySpec);
        }
        catch(Exception ex)
        {
            return querySpec.getColumn();
        }
    }

    public static boolean isAnalyticDimension(String columnName, QuerySpec querySpec, MetadataProvider metadata)
    {
        // A missing, synthetic or virtual spec is never an analytic dimension.
        if(querySpec == null || querySpec.isSynthetic() || querySpec.isVirtual())
        {
            return false;
        }

        ColumnType column = null;
        try
        {
            ColumnType[] candidates = metadata.getColumns(querySpec.getSchema(), querySpec.getTable(),
                querySpec.getColumn());
            // No candidate columns means no metadata, which counts as not a dimension.
            if(candidates == null)
            {
                return false;
            }

            ColumnMetadata columnMetadata = new ColumnMetadata(candidates);
            column = columnMetadata.findColumn(columnName);
            if(column == null)
            {
                return false;
            }
        }
        catch(Exception ex)
        {
        }

        // A lookup that throws leaves column null and so gives false. An absent property also
        // counts as false.
        return column != null && ConfigUtil.toBoolean(column.getProperty("other:analyticDimension"), false);
    }
}
