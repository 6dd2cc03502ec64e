/*
 * Builds the request URL for a REST-style source from a parsed statement and the table's "other:"
 * attributes. The base builder's callbacks (acceptFilter, visitLogicalOperator, acceptOrder) do
 * one of two things with each criterion. With pushdown on, they write it as text into whereClause
 * and orderClause. Otherwise they store it as a ColumnValue in queryParameters or
 * recordParameters. buildQuery sees only what the callbacks left, and turns it into a URL. A
 * pushed SELECT becomes a query text "<columns>+from+<table>+where+...", and everything else goes
 * through buildUrl. The pushdown and strict-operator flags are set through their setters and read
 * during both stages.
 */
package CalmeNix;

import java.util.ArrayList;

public class OtherWhereQueryBuilder extends RestQueryBuilder {
    /**
     * True only for a pushed SELECT whose only column is a Count call; callers read it through
     * isCountOnly.
     */
    private boolean countOnly = false;
    /**
     * Holds the pushed criteria, then order, limit and offset text. For a bulk DELETE it is
     * emptied once stored.
     */
    private final StringBuilder whereClause = new StringBuilder();
    private final StringBuilder orderClause = new StringBuilder();
    /**
     * Decides whether "?where=" in the query string becomes "+where+" or is removed.
     */
    private boolean hasWhereClause = true;
    /**
     * Read only for bulk DELETE, where it turns a missing filter into an error.
     */
    private boolean strictOperators = false;
    /**
     * Chooses between writing criteria and order as query text and storing them as separate URL
     * parameters.
     */
    private boolean m_pushdown = false;

    public OtherWhereQueryBuilder(SqlStatement expr, ColumnMetadata cmd) {
        super(expr, cmd);
    }

    @Override
    protected void buildQuery() throws ServiceException {
        // The base URL comes from the table attribute "other:" plus the lowercased operation name.
        // An empty value means the operation is not supported.
        requestUrl = table.get("other:" + MetadataUtils.getOperationName(statementType).toLowerCase());

        if (ConfigUtil.isEmpty(requestUrl))
            throw ErrorFactory.createWithCategory(327682, ErrorCategory.DATA_SOURCE, " This Operation is not supported.");

        if (statementType == StatementType.SELECT) {
            if (m_pushdown) {
                ObjectList columns = selectSpec.getColumns();
                StringBuilder insertion = new StringBuilder();
                // A SELECT of only Count(...) is sent as "count()" and sets countOnly.
                if (columns.size() == 1 && columns.get(0) instanceof FunctionCall
                    && ConfigUtil.equalsIgnoreCase("Count", ((ColumnRef)columns.get(0)).getName())) {
                    countOnly = true;
                    insertion.append("count()");
                } else {
                    for (int i = 0; i < columns.size(); i++) {
                        ColumnRef column = (ColumnRef)columns.get(i);
                        // Only columns flagged other:includeselect are sent, each under its
                        // internal name with spaces removed. An aliased column whose internal name
                        // is "first name" and whose name is A is written as "firstname+as+A,".
                        if (ConfigUtil.toBoolean(metadata.getColumnAttribute(column.getName(), "other:includeselect"), false)) {
                            insertion.append(ConfigUtil.replace(metadata.getColumnAttribute(column.getName(), "other:internalname"), " ", ""));
                            if (ConfigUtil.toBoolean(metadata.getColumnAttribute(column.getName(), "other:isaliased"), false)) {
                                insertion.append("+as+");
                                insertion.append(ConfigUtil.replace(column.getName(), " ", ""));
                            }
                            insertion.append(",");
                        }
                    }
                    if (insertion.length() == 0) // no column can be selected: the key still gives one row per record
                        insertion.append("id,");
                    // Removes the trailing comma. The text cannot be empty at this point, because
                    // of the fallback above.
                    insertion.setLength(insertion.length() - 1);
                }

                // The other:parent attribute, when set, is used as the source in place of the
                // actual or logical table name.
                if (!ConfigUtil.isEmpty(table.get("other:parent"))) {
                    requestUrl = requestUrl + insertion.toString() + "+from+" + table.get("other:parent") + "+";
                } else {
                    requestUrl = requestUrl + insertion.toString() + "+from+"
                                + ConfigUtil.ifEmpty(table.get("other:actualtablename"), table.getName())
                                + "+";
                }

                // This is tested before order, limit and offset are appended, so that text alone
                // does not produce a where keyword.
                if (whereClause.length() == 0)
                    hasWhereClause = false;

                if (orderClause.length() > 0) {
                    // The order text is moved into the where text and then cleared, so it appears
                    // once, after any criteria.
                    whereClause.append("order by ").append(orderClause.toString());
                    orderClause.setLength(0);
                }

                //--- handle FIRST_N_ROWS
                if (queryParameters.containsKey("limit")) {
                    // Limit and offset are written into the where text and removed from
                    // queryParameters, so they are not also sent as separate parameters.
                    ColumnValue cv = queryParameters.get("limit");
                    whereClause.append("limit").append(" ").append(cv.getValue());
                    whereClause.append(" ");
                    queryParameters.remove("limit");
                }

                if (queryParameters.containsKey("offset")) {
                    ColumnValue cv = queryParameters.get("offset");
                    whereClause.append("offset").append(" ").append(cv.getValue());
                    whereClause.append(" ");
                    queryParameters.remove("offset");
                }
                
                // The where text becomes a query parameter. In the query string, "&" and "%20"
                // then become "+", and "?where=" becomes "+where+", or is removed when nothing was
                // filtered, leaving only the order, limit and offset text.
                putParameter("where", whereClause.toString(), false, false);
                
                requestUrl = requestUrl + ConfigUtil.replace(ConfigUtil.replace(ConfigUtil.replace(buildQueryString(queryParameters, new String[] { "" }, true, true, true, true, false, buildOptions), "&", "+"), "%20", "+"),
                        "?where=", hasWhereClause ? "+where+" : "");
            } else if (ConfigUtil.equalsIgnoreCase(table.getName(), "namedIDs")) {
                // This table needs Tablename and Columnname to be given as filters, and each
                // missing one raises its own error.
                if (!queryParameters.containsKey("tablename"))
                    throw ErrorFactory.create("Tablename", "Column Required: {0}", new Object[] { "Tablename" });

                if (!queryParameters.containsKey("columnname"))
                    throw ErrorFactory.create("Columnname", "Column Required: {0}", new Object[] { "Columnname" });

                // Encoded slashes ("%2F") are turned back into "/" in the URL that buildUrl
                // builds.
                requestUrl = ConfigUtil.replace(buildUrl(queryParameters, new String[] { requestUrl }, true, true, false, true, buildOptions), "%2F", "/");
            } else if (ConfigUtil.equalsIgnoreCase(table.getName(), "analyticsReportsFilters")) {
                if (!queryParameters.containsKey("analyticsreportsid"))
                    throw ErrorFactory.create("AnalyticsReportsId", "Column Required: {0}", new Object[] { "AnalyticsReportsId" });

                requestUrl = ConfigUtil.replace(buildUrl(queryParameters, new String[] { requestUrl }, true, true, false, true, buildOptions), "%2F", "/");
            } else
                requestUrl = ConfigUtil.replace(buildUrl(queryParameters, new String[] { requestUrl }, true, true, false, true, buildOptions), "%2F", "/");
        } else if (statementType == StatementType.DELETE) {
            // For bulk delete, an id filter using IN becomes "id IN (...)" with the last character
            // of its value dropped, so "a,b," gives "id IN (a,b)". An id filter using any other
            // operator is removed without adding text.
            if (ConfigUtil.toBoolean(table.get("other:supportsbulkdelete"), false)) {
                if (recordParameters.containsKey("id")) {
                    ColumnValue cv = recordParameters.get("id");
                    if (cv.getOperator().compareTo(Operator.IN) == 0) {
                        whereClause.append(cv.getName()).append(" ").append("IN").append(" ").append("(")
                                    .append(cv.getValue(), 0, cv.getValue().length() - 1).append(")");
                    }
                    recordParameters.remove("id");
                }
                hasWhereClause = true;
                if (whereClause.length() == 0)
                    hasWhereClause = false;

                // With no filter, strict mode stops with an error. Otherwise the delete goes on
                // with no where keyword.
                if (!hasWhereClause)
                    if (strictOperators) {
                        throw ErrorFactory.createWithCategory(393220, ErrorCategory.SQL, "Please provide the supported operators for the columns.");
                    }

                //--- handle FIRST_N_ROWS
                if (recordParameters.containsKey("limit")) {
                    ColumnValue cv = recordParameters.get("limit");
                    whereClause.append(" ").append("limit").append(" ").append(cv.getValue());
                    whereClause.append(" ");
                    recordParameters.remove("limit");
                }
                
                // The where text goes into recordParameters, and whereClause is emptied after
                // being copied.
                putParameter("where", whereClause.toString(), true, false);
                whereClause.setLength(0);
                
                requestUrl = requestUrl + ConfigUtil.replace(ConfigUtil.replace(ConfigUtil.replace(buildQueryString(recordParameters, new String[] { "" }, true, true, true, true, false, buildOptions), "&", "+"),
                        "%20", "+"), "?where=", hasWhereClause ? "+where+" : "");
            } else {
                // Without bulk delete, the stored per-column filters become plain URL parameters.
                requestUrl = buildUrl(recordParameters, new String[] { requestUrl }, true, true, false, true, buildOptions);
            }
        } else
            requestUrl = buildUrl(recordParameters, new String[] { requestUrl }, true, true, false, true, buildOptions);
    }

    @Override
    protected boolean collectWhereFilter(FilterExpression andOverOrExpr, boolean inProjection) throws ServiceException {
        // Every AND-over-OR group is recorded as pushed at the Where level, and false is returned
        // for all of them.
        pushedFilters.add(new PushedFilter(andOverOrExpr.getPredicate(), PushLevel.Where));
        return false;
    }

    @Override
    public boolean acceptFilter(Operator op, Operand left, Operand right, boolean isProjection) throws ServiceException {
        // UPDATE filters, and DELETE filters without bulk delete, are always stored under the
        // lowercased column name and reported as not accepted. Bulk DELETE needs the operator to
        // be listed in other:supportedoperators. Other statements also need the column to be
        // filterable and outside the projection. Only accepted filters reach appendCriterion.
        boolean accept = true;
        if (statementType == StatementType.UPDATE) {
            accept = false;
            recordParameters.put(left.column.getName().toLowerCase(), new ColumnValue(left.value, right.value, op, left.column));
        } else if (statementType == StatementType.DELETE) {
            if (ConfigUtil.toBoolean(table.get("other:supportsbulkdelete"), false)) {
                accept = MetadataUtils.supportsOperator(left.column.getProperty("other:supportedoperators"), op);
            } else {
                accept = false;
                recordParameters.put(left.column.getName().toLowerCase(), new ColumnValue(left.value, right.value, op, left.column));
            }
        } else {
            accept = !isProjection && MetadataUtils.supportsOperator(left.column.getProperty("other:supportedoperators"), op)
                        && ConfigUtil.toBoolean(left.column.getProperty("other:filterable"), false);
        }
        if (accept)
            appendCriterion(op, left, right);
        return accept;
    }

    @Override
    public boolean visitLogicalOperator(Expression expr, ArrayList<ColumnValue> hierarchicalAndOverOrFilters,
                boolean isProjection) throws ServiceException {
        // Returns true only when both sides were pushed. start records the length of the text so
        // an OR can be rolled back. For "a=1 AND bad", "a=1 " and " and " are written, the right
        // side fails, and the 5 characters of " and " are removed.
        if (expr instanceof BinaryPredicate) {
            BinaryPredicate lp = (BinaryPredicate)expr;
            LogicalOperator operator = lp.getOperator();
            boolean leftMost = false;
            boolean rightMost = false;
            ArrayList leftFilters = new ArrayList();
            String operatorString = null;
            int start = whereClause.length();
            if (operator == LogicalOperator.And || operator == LogicalOperator.Or) {
                leftMost = visitLogicalOperator(lp.getLeft(), leftFilters, isProjection);
                if (leftMost) {
                    operatorString = operator == LogicalOperator.And ? "and" : "or";
                    whereClause.append(operator == LogicalOperator.And ? " and " : " or ");
                }

                rightMost = visitLogicalOperator(lp.getRight(), hierarchicalAndOverOrFilters, isProjection);
                // drop the dangling " and " / " or " when the right side was not pushed
                if (leftMost && !rightMost)
                    whereClause.setLength(whereClause.length() - (operatorString.length() + 2));
                // an OR holds only when both sides are pushed: else neither side is
                if (operator == LogicalOperator.Or && !(leftMost && rightMost))
                    whereClause.setLength(start);
            }
            return rightMost && leftMost;
        }
        // Expressions that are not binary predicates are handled by the base builder.
        return super.visitLogicalOperator(expr, hierarchicalAndOverOrFilters, isProjection);
    }

    private void appendCriterion(Operator op, Operand left, Operand right) throws ServiceException {
        String name = left.column.getProperty("other:internalname");
        String value = right.value;
        // Values of SQL type 93 are reparsed and written in the format shown, before either branch
        // uses them.
        if (left.column.getSqlType() == 93) {
            value = Date.parse(value, false, true).format("yyyy-MM-dd'T'HH:mm:ss.fffZ");
        }

        if (m_pushdown) {
            if (op == Operator.EQUAL || op == Operator.NOT_EQUAL || op == Operator.SMALLER_EQUAL || op == Operator.SMALLER
                        || op == Operator.BIGGER || op == Operator.BIGGER_EQUAL) {
                // Types 12, 93 and 91 are quoted, with single quotes doubled, so O'Brien becomes
                // 'O''Brien'. Other types are written bare, each followed by a space.
                if (left.column.getSqlType() == 12 || left.column.getSqlType() == 93 || left.column.getSqlType() == 91)
                    whereClause.append(name).append(ColumnPredicate.operatorSymbol(op)).append("'").append(ConfigUtil.replace(value, "'", "''")).append("' ");
                else
                    whereClause.append(name).append(ColumnPredicate.operatorSymbol(op)).append(value).append(" ");
            } else if (op == Operator.LIKE) {
                whereClause.append(name).append(" like '").append(ConfigUtil.replace(value, "'", "''")).append("' ");
            } else if (op == Operator.IN || op == Operator.NOT_IN) {
                int index = 0;
                // The operator's text, with underscores turned into spaces, comes before the list,
                // which is comma-separated and quoted by the same type rule.
                whereClause.append(name).append(" " + ConfigUtil.replace(op + " ", "_", " ")).append("(");
                for (String item : right.values) {
                    if (index != 0)
                        whereClause.append(",");
                    if (left.column.getSqlType() == 12 || left.column.getSqlType() == 93 || left.column.getSqlType() == 91) {
                        whereClause.append("'").append(ConfigUtil.replace(item, "'", "''")).append("'");
                    } else {
                        whereClause.append(item);
                    }
                    index++;
                }
                whereClause.append(") ");
            } else if (op == Operator.IS || op == Operator.IS_NOT) {
                // A null right value is written as the word null, giving "x is null" or "x is not
                // null".
                String rightStr = value == null ? "null" : value;

                if (op == Operator.IS)
                    whereClause.append(name).append(" is ").append(rightStr).append(" ");
                else
                    whereClause.append(name).append(" is not ").append(rightStr).append(" ");
            }
        } else {
            // Without pushdown, the criterion becomes a query parameter keyed by the lowercased
            // column name and holding the converted value.
            queryParameters.put(left.column.getName().toLowerCase(), new ColumnValue(left.value, value, op, left.column));
        }
    }

    @Override
    public boolean acceptOrder(OrderSpec columnOrderSpec) {
        // Order terms are comma-separated and written under internal names. A column whose lookup
        // fails is not pushed, and without pushdown nothing is pushed.
        if (m_pushdown) {
            if (orderClause.length() > 0)
                orderClause.append(",");
            String name;
            try {
                name = metadata.getColumn(columnOrderSpec.getColumnName()).getProperty("other:internalname");
            } catch (ServiceException e) {
                return false;
            }
            orderClause.append(name).append(" ").append(columnOrderSpec.getDirection()).append(" ");
            return true;
        }
        return false;
    }

    @Override
    public boolean canPushDown(Expression expr) {
        // Every expression is offered for pushdown. Whether a criterion is pushed is decided in
        // acceptFilter.
        return true;
    }

    /**
     * recordClause chooses the map, and isList chooses the IN operator over EQUAL.
     */
    protected void putParameter(String parameter, String value, boolean recordClause, boolean isList) {
        if (recordClause) {
            recordParameters.put(parameter,
                        new ColumnValue(parameter, value, isList ? Operator.IN : Operator.EQUAL, new ColumnType(parameter,
                                    value)));
        } else {
            queryParameters.put(parameter,
                        new ColumnValue(parameter, value, isList ? Operator.IN : Operator.EQUAL, new ColumnType(parameter,
                                    value)));
        }
    }

    public boolean isCountOnly() {
        return countOnly;
    }

    public void setStrictOperators(boolean strictOperators) {
        this.strictOperators = strictOperators;
    }

    public void setPushdownEnabled(boolean isEnabled) {
        this.m_pushdown = isEnabled;
    }
}
