package CalmeNix;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/** The connection to an Oracle Service Cloud site; serves INFORMATION_SCHEMA and OracleServiceCloud. */
final class OscConnection implements DatabaseProvider, MetadataProvider
{
    private static final String SCHEMA = "OracleServiceCloud";
    private final Properties properties;
    private final Session session;
    private final OscConnection root;
    private final Map<String, Object> cache;

    /** Constructs the connection from its settings. */
    public OscConnection(Properties properties)
    {
        this(properties, null, null);
    }

    private OscConnection(Properties properties, Session session, OscConnection root)
    {
        this.properties = properties;
        this.session = session;
        // A child connection shares the root's cache, so tables and columns are read once for all
        // statements on the root.
        this.root = root == null ? this : root;
        this.cache = root == null ? new ConcurrentHashMap<String, Object>() : root.cache;
    }

    /** Returns a setting, by name in any case, or null. */
    public String getProperty(String name)
    {
        // An exact key wins. Otherwise the first case-insensitive match, in the key set's order,
        // is kept. Defaults are searched too.
        String value = properties.getProperty(name);
        for (String key : properties.stringPropertyNames())
            value = value == null && key.equalsIgnoreCase(name) ? properties.getProperty(key) : value;
        return value;
    }

    /** Returns a setting as a boolean. */
    public boolean getBoolean(String name, boolean fallback)
    {
        return ConfigUtil.toBoolean(getProperty(name), fallback);
    }

    /** Returns the catalog of the tables. */
    public String getCatalog()
    {
        return "def";
    }

    /** Returns the schema (database) of the tables. */
    public String getSchema()
    {
        return SCHEMA;
    }

    /** Returns the session of the statement being run, or null. */
    public Session getContext()
    {
        return session;
    }

    /** Checks that the session's user has a permission: the setting of that name lists the users allowed (* for all). */
    public void checkAccess(String permission, String operation) throws ServiceException
    {
        // A "*" anywhere in the list allows every user. With no session the user is null.
        String[] users = ConfigUtil.splitList(getProperty(permission));
        String user = session == null ? null : session.getLogin().user.getName();
        if (!ConfigUtil.contains(users, "*", false) && !ConfigUtil.contains(users, user, true))
            throw ErrorFactory.create("1142", "Access denied for user '{0}'. {1} needs the {2} permission", new Object[] { user, operation, permission });
    }

    /** Returns the tables (all: the pattern is not read). */
    public ConnectionOptions[] getTables(String catalog, String schema, String pattern) throws ServiceException
    {
        return list("TABLE");
    }

    /** Returns the views (all: the pattern is not read). */
    public ConnectionOptions[] getViews(String catalog, String schema, String pattern) throws ServiceException
    {
        return list("VIEW");
    }

    private ConnectionOptions[] list(String type) throws ServiceException
    {
        List<ConnectionOptions> found = new ArrayList<ConnectionOptions>();
        for (Row t : tables())
            if (ConfigUtil.equalsIgnoreCase(t.get("TableType"), type))
                found.add(new ConnectionOptions(t.get("TableName"), t));
        return found.toArray(new ConnectionOptions[0]);
    }

    /** Returns the tables of the site (MetadataCatalogBuilder's rows), read once. */
    @SuppressWarnings("unchecked")
    List<Row> tables() throws ServiceException
    {
        // The catalog is built on the root, without a session, and cached under "tables".
        List<Row> tables = (List<Row>) cache.get("tables");
        if (tables == null)
        {
            Response r = new Response();
            r.setParameter("TableType", "TABLE,VIEW");
            new MetadataCatalogBuilder().execute(root, null, r);
            cache.put("tables", tables = r.getRows());
        }
        return tables;
    }

    /** Returns the catalog's row of a table, by name in any case, or null. */
    Row findTable(String name) throws ServiceException
    {
        for (Row t : tables())
            if (ConfigUtil.equalsIgnoreCase(t.get("TableName"), name))
                return t;
        return null;
    }

    /** Returns the columns of a table (RsdMetadataGenerator's rows), read once. */
    ColumnMetadata getColumnMetadata(String table) throws ServiceException
    {
        // The key is lower-cased so that names differing only in case share one entry.
        String key = "columns:" + table.toLowerCase();
        ColumnMetadata columns = (ColumnMetadata) cache.get(key);
        if (columns == null)
        {
            Response r = new Response();
            ConnectionOptions options = MetadataUtils.getTableOptions(this, table, true);
            r.setParameter("TableName", options.getName());
            new RsdMetadataGenerator().execute(root, null, r);
            String dimensions = null;
            if (!ConfigUtil.isEmpty(options.get("other:analyticsreportresult")))
            {
                // Quotes are doubled for the SQL literal: O'Brien becomes 'O''Brien'.
                Query q = parse("SELECT dimensions FROM analyticsReports WHERE lookupName = '" + options.getName().replace("'", "''") + "'");
                // pushable is called only to set up the report query's select list and push-down;
                // its result is not used.
                pushable(q, MetadataUtils.getTableOptions(this, "analyticsReports", true));
                // When several reports match, the last one's dimensions are kept.
                for (Row report : page(q, true))
                    dimensions = report.get("dimensions");
            }
            List<ColumnType> list = new ArrayList<ColumnType>();
            for (Row row : r.getRows())
            {
                // Columns named in the report's dimensions are flagged other:analyticDimension.
                if (ConfigUtil.contains(ConfigUtil.splitList(dimensions), row.get("name"), true))
                    row.setValue("other:analyticDimension", "true");
                list.add(new ColumnType(row));
            }
            cache.put(key, columns = new ColumnMetadata(list.toArray(new ColumnType[0])));
        }
        return columns;
    }

    /** Returns a table's internal columns, read from the service's metadata without custom fields. */
    ArrayList<Column> getInternalColumns(String table) throws ServiceException
    {
        // The root's settings become defaults, so the two settings set here override them without
        // changing the root.
        Properties p = new Properties(root.properties);
        p.setProperty("forGeneratingRSDInternal", "true");
        p.setProperty("IncludeCustomFields", "false");
        Response r = new Response();
        java.util.Hashtable<String, String> internal = ObjectMetadataRegistry.getDefinition(table + "Internal");
        // The Internal variant is used only when the registry gives it an actual table name.
        r.setParameter("TableName", internal != null && internal.containsKey("other:actualtablename") ? table + "Internal" : table);
        RsdMetadataGenerator generator = new RsdMetadataGenerator();
        generator.execute(new OscConnection(p, session, root), null, r);
        // The columns are read from the generator after execute has filled them.
        return generator.columns;
    }

    @Override
    public ColumnType[] getColumns(String schema, String table, String alias) throws Exception
    {
        // With no schema named, the table is ours when there is no session, no current database,
        // or the current database is ours. #TEMP tables and unknown tables give null.
        boolean ours = schema == null ? session == null || !session.hasCurrentDatabase() || SCHEMA.equalsIgnoreCase(session.getCurrentDatabase()) : SCHEMA.equalsIgnoreCase(schema);
        return ours && !ConfigUtil.endsWith(table, "#TEMP", true) && MetadataUtils.getTableOptions(this, table, false) != null ? getColumnMetadata(table).getColumns() : null;
    }

    @Override
    public ResultSpec execute(Session session, ParsedRequest request) throws Exception
    {
        // A per-statement child carries the session and shares the root's cache.
        OscConnection c = new OscConnection(properties, session, this);
        Query q = request.getStatement() instanceof Query ? (Query) request.getStatement() : null;
        switch (request.getStatementType())
        {
            case EXECUTE:
                return c.call(q);
            case INSERT:
                return c.insert(q);
            case UPDATE:
            case DELETE:
                return c.change(q);
            default:
                // The database is the one named in the request, else the session's current one,
                // else INFORMATION_SCHEMA.
                String db = request.getSchemaName() != null ? request.getSchemaName() : session != null && session.hasCurrentDatabase() ? session.getCurrentDatabase() : "INFORMATION_SCHEMA";
                // A schema-only request runs SELECT * ... LIMIT 0 to get the column shape without
                // rows.
                return c.select(request.isSchemaOnly() ? parse("SELECT * FROM " + Expression.quote(request.getObjectName()) + " LIMIT 0") : request.getStatement(), db);
        }
    }

    private ResultSpec select(SqlStatement s, String db) throws Exception
    {
        boolean info = ConfigUtil.equalsIgnoreCase(db, "INFORMATION_SCHEMA");
        // A statement on another database fails only when it names a table; statements with no
        // table pass.
        if (!info && !ConfigUtil.equalsIgnoreCase(db, SCHEMA) && s.getTableName() != null)
            throw ErrorFactory.create("1146", "Table '{0}.{1}' doesn't exist", new Object[] { db, s.getTableName() });
        Query q = s instanceof Query ? (Query) s : null;
        // Only a literal LIMIT 0 counts as empty. The limit is taken to be a UnaryExpression.
        boolean empty = q != null && q.getLimit() != null && "0".equals(String.valueOf(((UnaryExpression) q.getLimit()).getValue()));
        // Push-down is tried only for one table reference with no join, outside
        // INFORMATION_SCHEMA.
        boolean single = q != null && !info && q.getQuerySpec() != null && q.getQuerySpec().isTableReference() && q.getQuerySpec().getJoin() == null;
        ConnectionOptions options = single && !ConfigUtil.endsWith(q.getTableName(), "#TEMP", true) ? MetadataUtils.getTableOptions(this, q.getTableName(), true) : null;
        boolean roql = options != null && ConfigUtil.toBoolean(options.get("other:useroql"), false);
        // The cheap checks come first. pushable rewrites q's select list, so it runs only when
        // they pass. A count reads a single page.
        if (roql && !empty && q.getGroupBy().isEmpty() && q.getHavingItems().isEmpty() && !q.isDistinct() && pushable(q, options))
            return result(q, page(q, !isCount(q)));
        SqlStatement local = s;
        if (options != null && !roql)
        {
            // The statement is re-parsed so that removing filters leaves q intact; base still
            // reads q's where items.
            local = parse(q.toString());
            ColumnMetadata md = getColumnMetadata(q.getTableName());
            // Filters on columns that appear as {column} in the select template were already sent
            // to the service, so they are dropped locally. For example, column "Status" matches
            // "{status}".
            String params = (options.get("other:select") + "{filters}").toLowerCase();
            ((Query) local).getWhereItems().removeIf(w -> ColumnVisitor.expressions(w.getCondition()).stream().anyMatch(e -> e instanceof ColumnRef c
                && md.findColumn(c.getName()) != null && params.contains("{" + ConfigUtil.toLower(md.findColumn(c.getName()).getName()) + "}")));
        }
        try
        {
            // The table lambda cannot throw checked exceptions, so they travel wrapped and are
            // unwrapped here. The caller sees the original exception.
            return QueryPlan.evaluate(local, name -> {
                try
                {
                    return info ? information(name, q) : base(name, q, options, empty);
                }
                catch (Exception e)
                {
                    throw new WrappedException(e);
                }
            }, db);
        }
        catch (WrappedException e)
        {
            throw (Exception) e.getCause();
        }
    }

    private boolean pushable(Query q, ConnectionOptions options) throws ServiceException
    {
        ColumnMetadata md = getColumnMetadata(q.getTableName());
        ObjectList<Expression> items = new ObjectList<Expression>();
        for (Expression e : q.getColumns())
        {
            // A function call passes only in a count(*) or count(1) query. Any other non-column
            // item stops the push-down.
            if (e instanceof FunctionCall && !isCount(q) || !(e instanceof ColumnRef ref))
                return false;
            if (!ref.getName().equals("*"))
                items.add(e);
            // "*" expands only to the columns marked other:includeSelect; other columns are left
            // out.
            for (ColumnType c : ref.getName().equals("*") ? md.getColumns() : new ColumnType[0])
                if (ConfigUtil.toBoolean(c.getProperty("other:includeSelect"), false))
                    items.add(new ColumnRef(null, c.getName()));
        }
        // This replaces q's select list, and the caller keeps the rewritten one.
        q.setSelectItems(items);
        OtherWhereQueryBuilder qb = RequestFactory.createQueryBuilder(q, md, options, StatementType.SELECT);
        qb.build();
        return qb.isPushedDown();
    }

    private static boolean isCount(Query q)
    {
        // Only a single count(*) or count(1) counts; count(col) does not.
        return q.getColumns().size() == 1 && q.getColumns().get(0) instanceof FunctionCall f && f.getName().equalsIgnoreCase("count") && String.valueOf(f.getArguments()).matches("\\*|1");
    }

    private List<Row> page(Query q, boolean paging) throws ServiceException
    {
        Response r = new Response();
        OffsetPageProvider pages = new OffsetPageProvider();
        r.setParameter("PageProvider", pages);
        String next = null;
        // Rows build up in r across pages. Paging stops when there is no next link, or the same
        // link comes back, so a repeating link cannot loop forever.
        do
        {
            r.setParameter("rows@next", next);
            new PagedReportQuery().execute(this, new ParsedRequest(q), r);
            String link = pages.takeNextPage();
            next = link == null || link.equals(next) ? null : link;
        }
        while (paging && next != null);
        return r.getRows();
    }

    private ResultSpec result(Query q, List<Row> rows) throws ServiceException
    {
        ColumnMetadata md = getColumnMetadata(q.getTableName());
        List<String> columns = new ArrayList<String>();
        int[] types = new int[q.getColumns().size()];
        for (int i = 0; i < types.length; i++)
        {
            ColumnRef ref = (ColumnRef) q.getColumns().get(i);
            columns.add(ref.getLabel());
            // A count column is typed BIGINT. Other columns take their metadata type.
            types[i] = ref instanceof FunctionCall ? java.sql.Types.BIGINT : md.getColumn(ref.getName()).getSqlType();
        }
        List<Object[]> values = new ArrayList<Object[]>();
        for (Row row : rows)
        {
            Object[] v = new Object[types.length];
            for (int i = 0; i < v.length; i++)
                v[i] = typed(row.get(((ColumnRef) q.getColumns().get(i)).getName()), types[i]);
            values.add(v);
        }
        return new ResultSpec(columns, values);
    }

    private static Object typed(String text, int sqlType)
    {
        try
        {
            // INTEGER and BIGINT become Long, and DOUBLE becomes BigDecimal. Text that does not
            // parse, such as "n/a", is returned as it is.
            return text == null ? null : sqlType == java.sql.Types.BIGINT || sqlType == java.sql.Types.INTEGER ? Long.valueOf(text)
                : sqlType == java.sql.Types.DOUBLE ? new java.math.BigDecimal(text) : text;
        }
        catch (NumberFormatException e)
        {
            return text;
        }
    }

    private ResultSpec base(String name, Query q, ConnectionOptions options, boolean empty) throws Exception
    {
        if (ConfigUtil.endsWith(name, "#TEMP", true))
        {
            // Temp tables are keyed upper-case, the same key insertTemp uses.
            ResultSpec temp = session == null ? null : session.getTempTables().get(name.toUpperCase());
            if (temp == null)
                throw ErrorFactory.create("1146", "Table '{0}' doesn't exist", new Object[] { name });
            return temp;
        }
        Query all = parse("SELECT * FROM " + Expression.quote(name));
        ConnectionOptions table = MetadataUtils.getTableOptions(this, name, true);
        boolean roql = ConfigUtil.toBoolean(table.get("other:useroql"), false);
        // These are the FROM sources naming this table. A source filter is applied only when
        // exactly one matches.
        List<QuerySpec> sides = q == null || q.getQuerySpec() == null ? List.of() : q.getQuerySpec().getSources().stream().filter(x -> name.equalsIgnoreCase(x.getTable())).toList();
        // The statement's own table takes all its where items. An empty result applies no filter,
        // since no rows are read.
        if (options != null && !empty && name.equalsIgnoreCase(q.getTableName()))
            all.setWhereItems(q.getWhereItems(), false);
        else if (!empty && sides.size() == 1 && sides.get(0).getFilter() != null)
            all.getWhereItems().add(new WhereItem(sides.get(0).getFilter().getCondition()));
        // pushable always runs, for its select-list rewrite. When a ROQL table cannot take the
        // filters, they are dropped so that every row is fetched and filtered locally.
        if (!pushable(all, table) && roql)
            all.setWhereItems(new ObjectList<WhereItem>(), false);
        // LIMIT 0 skips the request entirely.
        return result(all, empty ? new ArrayList<Row>() : page(all, roql));
    }

    private ResultSpec information(String name, Query q) throws ServiceException
    {
        List<Object[]> rows = new ArrayList<Object[]>();
        if (name.equalsIgnoreCase("TABLES"))
        {
            for (Row t : tables())
                rows.add(new Object[] { t.get("BaseCatalogName"), t.get("BaseSchemaName"), t.get("TableName"),
                    ConfigUtil.equalsIgnoreCase(t.get("TableType"), "TABLE") ? "BASE TABLE" : "VIEW", t.get("Description") });
            return new ResultSpec(List.of("TABLE_CATALOG", "TABLE_SCHEMA", "TABLE_NAME", "TABLE_TYPE", "TABLE_COMMENT"), rows);
        }
        if (!name.equalsIgnoreCase("COLUMNS"))
            throw ErrorFactory.create("1109", "Unknown table '{0}' in information_schema", new Object[] { name });
        // COLUMNS is limited to the TABLE_NAME values found in WHERE; otherwise every table is
        // listed.
        List<String> tables = q == null ? null : named(q.getWhere());
        if (tables == null)
        {
            tables = new ArrayList<String>();
            for (Row t : tables())
                tables.add(t.get("TableName"));
        }
        for (String table : tables)
        {
            ConnectionOptions options = MetadataUtils.getTableOptions(this, table, false);
            // An unknown name gives no columns. options is read only inside the loop, which is
            // then empty.
            ColumnType[] columns = options == null ? new ColumnType[0] : getColumnMetadata(table).getColumns();
            for (int i = 0; i < columns.length; i++)
            {
                String type = new MySqlTypeMapper().getTypeName(columns[i].getSqlType()).toLowerCase();
                boolean key = ConfigUtil.toBoolean(columns[i].getProperty("key"), false);
                // Key columns are reported as not nullable. DATA_TYPE drops the size:
                // "varchar(255)" becomes "varchar". ORDINAL_POSITION starts at 1.
                rows.add(new Object[] { "def", SCHEMA, options.getName(), columns[i].getName(), Long.valueOf(i + 1), key ? "NO" : "YES", type.replaceAll("\\(.*", ""), type,
                    key ? "PRI" : "", ConfigUtil.ifEmpty(columns[i].getProperty("desc"), "") });
            }
        }
        return new ResultSpec(List.of("TABLE_CATALOG", "TABLE_SCHEMA", "TABLE_NAME", "COLUMN_NAME", "ORDINAL_POSITION", "IS_NULLABLE", "DATA_TYPE", "COLUMN_TYPE",
            "COLUMN_KEY", "COLUMN_COMMENT"), rows);
    }

    private static List<String> named(Expression e)
    {
        // Under AND, an unrestricted side is ignored; under OR, it lifts the restriction.
        // TABLE_NAME='a' AND x=1 gives [a], while TABLE_NAME='a' OR x=1 gives null. Two restricted
        // sides are merged.
        if (e instanceof BinaryPredicate b)
        {
            List<String> left = named(b.getLeft());
            List<String> right = named(b.getRight());
            if (left == null || right == null)
                return b.getOperator() == LogicalOperator.And ? (left == null ? right : left) : null;
            left.addAll(right);
            return left;
        }
        if (!(e instanceof ColumnPredicate p) || !(p.getLeft() instanceof ColumnRef c) || !c.getName().equalsIgnoreCase("TABLE_NAME"))
            return null;
        List<String> names = new ArrayList<String>();
        // Only = and IN restrict. Any other operator, or a value that is not a constant, gives
        // null, meaning all tables.
        for (Expression v : p.getOperator() == Operator.IN ? p.getValues() : p.getOperator() == Operator.EQUAL ? List.of(p.getRight()) : List.<Expression>of())
        {
            if (!(v instanceof ConstantExpression k))
                return null;
            names.add(k.getSqlValue().getText());
        }
        return names.isEmpty() ? null : names;
    }

    private ResultSpec insert(Query q) throws Exception
    {
        String table = q.getTableName();
        if (ConfigUtil.endsWith(table, "#TEMP", true))
            return insertTemp(table, q);
        ColumnMetadata md = getColumnMetadata(table);
        ConnectionOptions options = MetadataUtils.getTableOptions(this, table, true);
        // One POST is sent per row. A failure stops the loop, and the rows already posted stay
        // posted.
        for (ObjectList<Expression> values : q.getRows())
        {
            Query one = new Query(StatementType.INSERT);
            one.setQuerySpec(q.getQuerySpec());
            one.setSelectItems(q.getColumns());
            one.getRows().add(values);
            OtherWhereQueryBuilder qb = RequestFactory.createQueryBuilder(one, md, options, StatementType.INSERT);
            qb.build();
            send(qb.getUrl(), "POST", RequestFactory.buildJsonBody(this, qb, StatementType.INSERT));
        }
        return ResultSpec.changed(q.getRows().size());
    }

    private ResultSpec insertTemp(String table, Query q) throws Exception
    {
        if (session == null)
            throw ErrorFactory.create("Temp", "Temporary tables need a session: {0}", new Object[] { table });
        List<String> columns = new ArrayList<String>();
        for (Expression c : q.getColumns())
            columns.add(((ColumnRef) c).getName());
        // The first insert creates the temp table with its column list. Later inserts must name
        // the same columns in the same order; case is ignored.
        ResultSpec temp = session.getTempTables().computeIfAbsent(table.toUpperCase(), k -> new ResultSpec(columns, new ArrayList<Object[]>()));
        if (!String.valueOf(temp.columns).equalsIgnoreCase(String.valueOf(columns)))
            throw ErrorFactory.create("1136", "Column list doesn't match the columns of {0}: {1}", new Object[] { table, temp.columns });
        for (ObjectList<Expression> values : q.getRows())
            temp.rows.add(values(values));
        return ResultSpec.changed(q.getRows().size());
    }

    private static Object[] values(ObjectList<Expression> values) throws Exception
    {
        // The value expressions are evaluated as a SELECT without a table, and its one row is
        // taken.
        if (values.isEmpty())
            return new Object[0];
        Query select = new Query(StatementType.SELECT);
        select.setSelectItems(values);
        return QueryPlan.evaluate(select, null).rows.get(0);
    }

    private ResultSpec change(Query q) throws Exception
    {
        String table = q.getTableName();
        ColumnMetadata md = getColumnMetadata(table);
        ConnectionOptions options = MetadataUtils.getTableOptions(this, table, true);
        StatementType type = q.getStatementType();
        boolean bulk = type == StatementType.DELETE && ConfigUtil.toBoolean(options.get("other:supportsbulkdelete"), false);
        String key = "id";
        // The key is the last column the metadata marks as key, or "id" when none is marked.
        for (ColumnType c : md.getColumns())
            key = md.isKey(c.getName()) ? c.getName() : key;
        // The direct path is taken only for a lone WHERE key = constant.
        boolean byKey = q.getWhere() instanceof ColumnPredicate p && p.getOperator() == Operator.EQUAL && p.getLeft() instanceof ColumnRef c
            && c.getName().equalsIgnoreCase(key) && p.getRight() instanceof ConstantExpression;
        OtherWhereQueryBuilder qb = RequestFactory.createQueryBuilder(q, md, options, type);
        if (bulk || byKey)
            qb.build();
        if (bulk && qb.isPushedDown())
        {
            // A pushed-down bulk delete is sent as GET with "+" turned into %20. The affected
            // count is read from /json/items/count, or 0 when absent.
            byte[] body = send(ConfigUtil.replace(qb.getUrl(), "+", "%20"), "GET", null);
            return ResultSpec.changed(ConfigUtil.toInt(ResponseParser.text(ResponseParser.find(com.google.gson.JsonParser.parseString(ConfigUtil.toText(body)), "/json/items/count")), 0));
        }
        if (byKey)
        {
            send(qb.getUrl(), type == StatementType.UPDATE ? "PATCH" : "DELETE", type == StatementType.UPDATE ? RequestFactory.buildJsonBody(this, qb, StatementType.UPDATE) : null);
            return ResultSpec.changed(1);
        }
        // Otherwise the matching keys are selected, and each row is changed by key, which
        // recursion sends down the direct path. The key goes as a NUMBER constant.
        Query ids = parse("SELECT " + Expression.quote(key) + " FROM " + Expression.quote(table));
        ids.setWhereItems(q.getWhereItems(), false);
        long count = 0;
        for (Object[] id : select(ids, SCHEMA).rows)
        {
            Query one = parse(q.toString());
            one.setWhereItems(new ObjectList<WhereItem>(), false);
            one.getWhereItems().add(new WhereItem(new ColumnPredicate(new ColumnRef(null, key), Operator.EQUAL, new ConstantExpression(new SqlValue(ValueType.NUMBER, String.valueOf(id[0]))))));
            count += change(one).affectedRows;
        }
        return ResultSpec.changed(count);
    }

    private static Query parse(String sql) throws ServiceException
    {
        return (Query) ParsedRequest.parse(sql, ParserRegistry.getDefault()).getStatement();
    }

    private byte[] send(String url, String method, String body) throws ServiceException
    {
        HttpRequest request = RequestFactory.createHttpRequest(this, url, !url.startsWith("http"));
        request.setMethod(method);
        HttpRequestSender sender = new HttpRequestSender(request, null);
        sender.setBody(body);
        return body == null ? sender.send() : sender.sendWithBody();
    }

    private ResultSpec call(Query q) throws Exception
    {
        String name = q.getTableName();
        Response r = new Response();
        r.setParameter("_op", name);
        // Only the first row of values is passed to the procedure.
        Object[] values = values(q.getRows().get(0));
        for (int i = 0; i < values.length; i++)
            r.setParameter(((ColumnRef) q.getColumns().get(i)).getName(), values[i]);
        // The attachment downloads do not use procedures.properties.
        if (name.matches("(?i)download(Base64FileAttachment|IndividualFileAttachment|AllFileAttachmentsOfAResource)"))
            new AttachmentDownloader().execute(this, new ParsedRequest(q), r);
        else
        {
            Properties procedures = new Properties();
            try (InputStream in = OscConnection.class.getResourceAsStream("/procedures.properties"))
            {
                procedures.load(in);
            }
            List<ExecuteColumn> columns = new ArrayList<ExecuteColumn>();
            // Parameters are numbered name.1, name.2, and so on up to the first gap. Each is
            // "column,type,internal name[,aggregate]", and a fourth field marks an array.
            for (int i = 1; procedures.getProperty(name + "." + i) != null; i++)
            {
                String[] f = ConfigUtil.split(procedures.getProperty(name + "." + i), ",");
                Row options = new Row();
                options.setValue("xs:type", f[1]);
                options.setValue("other:internalname", f[2]);
                if (f.length > 3)
                {
                    options.setValue("other:aggregate", f[3]);
                    options.setValue("other:isarray", "true");
                }
                columns.add(new ExecuteColumn(name, f[0], options));
            }
            // A procedure exists only when it has a URL entry; parameters alone are not enough.
            if (procedures.getProperty(name + ".url") == null)
                throw ErrorFactory.create("1305", "PROCEDURE {0}.{1} does not exist", new Object[] { SCHEMA, name });
            ResponseParser parser = new ResponseParser(r);
            parser.setResultPaths(List.of("/json"));
            parser.parse(send(procedures.getProperty(name + ".url"), "POST", RequestFactory.buildExecuteJson(columns.toArray(new ExecuteColumn[0]), r)));
            r.commit();
        }
        List<String> columns = new ArrayList<String>();
        // The columns are the union of all row keys, in first-seen order.
        r.getRows().forEach(row -> row.getData().keySet().stream().filter(c -> !columns.contains(c)).forEach(columns::add));
        List<Object[]> rows = new ArrayList<Object[]>();
        r.getRows().forEach(row -> rows.add(columns.stream().map(row::get).toArray()));
        return new ResultSpec(columns, rows);
    }
}
