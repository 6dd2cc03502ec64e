/*
 * Builds the table list for a tables or views request by committing one metadata row per table
 * into the response. A fixed set of standard tables is emitted first. Optionally, analytics report
 * names are fetched and emitted as tables, and custom objects are discovered from the metadata
 * catalog. Discovery runs in two phases keyed by firstPass: the first catalog request only
 * collects object names; then each chosen object's schema is fetched, its write links and array
 * properties are gathered, and the object and its nested array children are emitted. handleResult
 * reads the state fields that execute sets before each request, so their order matters.
 */
package CalmeNix;

import java.util.Hashtable;
import java.util.Vector;

public class MetadataCatalogBuilder implements RequestHandler, ResultHandler
{
	/**
	 * addTable and addStaticTable write into this response; each run of puts ending in commit
	 * emits one table row.
	 */
	private Response jsonReader;
	private OscConnection context;
	/**
	 * Names collected in the first catalog pass, minus bulk resources; later also used to skip
	 * links that point to a top-level object.
	 */
	private Vector<String> customObjectNames;
	/**
	 * Maps a property key to the href of its items schema for array properties found while
	 * loading; execute drains it round by round.
	 */
	private Hashtable pendingLinks = new Hashtable();
	/**
	 * Object whose metadata is being loaded; it forms the catalog URL and the table name.
	 */
	private String currentEntity = "";
	/**
	 * Starts true and is cleared after the name-collection request; it selects the branch in
	 * handleResult and decides whether loadMetadata sets the Accept header.
	 */
	private boolean firstPass = true;
	private String createHref = "";
	private String updateHref = "";
	private String deleteHref = "";
	/**
	 * Comma-terminated list of required field names taken from the create link, such as a,b,.
	 */
	private String requiredFields = "";
	/**
	 * Dotted prefix of the array property being loaded, so nested arrays get keys such as
	 * Parts.Items..
	 */
	private String currentPropertyKey = "";
	private boolean useSimpleNames = false;
	/**
	 * Set only around the analytics report request, so that handleResult turns each returned row
	 * into a table.
	 */
	private boolean analyticsMode = false;
	/**
	 * Names excluded from custom object discovery.
	 */
	private final String[] bulkResourceNames = {"sSOTokenReferences", "incidentResponse", "bulkExtracts", "queryResults", "analyticsReportResults", "namedIDHierarchies", "bulkExtractResults"};
	/**
	 * Entity and child names, joined without dots, that addTable never emits.
	 */
	private final String[] hiddenTableNames = {"analyticsReportsColumns", "incidentsOtherContacts", "answersAccessLevels", "answerVersionsAccessLevels"};
	/**
	 * Entities whose delete link is turned into a query delete and that are flagged for bulk
	 * delete.
	 */
	private final String[] defaultTableNames = {"Accounts", "Contacts", "Organizations", "Incidents", "Opportunities"};
	
	@Override
	public void execute(OscConnection connection, ParsedRequest qs, ResponseFactory responseFactory)
	throws ServiceException
	{	
		jsonReader = responseFactory.getResponse();
		// Any other request kind gets no rows.
		if (!TableQuery.isTables(jsonReader) && !TableQuery.isViews(jsonReader)) { return; }
				
		context = connection;
		useSimpleNames = ConfigUtil.toBoolean(connection.getProperty("usesimplenames"), false);
		boolean generateRSD = ConfigUtil.toBoolean(connection.getProperty("forGeneratingRSDInternal"), false);
				
		// Each static row uses the query select prefix and the /json/items/rows path; an entry
		// with an empty insert URL, such as answerVersions, ends up not insertable and gets no
		// insertrequired.
		addStaticTable("accounts", "queryResults/?query=select+", "accounts", "accounts/{id}", "queryResults/?query=delete+from+accounts", "/json/items/rows", "login,name,profile,staffGroup,", true, true, true, "accounts", "The account represents a staff member in Oracle B2C Service.");
		addStaticTable("answers", "queryResults/?query=select+", "answers", "answers/{id}", "answers/{id}", "/json/items/rows", "answerType,language,summary,", true, false, true, "answers", "The knowledge base information that provides solutions to the common customer support questions.");
		addStaticTable("answerVersions", "queryResults/?query=select+", "", "answerVersions/{id}", "answerVersions/{id}", "/json/items/rows", "", true, false, true, "answerVersions", "The versioned instance of an answer. Answers are solutions to common customer support questions.");
		addStaticTable("assets", "queryResults/?query=select+", "assets", "assets/{id}", "assets/{id}", "/json/items/rows", "name,product,", true, false, true, "assets", "The product or service associated with an organization's customers.");
		addStaticTable("contactMarketingRosters", "queryResults/?query=select+", "contactMarketingRosters", "contactMarketingRosters/{id}", "contactMarketingRosters/{id}", "/json/items/rows", "isProofList,name,", true, false, true, "contactMarketingRosters", "The information about the contact lists used in audiences in Oracle B2C Service Outreach Cloud Service.");
		addStaticTable("contacts", "queryResults/?query=select+", "contacts", "contacts/{id}", "queryResults/?query=delete+from+contacts", "/json/items/rows", "", true, true, true, "contacts", "The customers or end users of Oracle B2C Service site.");
		addStaticTable("countries", "queryResults/?query=select+", "countries", "countries/{id}", "countries/{id}", "/json/items/rows", "abbreviation,iSOCode,names,", true, false, true, "countries", "The details about the countries and provinces which are used to maintain accurate address information for the organizations and contacts in Oracle B2C Service.");
		addStaticTable("eventSubscriptions", "queryResults/?query=select+", "eventSubscriptions", "eventSubscriptions/{id}", "eventSubscriptions/{id}", "/json/items/rows", "class,endPoint,eventType,integrationUser,name,objectShapeXml,objectVersion,", true, false, true, "eventSubscriptions", "The event-based subscription management object that allows external applications to discover objects that can be subscribed.");
		addStaticTable("holidays", "queryResults/?query=select+", "holidays", "holidays/{id}", "holidays/{id}", "/json/items/rows", "holidayDate,name,", true, false, true, "holidays", "The list of holidays in your organization.");
		addStaticTable("incidents", "queryResults/?query=select+", "incidents", "incidents/{id}", "queryResults/?query=delete+from+incidents", "/json/items/rows", "primaryContact,", true, true, true, "incidents", "The question or the request for help submitted by a customer through the Ask a Question page, email, a chat session, site or answer feedback, or from an external source using the API.");
		addStaticTable("opportunities", "queryResults/?query=select+", "opportunities", "opportunities/{id}", "queryResults/?query=delete+from+opportunities", "/json/items/rows", "", true, true, true, "opportunities", "The information about a specific sale or a pending deal with a contact or an organization that is tracked and maintained in the Oracle B2C Service knowledge base.");
		addStaticTable("organizations", "queryResults/?query=select+", "organizations", "organizations/{id}", "queryResults/?query=delete+from+organizations", "/json/items/rows", "name,", true, true, true, "organizations", "The company, business unit of a large company, or government agency that has an organization record in the Oracle B2C Service knowledge base.");
		addStaticTable("purchasedProducts", "queryResults/?query=select+", "purchasedProducts", "purchasedProducts/{id}", "purchasedProducts/{id}", "/json/items/rows", "", true, false, true, "purchasedProducts", "The information about a purchased product.");
		addStaticTable("salesProducts", "queryResults/?query=select+", "salesProducts", "salesProducts/{id}", "salesProducts/{id}", "/json/items/rows", "acceptCount,names,respondCount,", true, false, true, "salesProducts", "The items or services sold by an organization.");
		addStaticTable("salesTerritories", "queryResults/?query=select+", "salesTerritories", "salesTerritories/{id}", "salesTerritories/{id}", "/json/items/rows", "names,", true, false, true, "salesTerritories", "The specific geographical sales region. Sales representatives can be assigned specific territories for opportunity assignment.");
		addStaticTable("serviceCategories", "queryResults/?query=select+", "serviceCategories", "serviceCategories/{id}", "serviceCategories/{id}", "/json/items/rows", "names,", true, false, true, "serviceCategories", "The hierarchical service category that provides an option to group answers and incidents for better organization and refined searching in the knowledge base.");
		addStaticTable("serviceDispositions", "queryResults/?query=select+", "serviceDispositions", "serviceDispositions/{id}", "serviceDispositions/{id}", "/json/items/rows", "names,", true, false, true, "serviceDispositions", "The hierarchical service disposition that provides an option for classifying and recording how incidents are ultimately resolved.");
		addStaticTable("serviceProducts", "queryResults/?query=select+", "serviceProducts", "serviceProducts/{id}", "serviceProducts/{id}", "/json/items/rows", "names,", true, false, true, "serviceProducts", "The hierarchical service product that provides an option to group answers and incidents for better organization and refined searching in the knowledge base.");
		addStaticTable("standardContents", "queryResults/?query=select+", "standardContents", "standardContents/{id}", "standardContents/{id}", "/json/items/rows", "contentValues,name,usage,", true, false, true, "standardContents", "The preformed text or HTML content that can be sent to customers when responding to incidents, appended to responses by a business rule, or sent by an agent during a chat session.");
		addStaticTable("tasks", "queryResults/?query=select+", "tasks", "tasks/{id}", "tasks/{id}", "/json/items/rows", "name,", true, false, true, "tasks", "The information about an action or an activity scheduled to be completed within a specified time. ");
		addStaticTable("variables", "queryResults/?query=select+", "variables", "variables/{id}", "variables/{id}", "/json/items/rows", "name,", true, false, true, "variables", "A shortcut defined for a larger string that can be inserted in the body of an answer or inserted inline during a chat session. ");
						
		analyticsMode = ConfigUtil.toBoolean(connection.getProperty("includeAnalyticsReportResults"), false);
		// analyticsMode is reset right after the request, so later callbacks from catalog requests
		// do not take the analytics branch.
		if (analyticsMode) { addAnalyticsReportTables(); analyticsMode = false; }
      
		if (generateRSD || ConfigUtil.toBoolean(connection.getProperty("includeCustomObjects"), false))
		{
			customObjectNames = new Vector();
			currentEntity = "";
         
			ResponseParser catalogParser = RequestFactory.createResponseHandler(jsonReader, this, "/json/items/", firstPass, true);
			// With an empty URL and an empty currentEntity, this requests metadata-catalog/ and
			// handleResult collects each item name into customObjectNames.
			loadMetadata(connection, catalogParser, "");
			// From here on, handleResult reads links and properties, and requests ask for
			// application/schema+json.
			firstPass = false;
            
			String customObjects[] = ConfigUtil.toArray(customObjectNames);
			customObjects = ConfigUtil.sort(customObjects);
            		            	
			for (String custObjectName : customObjects)
			{				
				// Normal discovery keeps only dotted names, which addTable marks as custom
				// objects, while RSD generation keeps only undotted names; given CO.Widget and
				// contacts, the first mode processes CO.Widget and the second processes contacts.
				if ((generateRSD == false && ConfigUtil.containsText(custObjectName, ".", true) == false) || (generateRSD == true && ConfigUtil.containsText(custObjectName, ".", true) == true)) { continue; }
				// Per-object state is cleared so that the links and required fields of the
				// previous object do not carry into this one.
				currentPropertyKey = currentEntity = "";
				createHref = updateHref = deleteHref = requiredFields = "";
				currentEntity = custObjectName;
               
				// The parser reads both the object's links and its singular resource properties,
				// and renames the two description paths through propertyMappings.
				ResponseParser objectParser = RequestFactory.createResponseHandler(jsonReader, this, "/json/links/;/json/definitions/singularResource/properties/%/", firstPass, true, propertyMappings());
				loadMetadata(connection, objectParser, "");
				objectParser.close();
				
				// The object itself is emitted before any child table, using the hrefs gathered by
				// handleResult.
				addTable("", false, "");
               	            	
				// Nested array properties become child tables; links found while loading them are handled in the next round
				Hashtable pendingLinksL2 = new Hashtable();
				while (pendingLinks.size() != 0) 
				{
					// Moving this round's links to pendingLinksL2 and clearing pendingLinks lets
					// links found during this round queue up for the next one, so the loop ends
					// once a round finds none.
					RequestFactory.copyEntries(pendingLinks, pendingLinksL2);
					pendingLinks.clear();
					
					String[] keys = ConfigUtil.keys(pendingLinksL2);
					for (int j = 0, lenPLT2 = keys.length; j < lenPLT2; ++j)
					{
						// Setting the key before loading gives any array nested under it a key
						// prefixed with it.
						currentPropertyKey = keys[j];
						String[] arrHref = ConfigUtil.split((String) pendingLinksL2.get(currentPropertyKey), "/");
						if (!customObjectNames.contains(arrHref[arrHref.length - 1])) // Skips loading metadata for links that point to a top-level custom object.
						{
							objectParser = RequestFactory.createResponseHandler(jsonReader, this, "/json/definitions/singularResource/properties/%/;/json/properties/", firstPass, true, propertyMappings());
							// A non-empty href is passed, so loadMetadata requests that href
							// directly instead of building a catalog path.
							loadMetadata(connection, objectParser, (String) pendingLinksL2.get(currentPropertyKey));
						}
						// The trailing dot is dropped, so key Parts.Items. becomes child
						// Parts.Items, emitted under CO.Widget as CO.WidgetPartsItems; the child
						// row is emitted even when its metadata load was skipped.
						addTable(currentPropertyKey.substring(0, currentPropertyKey.length() - 1), true, (String) pendingLinksL2.get(currentPropertyKey));
					}
					pendingLinksL2.clear();
				}
				objectParser.close();
			}
		}
	}
    
	/**
	 * Sends one request whose response is parsed by qr, which calls back into handleResult. An
	 * empty strURL means the catalog entry for currentEntity, such as metadata-catalog/CO.Widget
	 * on the connection base URL; otherwise strURL is used as given.
	 */
	private void loadMetadata(OscConnection connection, ResponseParser qr, String strURL) throws ServiceException
	{
		boolean useConnectionBaseURL = false;
		if (ConfigUtil.isEmpty(strURL)) { strURL = ConfigUtil.format("metadata-catalog/{0}", new String[]{currentEntity}); useConnectionBaseURL = true; }
							
		HttpRequest httpRequest = RequestFactory.createHttpRequest(connection, strURL, useConnectionBaseURL);
		// After the name-collection pass, schema documents are requested by their media type.
		if (!firstPass) { httpRequest.setAccept("application/schema+json"); }

		HttpRequestSender httpRequestSender = new HttpRequestSender(httpRequest, qr);
		try
		{
			httpRequestSender.send();
		}
		catch(RequestFailedException e)
		{
			// The failure has its reported flag cleared and is rethrown, which ends the whole
			// execute call.
			e.setReported(false);
			throw e;
		}	
	}
   
	/**
	 * Called for parsed items. analyticsMode and then firstPass select the branch; otherwise it
	 * records write-link hrefs and queues array properties for later loading.
	 */
	@Override
	public void handleResult(Response jsonReader) throws ServiceException
	{
		String label = "";
		if (analyticsMode == true) 
		{ 
			// Each value under rows is one report name, emitted as its own table.
			for (int i = 0; i < jsonReader.getValues().count("rows"); ++i)
			{
				currentEntity = jsonReader.getValues().getAt("rows", i);
				addTable("", false, ""); 
			} 
			return;
		}
		if (firstPass == true)
		{
			// Blank names and bulk resource names are not collected.
			if (!ConfigUtil.isEmpty(jsonReader.getValues().get("name")) && !ConfigUtil.contains(bulkResourceNames, jsonReader.getValues().get("name"), true))
			{
				customObjectNames.add(jsonReader.getValues().get("name"));
			}
			return;
		}
		
		if (!ConfigUtil.isEmpty(jsonReader.getValues().get("rel")))
		{
			String rel = jsonReader.getValues().get("rel");
			
			if (ConfigUtil.equalsIgnoreCase(rel, "create")) 
			{ 
				createHref = jsonReader.getValues().get("href"); 
				if (jsonReader.getValues().getArray("schema.required").length > 0)
				{ 
					// Each required name is appended with a trailing comma, so required [a, b]
					// gives a,b,.
					for (int i = 0, c = jsonReader.getValues().count("schema.required"); i < c; ++i)
					{
						requiredFields += jsonReader.getValues().getAt("schema.required", i) + ",";
					}
				}
			} 
			else if (ConfigUtil.equalsIgnoreCase(rel, "update")) { updateHref = jsonReader.getValues().get("href"); } 
			else if (ConfigUtil.equalsIgnoreCase(rel, "delete")) { deleteHref = jsonReader.getValues().get("href"); } 
		}
									
		// Items without a type carry no property to inspect.
		if (ConfigUtil.isEmpty(jsonReader.getValues().getAt("type", 0))) { return; }		
		
		if (ConfigUtil.equalsIgnoreCase(jsonReader.getValues().getAt("type", 0), "array")) 
		{
			label = jsonReader.getValues().get("label");
			// Hierarchy arrays, and any array met while the entity is analyticsReportResults,
			// never become child tables.
			if (ConfigUtil.containsText(label, "Hierarchy", true)) { return; }
			if (ConfigUtil.equalsIgnoreCase(currentEntity, "analyticsReportResults")) { return; }
			
			// The key is the current prefix plus the label plus a dot: at top level a Parts array
			// gives Parts., and a nested Items array found while loading it gives Parts.Items.
			if (!ConfigUtil.isEmpty(jsonReader.getValues().getAt("items.$ref", 0))) { pendingLinks.put(currentPropertyKey + jsonReader.getValues().get("label") + ".", jsonReader.getValues().getAt("items.$ref", 0)); }
		} 
	}
   
	/**
	 * Fetches report lookup names, either for the configured id list or for the first 20;
	 * handleResult, in analyticsMode, emits each name as a table.
	 */
	private void addAnalyticsReportTables() throws ServiceException
	{	  
		ResponseParser reportParser = RequestFactory.createResponseHandler(jsonReader, this, "/json/items/rows", firstPass, true);
      
		HttpRequest httpRequest = null;
		if (!ConfigUtil.isEmpty(context.getProperty("AnalyticsReportResultsIds")))
		{
			String strIDs = "";
			String[] ids = ConfigUtil.split(context.getProperty("AnalyticsReportResultsIds"), ",");
			for (String id : ids) 
			{ 
				strIDs += id + ","; 
			}
			// Drops the trailing comma, so ids 5,9 end up inside the percent-encoded parentheses
			// as 5,9.
			strIDs = strIDs.substring(0, strIDs.length() - 1);
			httpRequest = RequestFactory.createHttpRequest(context, "queryResults/?query=select%20lookupname%20from%20analyticsReports%20where%20id%20in%20%28" + strIDs + "%29", true);
		}
		else
		{
			httpRequest = RequestFactory.createHttpRequest(context, "queryResults/?query=select%20lookupname%20from%20analyticsReports%20limit%2020", true);
		}
      	
		HttpRequestSender httpRequestSender = new HttpRequestSender(httpRequest, reportParser);
		try
		{
			httpRequestSender.send();
		}
		catch(RequestFailedException e)
		{
			e.setReported(false);
			throw e;
		}	
	}
   
	/**
	 * Emits one row for currentEntity, or for one of its child tables when isItOC is true, from
	 * the hrefs and required fields that handleResult gathered.
	 */
	private void addTable(String strChildTable, boolean isItOC, String strChildHref) throws ServiceException
	{		
		// No row is emitted when there is no entity or when the dotless name is hidden; for
		// example, incidents with child OtherContacts gives the hidden incidentsOtherContacts.
		if (ConfigUtil.isEmpty(currentEntity) || ConfigUtil.contains(hiddenTableNames, currentEntity + ConfigUtil.replace(strChildTable, ".", ""), true)) { return; }
        
		if (useSimpleNames == true)
		{
			// The simple name goes to TableName, while the real name is kept in
			// other:actualtablename.
			jsonReader.put("TableName", (isItOC ? ConfigUtil.simpleName(currentEntity + ConfigUtil.replace(strChildTable, ".", "")) : ConfigUtil.simpleName(currentEntity + strChildTable)));
			jsonReader.put("other:actualtablename", (isItOC ? currentEntity + ConfigUtil.replace(strChildTable, ".", "") : currentEntity + strChildTable));
		}
		else
		{
			jsonReader.put("TableName", (isItOC ? (currentEntity + ConfigUtil.replace(strChildTable, ".", "")) : (currentEntity + strChildTable)));
		}
		
		// A dot in the entity name marks a custom object.
		if (ConfigUtil.containsText(currentEntity, ".", false)) { jsonReader.put("other:iscustomobject", "true"); jsonReader.put("IsStandardTable", "false"); }
		else { jsonReader.put("IsStandardTable", "true"); }
      
		jsonReader.put("BaseCatalogName", context.getCatalog());
		jsonReader.put("BaseSchemaName", context.getSchema());
        
		// Prefers the singular resource description, then the definitions description, then an
		// empty string.
		if (!ConfigUtil.isEmpty(jsonReader.getValues().get("description1"))) { jsonReader.put("Description", jsonReader.getValues().get("description1")); }
		else { jsonReader.put("Description", ConfigUtil.ifEmpty(jsonReader.getValues().get("description2"), "")); }
        
		if (analyticsMode)
		{
			// Analytics rows select through analyticsReportResults and carry the report name;
			// other rows use the query select.
			jsonReader.put("other:select", "analyticsReportResults");
			jsonReader.put("other:relativexpath", "/json/rows");
			jsonReader.put("other:removepagingparams", "true");
			jsonReader.put("other:analyticsreportresult", currentEntity);
		}
		else 
		{ 
			jsonReader.put("other:select", "queryResults/?query=select+"); 
			jsonReader.put("other:relativexpath", "/json/items/rows");
			jsonReader.put("other:useroql", "true");
		}
        
		if (isItOC)
		{
			// Child rows record their parent, their dotted path and their schema href, and take no
			// insert, update or delete URL.
			jsonReader.put("other:parent", currentEntity);
			jsonReader.put("other:aggregatename", strChildTable);           
			jsonReader.put("other:childhref", strChildHref);
		}
		else
		{
			if (!ConfigUtil.isEmpty(createHref)) { jsonReader.put("other:insert", createHref); }
			jsonReader.put("IsInsertable", ConfigUtil.asString(!ConfigUtil.isEmpty(createHref)));
			if (!ConfigUtil.isEmpty(updateHref)) { jsonReader.put("other:update", updateHref); }
			jsonReader.put("IsUpdateable", ConfigUtil.asString(!ConfigUtil.isEmpty(updateHref)));
			// For default names or custom objects that have a delete link, delete becomes a query
			// delete such as queryResults/?query=delete+from+CO.Widget; otherwise the raw delete
			// href is stored.
			if (!ConfigUtil.isEmpty(deleteHref) && (ConfigUtil.contains(defaultTableNames, currentEntity, true) || ConfigUtil.containsText(currentEntity, ".", true))) { jsonReader.put("other:delete", "queryResults/?query=delete+from+" + currentEntity); jsonReader.put("IsDeletable", "true"); }
			else { jsonReader.put("other:delete", deleteHref); jsonReader.put("IsDeletable", "true"); }
			// Overrides the true set just above when there is no delete link.
			if (ConfigUtil.isEmpty(deleteHref)) { jsonReader.put("IsDeletable", "false"); }
			jsonReader.put("other:actualtablename", currentEntity);
			
		}
		jsonReader.put("other:usebaseurl", "true");
        
		// Child rows are views; other rows are tables when any write URL is present.
		if (!isItOC && (!ConfigUtil.isEmpty(jsonReader.getValues().get("other:insert")) || !ConfigUtil.isEmpty(jsonReader.getValues().get("other:update")) || !ConfigUtil.isEmpty(jsonReader.getValues().get("other:delete"))))
		{ jsonReader.put("TableType", "TABLE"); } else { jsonReader.put("TableType", "VIEW"); }
		if (!ConfigUtil.isEmpty(requiredFields)) { jsonReader.put("other:insertrequired", requiredFields); }
		// Bulk delete is flagged for default names and for every row of a custom object, children
		// included.
		if (ConfigUtil.contains(defaultTableNames, currentEntity + strChildTable, true) || ConfigUtil.containsText(currentEntity, ".", true)) { jsonReader.put("other:supportsbulkdelete", "true"); }
        
		jsonReader.commit();
	}
   
	/**
	 * Emits one fixed row; an empty URL argument leaves out that operation and sets its Is flag to
	 * false.
	 */
	private void addStaticTable(String tn, String select, String insUrl, String updUrl, String delUrl, String xml, String ir, boolean useOql, boolean supportBulkDel, boolean isTable, String actualTableName, String description) throws ServiceException
	{
		jsonReader.put("TableName", tn);		
		jsonReader.put("BaseCatalogName", context.getCatalog());
		jsonReader.put("BaseSchemaName", context.getSchema());
		jsonReader.put("other:select", select);
		if (!ConfigUtil.isEmpty(insUrl)) { jsonReader.put("other:insert", insUrl); }
		if (!ConfigUtil.isEmpty(updUrl)) { jsonReader.put("other:update", updUrl); }
		if (!ConfigUtil.isEmpty(delUrl)) { jsonReader.put("other:delete", delUrl); }
		jsonReader.put("IsInsertable", ConfigUtil.asString(!ConfigUtil.isEmpty(insUrl)));
		jsonReader.put("IsUpdateable", ConfigUtil.asString(!ConfigUtil.isEmpty(updUrl)));
		jsonReader.put("IsDeletable", ConfigUtil.asString(!ConfigUtil.isEmpty(delUrl)));
		jsonReader.put("IsStandardTable", "true");
		jsonReader.put("other:relativexpath", xml);
		if (!ConfigUtil.isEmpty(insUrl)) { jsonReader.put("other:insertrequired", ir); }
		jsonReader.put("other:useroql", useOql + "");  
		jsonReader.put("other:supportsbulkdelete", supportBulkDel + "");
		if (isTable) { jsonReader.put("TableType", "TABLE"); } else { jsonReader.put("TableType", "VIEW"); }     
		jsonReader.put("other:usebaseurl", "true");
		jsonReader.put("other:actualtablename", actualTableName);
		jsonReader.put("Description", description);
      
		jsonReader.commit();
	}
	
	/**
	 * Renames the two description paths so addTable can read them as description1 and
	 * description2.
	 */
	private Hashtable propertyMappings()
	{
		Hashtable mappings = new Hashtable();
  		mappings.put("json/definitions/singularResource/description", "description1");
		mappings.put("json/definitions/description", "description2");
		return mappings;
	}
}
