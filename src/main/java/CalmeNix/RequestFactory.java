/*
 * Static helpers that prepare calls to a REST service and shape the JSON sent to it.
 * createHttpRequest builds an authenticated request with fixed header values, default response
 * options and either a base-relative or an absolute URL. createQueryBuilder and
 * createResponseHandler set up the query builder and the response parser. buildJsonBody,
 * buildRowJson and buildExecuteJson turn column values into JSON paths through JsonBuilder, with
 * buildJsonBody calling buildRowJson for values that name a temporary table.
 */
package CalmeNix;

import java.util.Enumeration;
import java.util.Hashtable;

public class RequestFactory
{
  public static HttpRequest createHttpRequest(OscConnection c, String servicePath, boolean isRelative) throws ServiceException
  {
    HttpRequest request = MetadataUtils.createRequest(c);
    String serviceUrl = c.getProperty("url");
    // Fails with an error before any URL is set when the connection has no user or password.
    addAuthHeader(c, request);
    String otherHeaderVal = "Sample Oracle Service Cloud Driver";
    request.getHeaders().put("OSvC-CREST-Application-Context", otherHeaderVal);
    // A relative servicePath is appended to the REST base URL, otherwise it is used as is.
    if (isRelative)
    	request.setUrl(serviceUrl + "/services/rest/connect/latest/" + servicePath);
    else	
    	request.setUrl(servicePath);
        
	// The response options tell the parser where an error's message and code sit in a JSON reply,
	// as defined by defaultHeaders.
	request.setResponseOptions(defaultHeaders());
    
    return request;
  }

  public static Hashtable<String, String[]> defaultHeaders()
	{
		// A new table is built on each call, so a caller may change the one it gets without
		// affecting other requests.
		Hashtable defaultHeaders = new Hashtable();
		defaultHeaders.put("errormessagepath", new String[] { "/json/detail" });
		defaultHeaders.put("errorcodepath", new String[] { "/json/status" });
		return defaultHeaders;
	}

  public static OtherWhereQueryBuilder createQueryBuilder(SqlStatement q, ColumnMetadata columnMetadata, ConnectionOptions options, StatementType st)
    throws ServiceException
    {
      OtherWhereQueryBuilder qb = new OtherWhereQueryBuilder(q, columnMetadata);
      qb.setOptions(options);
      // Pushdown is enabled only when the option other:useroql reads as true; a missing option
      // leaves it off.
      qb.setPushdownEnabled(ConfigUtil.toBoolean(options.get("other:useroql"), false));
      qb.setStatementType(st);
      return qb;
    }

  public static void addAuthHeader(OscConnection c, HttpRequest request) throws ServiceException
  {
    String authorization;
    // Both credentials must be non-empty, and an empty user or an empty password throws the same
    // error.
    if ((ConfigUtil.isEmpty(c.getProperty("user"))) || (ConfigUtil.isEmpty(c.getProperty("password"))))
      throw ErrorFactory.create(327683, "Username and Password must be specified.", new Object[0]);

    // The Basic scheme joins user and password with a colon, takes the UTF-8 bytes and
    // Base64-encodes them, so user "a" with password "b" gives "Basic YTpi".
    authorization = "Basic " + ConfigUtil.encodeBase64((c.getProperty("user") + ":" + c.getProperty("password")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    request.setAuthorization(authorization);
  }

  public static ResponseParser createResponseHandler(Response response, RequestHandler requestHandler, String resultSetUri, boolean pushdown, boolean isAggregateSelect)
    throws ServiceException
  {
    return createResponseHandler(response, requestHandler, resultSetUri, pushdown, isAggregateSelect, null);
  }
  public static ResponseParser createResponseHandler(Response response, RequestHandler requestHandler, String resultSetUri, boolean pushdown, boolean isAggregateSelect, Hashtable prevConfigs)
    throws ServiceException
  {
    ResponseParser respHandler = new ResponseParser(response);
    respHandler.setRequestHandler(requestHandler);
    // Without pushdown the parser uses the DEFAULT configuration; with pushdown its existing
    // configuration is left in place.
    if (!pushdown)
      respHandler.setParserConfig(ParserConfig.DEFAULT);
       
    respHandler.setAggregate(isAggregateSelect);
    // Several result paths can be given in one string separated by semicolons, so "a;b" yields the
    // list [a, b].
    String[] parts = ConfigUtil.split(resultSetUri, ";");
    respHandler.setResultPaths(ConfigUtil.toList(parts));
    // Configurations from an earlier parser are applied only when supplied; the five-argument
    // overload passes null.
    if (prevConfigs != null)
      respHandler.setConfigs(prevConfigs);

    return respHandler;
  }

  public static String buildJsonBody(OscConnection c, OtherWhereQueryBuilder tempQueryBuilder, StatementType st) throws ServiceException {
    JsonBuilder json = new JsonBuilder();

    Hashtable columns = null;
    // SELECT statements read the select values, and every other statement type reads the values to
    // insert or update.
    if (st == StatementType.SELECT)
      columns = tempQueryBuilder.getSelectValues();
    else {
      columns = tempQueryBuilder.getModifyValues();
    }
    // key counts filter entries across all filters columns, so the JSON filters array is numbered
    // without gaps.
    int key = 0;
    for (String str : ConfigUtil.keys(columns)) {
      ColumnValue cv = (ColumnValue)columns.get(str);
      ColumnType column = cv.getColumn();
      String colValue = cv.getValue();
      // Dotted internal names become JSON path segments, so "a.b" is written under /json/a/b.
      String colInternalName = ConfigUtil.replace(column.getProperty("other:internalname"), ".", "/");
      int type = MetadataUtils.resolveFormat(column.getSqlType(), JsonFormat.DEFAULT);

      if (st == StatementType.SELECT) {
        if (ConfigUtil.equalsIgnoreCase(str, "filters")) {
          // A filters value such as "x=1,y=2" produces filters[0] with name x and values 1, then
          // filters[1] with name y and values 2.
          String[] colFilters = ConfigUtil.split(colValue, ",");
          for (String colFilterStr : colFilters) {
            String[] filter = ConfigUtil.split(colFilterStr, "=");
            json.put("/json/filters[" + key + "]/name", filter[0], type);
            json.put("/json/filters[" + key + "]/values", filter[1], type);
            key++;
          }
        }
        else if ((ConfigUtil.equalsIgnoreCase(str, "limit")) || (ConfigUtil.equalsIgnoreCase(str, "offset")))
          json.put("/json/" + str, colValue, JsonFormat.LIMIT);
        else
          json.put("/json/" + str, colValue, type);
      }
      else {
        // Writes are refused for read-only columns, for INSERT on columns not flagged IsInsertable
        // and for UPDATE on columns not flagged IsUpdateable. A missing flag counts as false.
        if ((column.isReadOnly()) || ((st == StatementType.INSERT) && (!ConfigUtil.toBoolean(column.getProperty("IsInsertable"), false))) || ((st == StatementType.UPDATE) && (!ConfigUtil.toBoolean(column.getProperty("IsUpdateable"), false))))
        {
          throw ErrorFactory.createWithCategory(393220, ErrorCategory.SQL, " This Operation is not supported for column {0}.", cv.getName());
        }if (ConfigUtil.endsWith(colValue, "#temp", true))
        {
          // A value ending in #temp names a temporary table, and that table's rows are expanded
          // into a JSON array in place of the value.
          colValue = buildRowJson(colValue, c);
        }
        // Columns with an aggregate property are written in PLAIN format under their internal
        // name.
        if (!ConfigUtil.isEmpty(column.getProperty("other:aggregate"))) {
          json.put("/json/" + colInternalName, colValue, JsonFormat.PLAIN);
        } else {
          // SQL type 93 is java.sql.Types.TIMESTAMP and is reformatted as a timestamp with zone;
          // type 91 is DATE and keeps only yyyy-MM-dd.
          if (column.getSqlType() == 93) {
            Date date = Date.parse(colValue, false, true);
            colValue = date.formatWithZone("yyyy-MM-dd'T'HH:mm:ss.fffZ", true);
            json.put("/json/" + colInternalName, colValue, JsonFormat.DEFAULT);
          } else if (column.getSqlType() == 91) {
            Date date = Date.parse(colValue, false, true);
            colValue = date.format("yyyy-MM-dd");
            json.put("/json/" + colInternalName, colValue, JsonFormat.DEFAULT);
          } else {
            json.put("/json/" + colInternalName, colValue, type);
          }
        }
      }
    }
    return json.toString();
  }

  public static String buildRowJson(String colvalue, OscConnection c) throws ServiceException {
    // Any failure while fetching the temporary table's rows is rethrown wrapped as a service
    // error.
    Row[] rows = new Row[0];
    try {
      rows = RowFetcher.fetchRows(c.getContext(), colvalue, colvalue, "", false, true);
    } catch (Exception e) {
      throw ErrorFactory.wrap(e);
    }

    JsonBuilder json = new JsonBuilder();
    int jsonindex = 0;
    // Column metadata is looked up by the text before the last '#', so "items#temp" looks up
    // "items".
    int hashIndex = colvalue.lastIndexOf('#');
    ColumnMetadata columnMetadata = MetadataUtils.getColumnMetadata(c, colvalue.substring(0, hashIndex));

    for (Row row : rows) {
      boolean forindex = false;
      for (ColumnType columnType : columnMetadata.getColumns()) {
        if (ConfigUtil.isEmpty(row.get(columnType.getName().toLowerCase())))
          continue;
        // The internal name loses everything up to its first dot, and its remaining dots become
        // slashes, so "row.a.b" becomes a/b.
        String colinternalName = ConfigUtil.replace(columnType.getProperty("other:internalname").substring(columnType.getProperty("other:internalname").indexOf(".") + 1), ".", "/");
        String colValue = row.get(columnType.getName().toLowerCase());
        int type = MetadataUtils.resolveFormat(columnType.getSqlType(), JsonFormat.DEFAULT);
        if ((ConfigUtil.isEmpty(colinternalName)) || (ConfigUtil.isEmpty(colValue)))
          continue;
        json.put("json[" + jsonindex + "]/" + colinternalName, colValue, type);
        forindex = true;
      }

      // A row with no non-empty mapped column does not advance jsonindex, so the array entries
      // stay contiguous.
      if (!forindex) {
        continue;
      }
      jsonindex++;
    }
    return json.toString();
  }

  public static String buildExecuteJson(ExecuteColumn[] executeColumns, Response response) throws ServiceException
  {
    JsonBuilder json = new JsonBuilder();
    Hashtable arrays = new Hashtable();
    for (ExecuteColumn column : executeColumns) {

      String colValue = response.getParameter(column.getParameterName());
      if (ConfigUtil.isEmpty(colValue))
        continue;
      int type = MetadataUtils.resolveFormat(column.getSqlType(), JsonFormat.DEFAULT);

      // Only the two incident procedures support array columns. Any other procedure writes each
      // value under its internal name and skips columns that have none.
      if ((ConfigUtil.equalsIgnoreCase(column.getProcedureName(), "createIncidentResponse")) || (ConfigUtil.equalsIgnoreCase(column.getProcedureName(), "updateIncidentResponse")))
      {
        if (ConfigUtil.isEmpty(column.getProperty("other:isarray"))) {
          if (!ConfigUtil.isEmpty(colValue))
            json.put("/json/" + column.getProperty("other:internalname"), colValue, type);
        }
        else
        {
          String[] values;
          String colPath = column.getProperty("other:aggregate");
          // Array columns are grouped by a key taken from the aggregate path. When a segment is
          // "incident", the key is the second segment, or the first two joined if
          // "fileAttachments" is also present; otherwise the key is the first segment.
          String[] array = ConfigUtil.split(colPath, "/");
          String hashkey = "";
          if (ConfigUtil.contains(array, "incident", true))
          {
            if (ConfigUtil.contains(array, "fileAttachments", true))
              hashkey = array[0] + array[1];
			else
              hashkey = array[1];
          }
          else {
            hashkey = array[0];
          }
          
          values = ConfigUtil.split(colValue, ",");
          // All columns in one group must carry the same number of comma-separated values. The
          // first column sets the count, and a mismatch throws.
          if (!arrays.containsKey(hashkey))
            arrays.put(hashkey, Integer.valueOf(values.length));
          else if (((Integer)arrays.get(hashkey)).intValue() != values.length) {
            throw ErrorFactory.createWithCategory(393218, ErrorCategory.SQL, "The execute statement should have all the columns in an array.");
          }

          for (int i = 0; i < values.length; i++) {
            // Empty entries and a literal '' are skipped without shifting later entries, which
            // keep their own index i in the path.
            if ((ConfigUtil.isEmpty(values[i])) || (ConfigUtil.equalsIgnoreCase(values[i], "''")))
              continue;
            String innerArray = ConfigUtil.ifEmpty(column.getProperty("other:internalname"), "");
            json.put("/json/" + column.getProperty("other:aggregate") + "[" + i + "]" + innerArray, values[i], type);
          }
        }
      }
      else {
        if (ConfigUtil.isEmpty(column.getProperty("other:internalname")))
          continue;
        json.put("/json/" + column.getProperty("other:internalname"), colValue, type);
      }
    }

    return json.toString();
  }

  public static void copyEntries(Hashtable srcHash, Hashtable destHash)
  {
    Enumeration e = srcHash.keys();
    while (e.hasMoreElements()) {
      String str = (String)e.nextElement();
      // Existing keys in destHash are overwritten, and keys are cast to String, so a non-String
      // key throws ClassCastException.
      destHash.put(str, srcHash.get(str));
    }
  }

  public static void checkAllowedValue(String[] allowedValues, String inputValue) throws ServiceException
  {

    // Any input containing a dot is accepted without checking the list.
    if ((ConfigUtil.contains(allowedValues, inputValue, true)) || (ConfigUtil.containsText(inputValue, ".", false)))
      return;
    StringBuilder str = new StringBuilder();
    for (String val : allowedValues) {
      str.append(val).append(",");
    }
    // Drops the trailing comma, so the allowed values a and b are listed as "a,b" in the error.
    str.setLength(str.length() - 1);

    throw ErrorFactory.createWithCategory(393220, ErrorCategory.SQL, "{0} can have following values : {1}", new Object[] { inputValue, str.toString() });
  }
}
