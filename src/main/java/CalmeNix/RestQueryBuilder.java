package CalmeNix;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The base of the REST query builders: offers a statement's values, filters and order items to the builder and writes URLs. */
abstract class RestQueryBuilder
{
    protected final SqlStatement selectSpec;
    protected final ColumnMetadata metadata;
    protected ConnectionOptions table;
    protected StatementType statementType = StatementType.SELECT;
    protected String requestUrl;
    protected String buildOptions = "UTF-8";
    protected final Hashtable<String, ColumnValue> queryParameters = new Hashtable<String, ColumnValue>();
    protected final Hashtable<String, ColumnValue> recordParameters = new Hashtable<String, ColumnValue>();
    protected final List<PushedFilter> pushedFilters = new ArrayList<PushedFilter>();
    private final Hashtable<String, ColumnValue> modifyValues = new Hashtable<String, ColumnValue>();
    /**
     * Starts true; any ORDER BY item the builder refuses clears it for good.
     */
    private boolean orderPushed = true;

    /** Constructs a builder of a statement on a table. */
    protected RestQueryBuilder(SqlStatement statement, ColumnMetadata metadata)
    {
        this.selectSpec = statement;
        this.metadata = metadata;
    }

    /** Builds the URL from the parameters gathered. */
    protected abstract void buildQuery() throws ServiceException;

    /** Offers the whole WHERE condition; returns true when the builder took it whole. */
    protected abstract boolean collectWhereFilter(FilterExpression filter, boolean inProjection) throws ServiceException;

    /** Offers one comparison of a column with a value; returns whether it is pushed down. */
    public abstract boolean acceptFilter(Operator op, Operand left, Operand right, boolean isProjection) throws ServiceException;

    /** Offers an ORDER BY item; returns whether it is pushed down. */
    public abstract boolean acceptOrder(OrderSpec order);

    /** Returns whether the builder can push the condition down at all. */
    public abstract boolean canPushDown(Expression expr);

    /** Sets the table's definition. */
    public void setOptions(ConnectionOptions options)
    {
        table = options;
    }

    /** Sets the kind of statement. */
    public void setStatementType(StatementType type)
    {
        statementType = type;
    }

    /** Sets the connection; its charset setting encodes URL values (UTF-8 unless set). */
    public void setConnection(OscConnection connection)
    {
        buildOptions = ConfigUtil.ifEmpty(connection.getProperty("charset"), "UTF-8");
    }

    /** Returns the URL built. */
    public String getUrl()
    {
        return requestUrl;
    }

    /** Returns the parameters of a query. */
    public Hashtable<String, ColumnValue> getSelectValues()
    {
        return queryParameters;
    }

    /** Returns the values an INSERT or UPDATE writes, by column. */
    public Hashtable<String, ColumnValue> getModifyValues()
    {
        return modifyValues;
    }

    /** Returns whether the WHERE condition and the ORDER BY are pushed down whole. */
    public boolean isPushedDown()
    {
        // With no filters recorded, allMatch is true and only the order decides.
        return orderPushed && pushedFilters.stream().allMatch(f -> f.getLevel() == PushLevel.Where);
    }

    /** Reads the statement and builds the URL. */
    public void build() throws ServiceException
    {
        Query q = (Query) selectSpec;
        // Values are read only for INSERT and UPDATE, and only from the first row.
        for (int i = 0; i < q.getColumns().size() && (statementType == StatementType.INSERT || statementType == StatementType.UPDATE); i++)
        {
            String name = ((ColumnRef) q.getColumns().get(i)).getName();
            Expression value = q.getRows().get(0).get(i);
            if (!isLiteral(value))
                throw ErrorFactory.create("Value", "Only literal values can be written to {0}: {1}", new Object[] { name, value });
            // Keys are lower case because buildUrl looks up each {name} lower-cased.
            modifyValues.put(name.toLowerCase(), new ColumnValue(name, literal(value), Operator.EQUAL, metadata.getColumn(name)));
        }
        Expression where = q.getWhere();
        // The whole condition is offered first; only if that is refused and canPushDown allows it
        // is it offered as one comparison.
        if (where != null && !collectWhereFilter(new FilterExpression(where), false)
            && !(canPushDown(where) && visitLogicalOperator(where, new ArrayList<ColumnValue>(), false)))
        {
            // Any entry for this same condition object is dropped, so it is listed once, as not
            // pushed.
            pushedFilters.removeIf(f -> f.getPredicate() == where);
            pushedFilters.add(new PushedFilter(where, PushLevel.None));
        }
        for (OrderItem item : q.getOrderItems())
            if (!(item.getExpression() instanceof ColumnRef e) || e instanceof FunctionCall || !acceptOrder(new OrderSpec(e.getName(), item.isDescending())))
                orderPushed = false;
        buildQuery();
    }

    /** Builds the URL again, after parameters changed. */
    public void rebuild() throws ServiceException
    {
        buildQuery();
    }

    /** Offers a condition: a comparison of a column with literals goes to acceptFilter; others are not pushed. */
    public boolean visitLogicalOperator(Expression expr, ArrayList<ColumnValue> filters, boolean isProjection) throws ServiceException
    {
        if (!(expr instanceof ColumnPredicate p) || !(p.getLeft() instanceof ColumnRef ref) || ref instanceof FunctionCall)
            return false;
        // Null means one right operand; a list such as IN (1, 2) is joined into "1,2".
        List<String> values = p.getValues() == null ? null : new ArrayList<String>();
        for (Expression v : values == null ? Collections.singletonList(p.getRight()) : p.getValues())
        {
            if (!isLiteral(v))
                return false;
            if (values != null)
                values.add(literal(v));
        }
        String value = values == null ? literal(p.getRight()) : String.join(",", values);
        ColumnType column = metadata.getColumn(ref.getName());
        boolean pushed = acceptFilter(p.getOperator(), new Operand(column, ref.getName(), null), new Operand(null, value, values), isProjection);
        // Only comparisons the builder accepted are recorded.
        if (pushed)
            filters.add(new ColumnValue(ref.getName(), value, p.getOperator(), column));
        return pushed;
    }

    /** Writes a URL: each {name} of the base replaced by that parameter (encoded), which is removed from them. */
    protected String buildUrl(Hashtable<String, ColumnValue> params, String[] base, boolean substitute, boolean encode, boolean appendQuery, boolean removeUsed, String charset)
        throws ServiceException
    {
        Matcher m = Pattern.compile("\\{([^}]+)\\}").matcher(base[0]);
        StringBuffer url = new StringBuffer();
        while (m.find())
        {
            // Each name is removed once used, so the query string does not repeat it and a second
            // {name} of the same name throws Column Required.
            ColumnValue v = params.remove(m.group(1).toLowerCase());
            if (v == null)
                throw ErrorFactory.create(m.group(1), "Column Required: {0}", new Object[] { m.group(1) });
            // quoteReplacement keeps $ and \ in values literal.
            m.appendReplacement(url, Matcher.quoteReplacement(encode(v.getValue(), charset)));
        }
        return m.appendTail(url).toString();
    }

    /** Writes the parameters, sorted and encoded, as a query string (?name=value&amp;...) after the prefix. */
    protected String buildQueryString(Hashtable<String, ColumnValue> params, String[] prefix, boolean encode, boolean skipNull, boolean sorted,
        boolean questionMark, boolean lowerCaseNames, String charset)
    {
        StringBuilder b = new StringBuilder(prefix[0]);
        // Names always come out sorted; parameters with a null value are left out.
        for (String name : new java.util.TreeSet<String>(params.keySet()))
            if (params.get(name).getValue() != null)
                b.append(b.length() > prefix[0].length() ? "&" : "?").append(name).append('=').append(encode(params.get(name).getValue(), charset));
        return b.toString();
    }

    private static String encode(String value, String charset)
    {
        // URLEncoder writes a space as "+", so "a b" becomes "a%20b"; a literal "+" is already
        // "%2B" and stays. Null or empty gives "".
        return URLEncoder.encode(ConfigUtil.ifEmpty(value, ""), Charset.forName(charset)).replace("+", "%20");
    }

    private static boolean isLiteral(Expression e)
    {
        // A negative number arrives as unary minus over a constant, as in -5.
        return e instanceof ConstantExpression || e instanceof UnaryExpression u && "-".equals(u.getOperator()) && u.getValue() instanceof ConstantExpression;
    }

    private static String literal(Expression e)
    {
        return e instanceof ConstantExpression ? ((ConstantExpression) e).getSqlValue().getText() : "-" + literal((Expression) ((UnaryExpression) e).getValue());
    }
}
