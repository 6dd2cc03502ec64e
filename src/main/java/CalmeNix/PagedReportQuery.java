/*
 * Turns a parsed statement on a report path into one or more HTTP requests and shapes the rows
 * that come back. execute reads the table options, column metadata, limit, offset and page size,
 * builds the request URL through the query builder and sends it, passing this object as the result
 * handler. handleResult then shapes each result according to the configured table name before
 * committing it. Fields carry the builder, page provider, page counter and collected item links
 * from execute into handleResult, so execute must run first.
 */
package CalmeNix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Runs a saved report and returns its results in pages.
 */
public class PagedReportQuery implements RequestHandler, ResultHandler {
    protected ColumnMetadata dataSource;
    protected ConnectionOptions config;
    private OtherWhereQueryBuilder paramBuilder;
    private PageProvider pageProvider;
    private SqlStatement queryBlock;
    private String nextRowsLink;
    private String relativePath;
    /**
     * fieldMap and internalNames are filled once by mergeRowValues from the first row it sees and
     * reused for later rows.
     */
    private Hashtable fieldMap = new Hashtable();
    private HashMap internalNames = null;
    private int limit, pageSize, offset;
    /**
     * Counts results on the default path of handleResult; reaching pageSize with no explicit limit
     * offers a next page.
     */
    private int pageCount = 0;
    private boolean pagingEnabled = true;
    /**
     * Holds the links taken from the first analyticsReportsFilters result; execute sends one
     * request per link.
     */
    private ArrayList itemHrefs = new ArrayList();

    private Response response;

    public PagedReportQuery() {
    }

    @Override
    public void execute(OscConnection connection, ParsedRequest parsed, ResponseFactory responses) throws ServiceException {
        response = responses.getResponse();
        String reportPath = parsed.getStatement().getTableName();
        queryBlock = parsed.getStatement();
        pageProvider = (PageProvider) response.getObject("PageProvider");

        ConnectionOptions container = MetadataUtils.getTableOptions(connection, reportPath, true);
        config = container;
        dataSource = MetadataUtils.getColumnMetadata(connection, reportPath);
        nextRowsLink = response.getParameter("rows@next");
        // 1000 is the default handed to toInt for the pagesize property.
        pageSize = ConfigUtil.toInt(connection.getProperty("pagesize"), 1000);
        relativePath = config.get("other:relativexpath");
        boolean useBaseUrl = ConfigUtil.toBoolean(config.get("other:usebaseurl"), false);
        HttpRequest request;
        Node block = (Node) parsed.getStatement();

        // LIMIT and OFFSET are read as the string value of a unary expression, and an absent
        // clause gives 0; for example LIMIT 50 OFFSET 100 gives limit 50 and offset 100. A limit
        // of 0 means no explicit limit in the paging logic below.
        limit = block.getLimit() == null ? 0 : ConfigUtil.toInt((String) (((UnaryExpression) block.getLimit()).getValue()), 0);
        offset = block.getOffset() == null ? 0 : ConfigUtil.toInt((String) (((UnaryExpression) block.getOffset()).getValue()), 0);

        paramBuilder = RequestFactory.createQueryBuilder(parsed.getStatement(), dataSource, container, parsed.getStatementType());
        paramBuilder.setConnection(connection);

        // Offset is sent as a parameter only together with a positive limit.
        if (limit > 0) {
            paramBuilder.putParameter("limit", "" + limit, false, false);
            paramBuilder.putParameter("offset", "" + offset, false, false);
        }

        paramBuilder.build();

        // An empty analyticsreportresult option selects the plain request path; otherwise the
        // builder's parameters are sent as a JSON body.
        if (ConfigUtil.isEmpty(container.get("other:analyticsreportresult"))) {
            // adjust paging only when no explicit limit was given and more than a count is wanted
            if (!paramBuilder.isCountOnly() && !ConfigUtil.toBoolean(container.get("other:removepagingparams"), false) && limit == 0)
                adjustPaging();

            // Plus signs in the built URL become %20, the percent-encoded space.
            String queryString = ConfigUtil.replace(paramBuilder.getUrl(), "+", "%20");
            request = RequestFactory.createHttpRequest(connection, queryString, true);
            HttpRequestSender sender = new HttpRequestSender(request, RequestFactory.createResponseHandler(response, this, relativePath, false, true));

            sender.setCallback(new ResponseCallback());

            // adjustPaging clears pagingEnabled when there is no next-rows link; the first request
            // is then skipped and only the page provider is set up.
            if (pagingEnabled)
                sender.send();

            // Links collected by handleResult each get their own request, with the usebaseurl
            // option passed along.
            if (itemHrefs.size() > 0) {
                String[] formattedPath = ConfigUtil.splitList(ConfigUtil.joinList(itemHrefs));

                for (int i = 0; i < itemHrefs.size(); i++) {
                    request = RequestFactory.createHttpRequest(connection, formattedPath[i], useBaseUrl);
                    sender = new HttpRequestSender(request, RequestFactory.createResponseHandler(response, this, relativePath, false, true));
                    sender.setCallback(new ResponseCallback());
                    sender.send();
                }
            }
        } else {
            request = RequestFactory.createHttpRequest(connection, paramBuilder.getUrl(), true);
            // lookupName is added after the URL string was already taken, so it reaches only the
            // JSON body built below.
            paramBuilder.putParameter("lookupName", reportPath, false, false);
            HttpRequestSender sender = new HttpRequestSender(request, RequestFactory.createResponseHandler(response, this, relativePath, false, true));

            sender.setCallback(new ResponseCallback());
            sender.setBody(RequestFactory.buildJsonBody(connection, paramBuilder, parsed.getStatementType()));
            sender.sendWithBody();
        }
    }

    @Override
    public void handleResult(Response result) throws ServiceException {
        Row currentRow = result.getValues();

        // namedIds results are only renamed through the column map before commit.
        if (ConfigUtil.equalsIgnoreCase(config.getName(), "namedIds"))
            mergeRowValues(currentRow);
        else if (ConfigUtil.equalsIgnoreCase(config.getName(), "analyticsReportsFilters")) {
            // The first analyticsReportsFilters result only supplies item links and is not
            // committed; later ones are merged and their values rewritten as one bracketed list.
            if (itemHrefs.size() == 0) {
                for (String href : currentRow.match("items*href"))
                    itemHrefs.add(currentRow.get(href));

                return;
            }

            mergeRowValues(currentRow);

            StringBuilder s = new StringBuilder();
            s.append("[");

            for (int i = 0; i < currentRow.count("values"); i++)
                s.append(currentRow.getAt("values", i)).append(",");

            // Drops the trailing comma; with no values it drops the opening bracket instead,
            // leaving an empty string, so no closing bracket is added. Values a and b give [a,b].
            s.setLength(s.length() - 1);

            if (s.length() != 0)
                s.append("]");

            currentRow.setValue("values", s.toString());
        } else {
            // With pageSize 1000 and no limit, the 1000th result sets the next page to offset +
            // 1000.
            pageCount++;

            if (pageCount == pageSize && limit == 0)
                pageProvider.setNextPage(ConfigUtil.intToString(offset + pageSize));

            // A count-only query copies the rows value into the first selected column.
            if (paramBuilder.isCountOnly()) {
                currentRow.setValue(((ColumnRef) queryBlock.getColumns().get(0)).getName(), currentRow.get("rows"));
            } else {
                ObjectList refs = queryBlock.getColumns();
                int i = 0;
                String dataSourceIdRef = null;

                // Only columns marked includeSelect take a value from rows, in order, with
                // brackets stripped; i advances only for them, so other columns do not shift the
                // index. A selected key column is remembered for the check below.
                for (ColumnRef ref : (ObjectList<ColumnRef>) refs) {
                    if (dataSource.isKey(ref.getName()))
                        dataSourceIdRef = ref.getName();

                    if (ConfigUtil.toBoolean(dataSource.getColumnAttribute(ref.getName(), "other:includeSelect"), false)) {
                        currentRow.setValue(ref.getName(), ConfigUtil.replace(ConfigUtil.replace(result.getValues().getAt("rows", i), "[", ""), "]", ""));
                        i++;
                    }
                }

                // A result whose selected key column is empty is dropped without a commit.
                if (!ConfigUtil.isEmpty(dataSourceIdRef) && ConfigUtil.isEmpty(currentRow.get(dataSourceIdRef)))
                    return;
            }
        }

        result.commit();
    }

    /**
     * With no next-rows link, the page provider gets the page size and offset and the request in
     * execute is skipped; otherwise offset and limit come from the link and the URL is rebuilt
     * with them.
     */
    private void adjustPaging() throws ServiceException {
        if (ConfigUtil.isEmpty(nextRowsLink)) {
            ((OffsetPageProvider) pageProvider).setPageSize(pageSize);
            ((OffsetPageProvider) pageProvider).setOffset(offset);
            pageProvider.setNextPage("foo");
            pagingEnabled = false;
        } else {
            int[] newLimit = new int[1];

            // The offset is returned and the limit is written into newLimit[0].
            offset = OffsetPageProvider.parseNextLink(nextRowsLink, newLimit);

            paramBuilder.putParameter("offset", ConfigUtil.intToString(offset), false, false);
            paramBuilder.putParameter("limit", ConfigUtil.intToString(newLimit[0]), false, false);
            paramBuilder.rebuild();
        }
    }

    private void mergeRowValues(Row result) throws ServiceException {
        // The column map comes from the first row only, so later rows are mapped with that row's
        // columns.
        if (internalNames == null) {
            internalNames = result.getColumnMap();
            MetadataUtils.mapColumnNames(internalNames, dataSource, "other:internalname", true);
            MetadataUtils.mapSelectedColumns(internalNames, dataSource, queryBlock, fieldMap);
        }

        MetadataUtils.applyColumnMap(internalNames, result.getData(), fieldMap);
    }
}
