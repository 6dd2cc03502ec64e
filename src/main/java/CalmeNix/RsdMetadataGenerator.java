/*
 * Builds a table's column list from JSON metadata fetched over HTTP and passes it to RsdWriter.
 * execute reads connection and table options and gathers known table names, either from a catalog
 * listing or from the connection's tables and views. It then sends one or more metadata requests;
 * each parsed response returns through handleResult, which adds columns through processProperties
 * and addColumnFull. A property whose $ref names an unknown type is queued in pending under its
 * dotted path, and resolvePending fetches it later with that path pushed on pathSegments, so
 * nested columns carry the parent's name. pathSegments is shared by every pass, so each push must
 * be matched by a pop before the next property.
 */
package CalmeNix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class RsdMetadataGenerator implements RequestHandler, ResultHandler
{
    /**
     * Set at the start of execute and used by every later request; parseMetadata takes its own
     * connection parameter, which shadows this one.
     */
    private OscConnection         connection;
    /**
     * Starts as the TableName parameter; with simple names it becomes the table's actual name,
     * which fetchColumnNames then sends as the lookup name.
     */
    private String              tableName                                 = "";
    private Response            config;
    /**
     * Stack of name segments for the property being processed; joinPath and currentPath build
     * column names and paths from it.
     */
    private Vector<String>      pathSegments;
    /**
     * Columns in the order they were added; reorderTimeColumns may replace one in place before the
     * list is written.
     */
    protected ArrayList<Column> columns                                   = new ArrayList<Column>();
    /**
     * processProperties adds here; resolvePending moves the entries into queue before it iterates,
     * so refs found while parsing nested types start a new round instead of changing the map being
     * walked.
     */
    private final Hashtable     pending                                   = new Hashtable();              // column path -> $ref still to resolve
    private final Hashtable     queue                                     = new Hashtable();              // column path -> $ref being resolved
    /**
     * Known table and view names, filled either from the catalog listing's name values or by
     * loadColumnNames.
     */
    private final List<String>  fieldNames                                = new ArrayList<String>();     
    /**
     * Snapshot of fieldNames; a $ref whose last segment matches one of these becomes an Id and
     * lookupName pair instead of being expanded.
     */
    private String[]            knownNames;
    /**
     * Comma-separated list from the table's other:insertrequired option; addColumnFull checks each
     * column's first path segment against it.
     */
    private String[]            insertRequiredFields;
    private ConnectionOptions   tableInfo;
    /**
     * Set by resolvePending and not cleared later in this class, so once nested types are parsed,
     * an id property no longer becomes a primary key.
     */
    private boolean             nestedPass                                = false;                 
    /**
     * Chooses what handleResult does with a response: collect names while true, add columns once
     * false.
     */
    private boolean             topLevel                                  = true;                 
    private boolean             generatingInternal;
    private boolean             useSimpleNames                            = false;               
    private boolean             includeCustomObjects                      = false;
    private boolean             includeCustomFields                       = false;
    /**
     * A view makes every column read-only and leaves out the insert, update and required
     * properties.
     */
    private boolean             isView                                    = false;
    /**
     * True only during the custom-fields pass; columns added then are marked non-standard.
     */
    private boolean             inCustomFieldsPass                        = false;
    /**
     * Compared case-insensitively with the last segment of a column path to set other:isaliased.
     */
    private final String[]      aliasedNames                              = new String[] { "id", "lookupName", "name" };
    /**
     * If the text table plus "." plus property contains one of these, the column is marked not
     * selectable.
     */
    private final String[]      relationshipPaths                         =
                                                                                  new String[] { "incidents.primaryContact", "Attachments.uRL" };

    /**
     * Lower-cased time column names mapped to a priority; the lowest value wins in
     * reorderTimeColumns.
     */
    private final HashMap<String, Integer> fieldOrder                     = new HashMap<String, Integer>();

    @Override
    public void execute(final OscConnection connection, final ParsedRequest request, final ResponseFactory response)
            throws ServiceException
    {
        // The response object is both the target of every parser created here and what the final
        // columns are written to.
        config = response.getResponse();
        this.connection = connection;

        generatingInternal = ConfigUtil.toBoolean(connection.getProperty("forGeneratingRSDInternal"), false);
        tableName = config.getParameter("TableName");
        // Table options drive most later branches: parent, aggregate name, custom-object flag,
        // analytics report and select URL.
        tableInfo = MetadataUtils.getTableOptions(connection, tableName, true);
        insertRequiredFields = ConfigUtil.splitList(tableInfo.get("other:insertrequired"), true, ',');
        isView = ConfigUtil.equalsIgnoreCase(tableInfo.get("tabletype"), "view");
        Response internalResponse = null;
        includeCustomFields = connection.getBoolean("IncludeCustomFields", true);
        includeCustomObjects = connection.getBoolean("IncludeCustomObjects", false);
        // Only with custom fields on and custom objects off does the catalog listing supply the
        // known names; otherwise loadColumnNames reads them from the connection's tables and
        // views.
        topLevel = includeCustomFields && !includeCustomObjects;
        pathSegments = new Vector<String>();
        initOrderedFields();

        if (topLevel) {
            // With topLevel still true, parseMetadata keeps its table name empty, so the catalog
            // request has no table name and no schema Accept header, and handleResult collects
            // each item's name.
            parseMetadata(connection, RequestFactory.createResponseHandler(config, this, "/json/items/", topLevel, true), "");
            // Must be cleared before any column pass; otherwise handleResult would keep collecting
            // names and parseMetadata would drop the table name from its URL.
            topLevel = false;
        } else {
            loadColumnNames();
        }
       
        knownNames = ConfigUtil.toArray(fieldNames);
       
        final String analyticsReportPath = ConfigUtil.ifEmpty(tableInfo.get("other:analyticsreportresult"), null);

        useSimpleNames = connection.getBoolean("usesimplenames", false);
        boolean isCustomObject = ConfigUtil.toBoolean(tableInfo.get("other:iscustomobject"), false);
        if (useSimpleNames) { // simple names use the actual table name
            tableName = ConfigUtil.ifEmpty(tableInfo.get("other:actualtablename"), tableName);
        }
        // Analytics report tables take their columns from a columnNames list rather than from
        // property metadata.
        if (!ConfigUtil.isEmpty(analyticsReportPath)) {
            fetchColumnNames();
        }

        // Writes the Internal.rsd file for standard tables from the columns gathered so far,
        // before the property passes below add to the list.
        if (!isCustomObject && !generatingInternal) {
            RsdWriter.writeFile(tableName, tableName + "Internal.rsd", columns, connection);
        }

        // Nothing more is parsed here unless internal generation is on, or custom objects are
        // included and this table is one.
        if (!generatingInternal && (!includeCustomObjects || !isCustomObject)) {
            // Do Nothing
        } else if (!ConfigUtil.isEmpty(tableInfo.get("other:parent"))) {
            final ResponseParser parser = RequestFactory.createResponseHandler(config, this, "/json/definitions/singularResource/properties/", false, false);
            final String parentColumnName = tableInfo.get("other:childhref");
            // The last segment of the child href is what gets compared with the known table names.
            String[] parentColumnNameSegments = ConfigUtil.split(parentColumnName, "/");
            if (useSimpleNames) {
                parentColumnNameSegments[parentColumnNameSegments.length - 1] =
                        ConfigUtil.simpleName(parentColumnNameSegments[parentColumnNameSegments.length - 1]);
            }
            // A child href that is not a known table and does not mention namedIds is expanded
            // from its own properties; otherwise only aggregate and parent Id and LookupName
            // columns are added.
            if (!ConfigUtil.contains(knownNames, parentColumnNameSegments[parentColumnNameSegments.length - 1], true)
                    && !ConfigUtil.containsText(parentColumnName, "namedIds", true)) {
                addColumn(tableInfo.get("other:parent") + "Id", false, false, "long", "Id", "", "false", "true", "true", false,
                        "=,!=,<,>,<=,>=,IN,NOT_IN,IS,IS_NOT,LIKE");
                if (generatingInternal && !isCustomObject) {
                    // One Id column per aggregate segment except the last; for aggregate name
                    // A.B.C this adds AId with path A.Id and BId with path A.B.Id, then stops at
                    // C.
                    final String[] tableNames = ConfigUtil.split(tableInfo.get("other:aggregatename"), ".");
                    final StringBuilder table = new StringBuilder();
                    for (int i = 0; i < tableNames.length; i++) {
                        table.append(tableNames[i]);
                        if (i == tableNames.length - 1) {
                            // Skipping here also skips the trailing dot, which only matters for
                            // the last segment.
                            continue;
                        } else {
                            addColumn(tableNames[i] + "Id", false, false, "long", table.toString() + ".Id", "", "false", "true", "true",
                                    false, "=,!=,<,>,<=,>=,IN,NOT_IN,IS,IS_NOT,LIKE");
                        }
                        table.append(".");
                    }

                }
                // The child href is non-empty, so it is requested as given rather than built as a
                // metadata-catalog URL.
                parseMetadata(this.connection, parser, tableInfo.get("other:childhref"));
                resolvePending();
            } else {
                // Only the aggregate Id column is a primary key; all four columns are read-only.
                addColumn(tableInfo.get("other:aggregatename") + "Id", true, true, "long", tableInfo.get("other:aggregatename") + ".Id", "",
                        "false", "false", "true", false, "=,!=,<,>,<=,>=,IN,NOT_IN,IS,IS_NOT,LIKE");
                addColumn(tableInfo.get("other:aggregatename") + "LookupName", false, true, "string", tableInfo.get("other:aggregatename")
                        + ".LookupName", "", "false", "false", "true", false, "=,!=,<,>,<=,>=,IN,NOT_IN,IS,IS_NOT,LIKE");
                addColumn(tableInfo.get("other:parent") + "Id", false, false, "long", "Id", "", "false", "false", "true", false,
                        "=,!=,<,>,<=,>=,IN,NOT_IN,IS,IS_NOT,LIKE");
                addColumn(tableInfo.get("other:parent") + "LookupName", false, true, "string", "LookupName", "", "false", "false", "true", false,
                        "=,!=,<,>,<=,>=,IN,NOT_IN,IS,IS_NOT,LIKE");
            }
        } else {
            final ResponseParser parser = RequestFactory.createResponseHandler(config, this, "/json/definitions/singularResource/properties/", false, false);
            parseMetadata(this.connection, parser, "");
            resolvePending();
        }

        // Cleared before the custom-fields pass so parseMetadata adds the customFields suffix and
        // processProperties stops skipping customFields entries.
        includeCustomObjects = false;
        // Custom fields are fetched only for plain standard tables: not an analytics report, no
        // parent and not a custom object.
        if (includeCustomFields && ConfigUtil.isEmpty(tableInfo.get("other:analyticsreportresult")) && ConfigUtil.isEmpty(tableInfo.get("other:parent")) && !isCustomObject) {
            inCustomFieldsPass = true;
            final ResponseParser parser = RequestFactory.createResponseHandler(config, this, "/json/properties/", false, false);

            // Columns found in this pass are named and pathed under customFields.
            pathSegments.add("customFields");
            parseMetadata(this.connection, parser, "");
            // Popped before resolvePending because the pending keys already include customFields;
            // leaving it pushed would repeat the prefix.
            pathSegments.remove(pathSegments.size() - 1);
            resolvePending();
            inCustomFieldsPass = false;
        }

        reorderTimeColumns();
        RsdWriter.writeResult(columns, config);
    }

    /**
     * Fills fieldNames with every table and then every view name from the connection; any failure
     * becomes an unreported METADATA error.
     */
    public void loadColumnNames() throws ServiceException
    {
        ConnectionOptions[] fieldOptions = null;
        ConnectionOptions[] viewFieldOptions = null;
        try {
            fieldOptions = connection.getTables(connection.getCatalog(), connection.getSchema(), null);
            viewFieldOptions = connection.getViews(connection.getCatalog(), connection.getSchema(), null);
            for (int i = 0; i < fieldOptions.length; i++) {
                fieldNames.add(fieldOptions[i].getName());
            }
            for (int i = 0; i < viewFieldOptions.length; i++) {
                fieldNames.add(viewFieldOptions[i].getName());
            }
            return;
        } catch (final Exception e) {
            throw ErrorFactory.wrap(e, ErrorCode.METADATA).setReported(false);
        }
    }

    /**
     * Moves pending into queue and clears pending, then fetches each queued $ref with its dotted
     * path pushed as one segment, trying both property roots. For key contact.address, a nested
     * city property becomes column contactaddresscity with path aggregate.contact.address.city.
     * The method recurses until a round queues nothing new.
     */
    private void resolvePending() throws ServiceException
    {
        RequestFactory.copyEntries(pending, queue);
        pending.clear();
        for (final String element : ConfigUtil.keys(queue)) {
            nestedPass = true;
            pathSegments.add(element);
            ResponseParser parser =
                    RequestFactory.createResponseHandler(config, this, "/json/properties/;/json/definitions/singularResource/properties/", false, false);
            parseMetadata(connection, parser, (String) queue.get(element));
            pathSegments.remove(pathSegments.size() - 1);
        }
        queue.clear();
        if (pending.size() != 0) {
            resolvePending();
        }
    }

    // CHECKSTYLE:OFF
    private void parseMetadata(final OscConnection connection, final ResponseParser parser, String url) throws ServiceException
    {
    // CHECKSTYLE:ON
        boolean isV2 = false;
        // Local name that shadows the field; it stays empty during the catalog listing, which
        // affects both the URL and the Accept header.
        String tableName = "";
        if (!topLevel)
            tableName = ConfigUtil.ifEmpty(tableInfo.get("other:actualtablename"), tableInfo.getName());
        
        // An empty url means a metadata-catalog request, sent with the v2 flag; a given url, such
        // as a $ref or child href, is used as is.
        if(ConfigUtil.isEmpty(url)) 
        {
            isV2 = true;
            // The customFields suffix is added whenever custom fields are on, custom objects are
            // off and this is not the listing pass.
            if((includeCustomFields) && (!includeCustomObjects) && !topLevel)
            {
                url = ConfigUtil.format("metadata-catalog/{0}",new String[]{tableName}) + "/customFields";
            }
            else
            {
                url = ConfigUtil.format("metadata-catalog/{0}",new String[]{tableName});
            }
        }
        final HttpRequest httpRequest = RequestFactory.createHttpRequest(connection, url, isV2);
       
        // The schema media type is requested only when a table name is known, not for the catalog
        // listing.
        if(!ConfigUtil.equalsIgnoreCase(tableName, ""))
        {
            httpRequest.setAccept("application/schema+json");
        }
        
        final HttpRequestSender sender =
                new HttpRequestSender(httpRequest, parser);

        sender.setCallback(new ResponseCallback());
        try {
            sender.send();
        } catch (final RequestException e) {
            // Errors are marked unreported before they reach the caller of execute.
            e.setReported(false);
            throw e;
        }
    }

    @Override
    public void handleResult(final Response response) throws ServiceException
    {
        // Analytics responses carry columnNames and become string columns filterable only with =
        // and IN; any other response is treated as property metadata.
        if (topLevel) {
            if(!ConfigUtil.isEmpty(response.getValues().get("name"))){
                fieldNames.add(response.getValues().get("name"));
            }
        } else {
            if (!ConfigUtil.isEmpty(response.getValues().get("columnNames"))) {
                for (int index = 0; index < response.getValues().count("columnNames"); index++) {
                    addColumn(response.getValues().getAt("columnNames", index), false, true, "string", response.getValues().getAt("columnNames", index), "", "false",
                            "false", "true", false, "=,IN");
                }
            } else
                processProperties(response.getValues());
        }
    }

    /*
     * Adds a column for each property of a metadata response.
     */
    private void processProperties(final Row row) throws ServiceException
    {
        // Keys look like name.type or name.items.type, so one property can match more than once;
        // its name is the first dotted segment.
        final String[] queryNames = ConfigUtil.toArray(row.match("*.type"));
        for (int i = 0; i < queryNames.length; i++) {
            final String[] firstSegment = ConfigUtil.split(queryNames[i], ".");

            // Internal generation leaves custom fields out entirely.
            if (generatingInternal && ConfigUtil.equalsIgnoreCase(firstSegment[0], "customFields")) {
                continue;
            }
            // custom fields are skipped when only custom objects are included
            if(ConfigUtil.equalsIgnoreCase(firstSegment[0], "customFields") && (includeCustomObjects) && (!includeCustomFields))
            {
                continue;
            }
            // Selectability comes from isAvailableForGET, which defaults to false when absent,
            // unless the property is a relationship path.
            final String canSelect = isRelationshipPath(tableName, firstSegment[0]) ? "false" : ConfigUtil.ifEmpty(row.get(firstSegment[0] + ".isAvailableForGET"), "false");
            
            final String canInsert = ConfigUtil.ifEmpty(row.get(firstSegment[0] + ".isAvailableForPOST"), "false");
            final String canUpdate = ConfigUtil.ifEmpty(row.get(firstSegment[0] + ".isAvailableForPATCH"), "false");
            // Read-only only when neither POST nor PATCH is allowed; a missing flag counts as
            // false.
            final boolean isReadOnly =
                    !ConfigUtil.toBoolean(row.get(firstSegment[0] + ".isAvailableForPOST"), false)
                            && !ConfigUtil.toBoolean(row.get(firstSegment[0] + ".isAvailableForPATCH"), false);
           
            // Arrays are handled here and never reach the $ref or plain-type steps. For keys
            // tags.type and tags.items.type, the first adds a single array column named tags and
            // the second adds nothing. Hierarchy, parents and accessLevels arrays are left out.
            if (ConfigUtil.equalsIgnoreCase(row.getAt(firstSegment[0] + ".type", 0), "array")) {
                if (ConfigUtil.equalsIgnoreCase(row.getAt(firstSegment[0] + ".type", 0), "array") && !ConfigUtil.containsText(queryNames[i], ".items.type", false)
                         && !ConfigUtil.containsText(firstSegment[0], "Hierarchy", true) && !ConfigUtil.containsText(firstSegment[0], "parents", true)
                        && !ConfigUtil.containsText(firstSegment[0], "accessLevels", true)) {

                    // Array columns are nested lists with an other:aggregate value of slash plus
                    // name; they pass canSelect as false, so they get no filter operators.
                    addColumnFull(firstSegment[0], false, isReadOnly, "array", firstSegment[0], row.get(firstSegment[0] + ".description"),
                            canInsert, canUpdate, "false", true, false, "=,!=,<,>,<=,>=,IN,NOT_IN,IS,IS_NOT,LIKE", true);
                }
                continue;
            }

            String columnType = "";
            final String typeReference = ConfigUtil.ifEmpty(row.get(firstSegment[0] + ".$ref"), "");
            String[] typeReferenceSegments = ConfigUtil.split(typeReference, "/");
            // Falls back to the last $ref segment only when the property name is empty.
            String columnName = ConfigUtil.ifEmpty(firstSegment[0], typeReferenceSegments[typeReferenceSegments.length - 1]);
            // Pushed for building names and popped in both branches below, so pathSegments returns
            // to its prior depth.
            pathSegments.add(columnName);
            boolean isLookUp;
            // Only an id property seen before any nested pass becomes a primary key.
            isLookUp = ConfigUtil.equalsIgnoreCase(columnName, "id") && !nestedPass;
            columnType = resolveType(columnName, row, firstSegment[0]);

            if (!ConfigUtil.isEmpty(typeReference)) { // if $ref is present
                if (this.useSimpleNames) { // use the simple form of the last segment
                    typeReferenceSegments[typeReferenceSegments.length - 1] =
                            ConfigUtil.simpleName(typeReferenceSegments[typeReferenceSegments.length - 1]);
                }
                // References to named IDs, or to a known table outside customfields, are
                // flattened. With aggregate contacts and known name organizations, property
                // organization referring to organizations gives organizationId with path
                // contacts.organization.id, plus organizationlookupName.
                if (ConfigUtil.containsText(typeReference, "namedIDHierarchies", true) || ConfigUtil.containsText(typeReference, "namedIDs", true)
                        || (ConfigUtil.contains(knownNames, typeReferenceSegments[typeReferenceSegments.length - 1], true) && !ConfigUtil.contains(
                                typeReferenceSegments, "customfields", true))) {
                    addColumn(joinPath() + "Id", false, isReadOnly, "long", currentPath(true) + ".id",
                            "Id of " + columnName + ". " + row.get(firstSegment[0] + ".description"), canInsert, canUpdate, canSelect, false,
                            "=,!=,<,>,<=,>=,IN,NOT_IN,IS,IS_NOT,LIKE");
                    addColumn(joinPath() + "lookupName", false, isReadOnly, "string", currentPath(true) + ".lookupName",
                            "LookUpName of " + columnName + ". " + row.get(firstSegment[0] + ".description"), canInsert, canUpdate, canSelect,
                            false, "=,!=,<,>,<=,>=,IN,NOT_IN,IS,IS_NOT,LIKE");

                } else
                    pending.put(currentPath(false), typeReference);
                pathSegments.remove(pathSegments.size() - 1);
            } else {
                addColumn(joinPath(), isLookUp, isReadOnly, columnType, currentPath(true), row.get(firstSegment[0] + ".description"),
                        canInsert, canUpdate, canSelect, false, "=,!=,<,>,<=,>=,IN,NOT_IN,IS,IS_NOT,LIKE");
                pathSegments.remove(pathSegments.size() - 1);
            }
        }
    }

    /**
     * Date-time bounds win over date bounds; then id is typed long, and anything else takes the
     * first type value. A property with only minimumDate resolves to date.
     */
    private String resolveType(final String columnName, final Row row, final String firstSegment) throws ServiceException
    {
        String columnType = "";
        if (!ConfigUtil.isEmpty(row.get(firstSegment + ".maximumDateTime")) || !ConfigUtil.isEmpty(row.get(firstSegment + ".minimumDateTime"))) {
            columnType = "DateTime";
        } else
            columnType =
                    (!ConfigUtil.isEmpty(row.get(firstSegment + ".maximumDate")) || !ConfigUtil.isEmpty(row.get(firstSegment + ".minimumDate"))) ? "date"
                            : ConfigUtil.equalsIgnoreCase(columnName, "id") ? "long" : row.getAt(firstSegment + ".type", 0);
        return columnType;
    }

    /**
     * POSTs a body carrying the table name as lookupName to the table's select URL; the
     * columnNames reply passes through handleResult. A fixed read-only Filters column is added
     * after the reply is handled.
     */
    private void fetchColumnNames() throws ServiceException
    {
        final ResponseParser parser = RequestFactory.createResponseHandler(config, this, "/json/columnNames", false, false);
        HttpRequest request = RequestFactory.createHttpRequest(connection, tableInfo.get("other:select"), true);
        HttpRequestSender sender = new HttpRequestSender(request, parser);
        sender.setBody(buildLookupName());

        try {
            sender.sendWithBody();
        } catch (final RequestException e) {
            e.setReported(false);
            throw e;
        }
        addColumnFull("Filters", false, true, "string", "filters", "Filters", "false", "false", "true", false, false, "=", false);
    }

    private String buildLookupName() throws ServiceException {
        final JsonBuilder jsonPath = new JsonBuilder();
        jsonPath.put("/json/lookupName", tableName, JsonFormat.DEFAULT);
        return jsonPath.toString();
    }

    /**
     * Case-insensitive substring test on table plus "." plus path; for example incidents with
     * primaryContact matches incidents.primaryContact.
     */
    private boolean isRelationshipPath(final String tableName, final String path)
    {
        for (int i = 0; i < relationshipPaths.length; i++) {
            if (ConfigUtil.containsText(tableName + "." + path, relationshipPaths[i], true)) {
                return true;
            }
        }
        return false;
    }

    /*
     * The method joinPath combines pathSegments
     */
    private String joinPath()
    {
        // Segments are joined with no separator; spaces become underscores and dots are removed,
        // so custom Fields then c.x gives custom_Fieldscx.
        StringBuilder path = new StringBuilder();
        for (int i = 0; i < pathSegments.size(); i++) {
            path.append(ConfigUtil.replace(ConfigUtil.replace(pathSegments.get(i), " ", "_"), ".", "").trim());
        }
        return path.toString();
    }

    /*
     * The method currentPath joins pathSegments with dots, prefixed by the aggregate name for metadata paths
     */
    private String currentPath(final boolean isMetadata)
    {
        // With isMetadata false the aggregate prefix is left out, which is the form used for
        // pending keys; dots inside a segment are kept.
        StringBuilder path = new StringBuilder();
        if (!ConfigUtil.isEmpty(tableInfo.get("other:aggregatename")) && isMetadata) {
            path.append(tableInfo.get("other:aggregatename").trim());
            path.append(".");
        }
        for (int i = 0; i < pathSegments.size(); i++) {
            path.append(ConfigUtil.replace(pathSegments.get(i), " ", "_").trim());
            if (i == pathSegments.size() - 1)
                continue;
            path.append(".");
        }
        return path.toString();
    }

    private void addColumn(final String columnName, final boolean isPrimaryKey, final boolean isReadOnly, final String columnType,
            final String path, final String description, final String canInsert, final String canUpdate, final String canSelect,
            final boolean isNestedList, final String ops) throws ServiceException
    {
        // Plain columns are never referencers or aggregate columns.
        addColumnFull(columnName, isPrimaryKey, isReadOnly, columnType, path, description, canInsert, canUpdate, canSelect, isNestedList, false, ops, false);
    }

    private void addColumnFull(final String columnName, final boolean isPrimaryKey, final boolean isReadOnly, final String columnType,
            final String path, final String description, final String canInsert, final String canUpdate, final String canSelect,
            final boolean isNestedList, final boolean isReferencer, final String ops, final boolean isAggregateColumn) throws ServiceException
    {
        final Column.Builder builder = new Column.Builder();
        builder.setCatalog(connection.getCatalog());
        builder.setSchema(connection.getSchema());
        builder.setTable(tableInfo.getName());

        // Without simple names, dots in the name become underscores, so a.b becomes a_b.
        if (useSimpleNames) { // simple form of the column name
            builder.setName(ConfigUtil.simpleName(columnName));
        } else {
            builder.setName(ConfigUtil.replace(columnName, ".", "_")); // replace . if any
        }

        builder.setPrimaryKey(isPrimaryKey);
        builder.setReadOnly(isView || isReadOnly);
        builder.setNestedList(isNestedList);
        // A column is standard only when the table is not a custom object and the custom-fields
        // pass is not running.
        builder.setStandard(!ConfigUtil.toBoolean(tableInfo.get("other:iscustomobject"), false) && !inCustomFieldsPass);
        if (isAggregateColumn) {
            builder.setProperty("other:aggregate", "/" + columnName);
        }
        builder.setDescription(description);
        builder.setDataType(columnType);
        builder.setPath(path);
        // Selectability also controls filtering below: operators are set only when this is true.
        builder.setProperty("other:includeSelect", canSelect); // whether the column can be selected
        if (!isView) {
            builder.setProperty("IsInsertable", canInsert);
            builder.setProperty("IsUpdateable", canUpdate);
            if (!(insertRequiredFields == null || ConfigUtil.isEmpty(path))) {
                // The aggregate prefix is removed before the first segment is taken; with
                // aggregate contacts, path contacts.name.first is checked against the required
                // list as name.
                String aggregate = ConfigUtil.ifEmpty(tableInfo.get("other:aggregatename"), "").trim() + ".";
                String[] pv = ConfigUtil.split(path.startsWith(aggregate) ? path.substring(aggregate.length()) : path, ".");
                String fieldId = pv[0];
                builder.setProperty("IsRequired", ConfigUtil.asString(ConfigUtil.contains(insertRequiredFields, fieldId, true)));
            }
        }
        builder.setProperty("other:mirror", "" + isReferencer);
        if (ConfigUtil.equalsIgnoreCase(canSelect, "true") && !ConfigUtil.isEmpty(ops)) {
            builder.setProperty("other:supportedoperators", ops);
            builder.setProperty("other:filterable", "true");
        }
        // Aliasing looks only at the last path segment, such as the id in
        // contacts.organization.id.
        String[] pv = ConfigUtil.split(path, ".");
        if (ConfigUtil.contains(aliasedNames, pv[pv.length - 1], true)) {
            builder.setProperty("other:isaliased", "true");
        }
        columns.add(builder.build());
    }

    private void initOrderedFields() {
        fieldOrder.put("updatedtime", Integer.valueOf(0));
        fieldOrder.put("creationtime", Integer.valueOf(1));
    }

    /**
     * Finds the time column with the lowest priority value, so updatedtime beats creationtime, and
     * a tie keeps the first found. It rebuilds that column with the two time-check properties
     * added and puts it back at the same index. The start value is the map size, so any listed
     * name qualifies.
     */
    private void reorderTimeColumns() throws ServiceException {
        Column timeColumn = null;
        int currentPos = fieldOrder.size();
        int insertAt = -1;
        for (int i = 0; i < columns.size(); i++) {
            Column column = columns.get(i);
            String name = ConfigUtil.toLower(column.getName());
            if (fieldOrder.containsKey(name)) {
                int fieldPos = fieldOrder.get(name).intValue();
                if (fieldPos < currentPos) {
                    currentPos = fieldPos;
                    insertAt = i;
                    timeColumn = column;
                }
            }
        }

        // The standard flag is recomputed from the custom-object option alone, and properties are
        // cloned so the new flags are not added to the old column's table.
        if (timeColumn != null) { // found a column to move
            // Remove and replace the column
            Column.Builder builder = new Column.Builder().setSchema(timeColumn.getSchema()).setCatalog(timeColumn.getCatalog())
                    .setTable(timeColumn.getTable()).setColumnSize(timeColumn.getColumnSize()).setPrecision(timeColumn.getPrecision()).setPrimaryKey(timeColumn.isPrimaryKey())
                    .setReadOnly(timeColumn.isReadOnly()).setNullable(timeColumn.isNullable()).setName(timeColumn.getName()).setDataType(timeColumn.getDataType())
                    .setPath(timeColumn.getPath()).setDefaultValue(timeColumn.getDefaultValue()).setNestedList(timeColumn.isNestedList())
                    .setScale(timeColumn.getScale()).setDescription(timeColumn.getDescription()).setOrdinal(timeColumn.getOrdinal())
                    .setAutoIncrement(timeColumn.isAutoIncrement()).setCaseSensitive(timeColumn.isCaseSensitive()).setSearchable(timeColumn.isSearchable())
                    .setSigned(timeColumn.isSigned())
                    .setStandard(!ConfigUtil.toBoolean(tableInfo.get("other:iscustomobject"), false))
                    .setReference(timeColumn.getReference()).setProperties((Hashtable) timeColumn.getProperties().clone())
                    .setProperty("other:istimecheckcolumn", "true")
                    .setProperty("other:canordertimecheckcolumn", "true");
            // Removing and then inserting at insertAt keeps the column's position in the list.
            columns.remove(timeColumn);
            columns.add(insertAt, builder.build());
        }
    }
}
