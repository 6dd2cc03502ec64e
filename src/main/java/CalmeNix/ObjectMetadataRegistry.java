/*
 * Builds a case-insensitive lookup from a table or view title to a map of that object's
 * properties, filled lazily from a fixed list of string arrays. Each array starts with its kind,
 * TABLE or VIEW, followed by key and value pairs such as the title, the schema, the select,
 * insert, update and delete paths and the isInsertable, isUpdateable and isDeletable flags. The
 * first call to getDefinition runs addObjectDefinitions, turns every array into its own Hashtable
 * with the kind stored under TableType, and files it in a shared static table under its lowercased
 * title. Later calls go straight to that shared table, and because the method is synchronized the
 * one-time fill cannot run in two threads at once.
 */
package CalmeNix;
import java.util.Hashtable;
import java.util.List;

/*
 * Holds the connector specific metadata for the Oracle Service Cloud tables and views.
 */
public class ObjectMetadataRegistry 
{
    /**
     * Shared cache from lowercased title to that object's property table. It stays empty until the
     * first getDefinition call and, since nothing here removes entries, it then holds every
     * definition for the life of the class. Two titles that differ only in case would share one
     * key, and the one put later would replace the earlier one.
     */
    private static Hashtable<String,Hashtable<String,String>> definitions = new Hashtable<String,Hashtable<String,String>>();
    
    // Each definition is the object kind followed by alternating property keys and values.
    private static void addObjectDefinitions(List<String[]> objectDefinitionList){
        
        // One reference reused for every entry. Each assignment builds a new array, so rebinding
        // the variable never changes an array already added to the list.
        String [] objectDefinition = null;
        
        // The only entry keyed with other:apiname; it has neither other:actualtablename nor
        // other:version, so looking up either of those keys in its returned table gives null.
        // Delete and update both use the accountGroups/{id} form, and other:supportsbulkdelete is
        // false.
        objectDefinition = new String[]{"TABLE", "title", "AccountGroups", "other:schema", "OracleServiceCloud", "description", "The language-specific strings used for localization of fields. ", "other:relativexpath", "/json/items/rows", "other:delete", "accountGroups/{id}", "other:select", "queryResults/?query=select+", "other:usebaseurl", "true", "other:supportsbulkdelete", "false", "other:useroql", "true", "other:insert", "accountGroups", "other:update", "accountGroups/{id}", "other:apiname", "accountGroups", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"};
        // The order of these adds is the order getDefinition copies entries into the cache, which
        // matters only if two titles lowercase to the same key, because the later put wins.
        objectDefinitionList.add(objectDefinition);
    
        // Child VIEW whose other:parent is the accountGroups value that the entry above carries in
        // other:apiname. Like every VIEW in this list, its three is* flags are false and it has no
        // insert, update or delete path.
        objectDefinition = new String[]{"VIEW", "title", "AccountGroupsDescriptions", "other:schema", "OracleServiceCloud", "description", "The language-specific string used for localization. ", "other:aggregatename", "Descriptions", "other:parent", "accountGroups", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Same shape as the Descriptions view above apart from the aggregate name Names.
        // getDefinition("ACCOUNTGROUPSNAMES") and getDefinition("accountgroupsnames") both return
        // this table, since both the stored key and the query are lowercased.
        objectDefinition = new String[]{"VIEW", "title", "AccountGroupsNames", "other:schema", "OracleServiceCloud", "description", "The language-specific strings used for localization of fields. ", "other:aggregatename", "Names", "other:parent", "accountGroups", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Read-only child of accounts that still carries the other:insertrequired list of its
        // parent table AccountsInternal; the value is one string, login,name,profile,staffGroup,
        // with its trailing comma kept as part of it.
        objectDefinition = new String[]{"VIEW", "title", "AccountsEmails", "other:schema", "OracleServiceCloud", "description", "The email address and its associated information.", "other:aggregatename", "Emails", "other:parent", "accounts", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:insertrequired", "login,name,profile,staffGroup,", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // The title ends in Internal while other:actualtablename gives accounts, so
        // getDefinition("accounts") returns null and the entry is only found as AccountsInternal.
        // Its other:delete is a queryResults delete query instead of an {id} path and
        // other:supportsbulkdelete is true; the five entries with supportsbulkdelete true all use
        // this query form.
        objectDefinition = new String[]{"TABLE", "title", "AccountsInternal", "other:schema", "OracleServiceCloud", "description", "The account represents a staff member in Oracle B2C Service.", "other:relativexpath", "/json/items/rows", "other:insertrequired", "login,name,profile,staffGroup,", "other:delete", "queryResults/?query=delete+from+accounts", "other:select", "queryResults/?query=select+", "other:usebaseurl", "true", "other:supportsbulkdelete", "true", "other:useroql", "true", "other:insert", "accounts", "other:update", "accounts/{id}", "other:actualtablename", "accounts", "other:version", "20", "other:isinternal", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"};
        objectDefinitionList.add(objectDefinition);
    
        // Second child of accounts. Its other:parent is the lowercase name accounts, which matches
        // other:actualtablename of AccountsInternal rather than that entry's title.
        objectDefinition = new String[]{"VIEW", "title", "AccountsPhones", "other:schema", "OracleServiceCloud", "description", "The details related to the phone number.", "other:aggregatename", "Phones", "other:parent", "accounts", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Top-level VIEW: it has other:actualtablename but no other:parent. The &apos; in its
        // description is stored as those six characters, because nothing here unescapes entities.
        objectDefinition = new String[]{"VIEW", "title", "AnalyticsReports", "other:schema", "OracleServiceCloud", "description", "The analytics report definition that provides descriptions of a report&apos;s output columns, search criteria, and other components.", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:actualtablename", "analyticsReports", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Differs from the other child views: other:relativexpath is /json/ instead of
        // /json/items/rows, other:select is a direct path with an {analyticsReportsid} placeholder
        // rather than the queryResults prefix, other:useroql is absent and
        // other:removepagingparams is true.
        objectDefinition = new String[]{"VIEW", "title", "AnalyticsReportsFilters", "other:schema", "OracleServiceCloud", "description", "The filters used for running an analytics report.", "other:aggregatename", "Filters", "other:parent", "analyticsReports", "other:relativexpath", "/json/", "other:select", "analyticsReports/{analyticsReportsid}/filters", "other:removepagingparams", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Unlike its Filters sibling, this child of analyticsReports goes back to the usual
        // queryResults select prefix, the /json/items/rows path and other:useroql set to true.
        objectDefinition = new String[]{"VIEW", "title", "AnalyticsReportsNames", "other:schema", "OracleServiceCloud", "description", "The language-specific strings used for localization of fields.", "other:aggregatename", "Names", "other:parent", "analyticsReports", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Child of answers with no other:version key, so that lookup in its returned table yields
        // null where most entries give the string 20.
        objectDefinition = new String[]{"VIEW", "title", "AnswersCategories", "other:schema", "OracleServiceCloud", "description", "The hierarchical service category that provides an option to group answers and incidents for better organization and refined searching in the knowledge base.", "other:aggregatename", "Categories", "other:parent", "answers", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // One-level aggregate CommonAttachments under answers; the nested Names collection beneath
        // it is listed next as a separate entry with a dotted aggregate name.
        objectDefinition = new String[]{"VIEW", "title", "AnswersCommonAttachments", "other:schema", "OracleServiceCloud", "description", "The file attachment shared by sibling answers.", "other:aggregatename", "CommonAttachments", "other:parent", "answers", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // The dotted aggregate name CommonAttachments.Names marks a second nesting level, while
        // other:parent still names the top object answers. other:childhref holds a catalog address
        // for the nested collection, and the parent table's insertrequired list is repeated here.
        objectDefinition = new String[]{"VIEW", "title", "AnswersCommonAttachmentsNames", "other:schema", "OracleServiceCloud", "description", "The language-specific strings used for localization of fields. The label text cannot be empty or null. The labels are assembled in a list associated with a particular text field.", "other:aggregatename", "CommonAttachments.Names", "other:parent", "answers", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:childhref", "https://servicesite.example/services/rest/connect/latest/metadata-catalog/answers/commonAttachments/names", "other:useroql", "true", "other:insertrequired", "answerType,language,summary,", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Plain one-level FileAttachments child of answers, with other:version 20 and no
        // insertrequired key.
        objectDefinition = new String[]{"VIEW", "title", "AnswersFileAttachments", "other:schema", "OracleServiceCloud", "description", "The file attachment shared by answers.", "other:aggregatename", "FileAttachments", "other:parent", "answers", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Writable answers table whose other:insertrequired list, answerType,language,summary, is
        // repeated on several of its child views. Delete and update both use the answers/{id} form
        // and bulk delete is off.
        objectDefinition = new String[]{"TABLE", "title", "AnswersInternal", "other:schema", "OracleServiceCloud", "description", "The knowledge base information that provides solutions to the common customer support questions.", "other:relativexpath", "/json/items/rows", "other:insertrequired", "answerType,language,summary,", "other:delete", "answers/{id}", "other:select", "queryResults/?query=select+", "other:usebaseurl", "true", "other:supportsbulkdelete", "false", "other:useroql", "true", "other:insert", "answers", "other:update", "answers/{id}", "other:actualtablename", "answers", "other:version", "20", "other:isinternal", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"};
        objectDefinitionList.add(objectDefinition);
    
        // Read-only Notes child of answers. The same aggregate name Notes recurs under
        // answerVersions, contacts, opportunities, organizations and tasks, each kept apart only
        // by its title.
        objectDefinition = new String[]{"VIEW", "title", "AnswersNotes", "other:schema", "OracleServiceCloud", "description", "The note text associated with the objects such as contacts and organizations.", "other:aggregatename", "Notes", "other:parent", "answers", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:insertrequired", "answerType,language,summary,", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Carries the parent's insertrequired list even though isInsertable is false. The
        // description keeps its trailing space, which getDefinition stores unchanged.
        objectDefinition = new String[]{"VIEW", "title", "AnswersProducts", "other:schema", "OracleServiceCloud", "description", "The hierarchical service product that provides an option to group answers and incidents for better organization and refined searching in the knowledge base. ", "other:aggregatename", "Products", "other:parent", "answers", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:insertrequired", "answerType,language,summary,", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Its description is the same text as AnswersInternal's, so descriptions do not identify
        // entries; only the lowercased title is used as the cache key.
        objectDefinition = new String[]{"VIEW", "title", "AnswersRelatedAnswers", "other:schema", "OracleServiceCloud", "description", "The knowledge base information that provides solutions to the common customer support questions.", "other:aggregatename", "RelatedAnswers", "other:parent", "answers", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:insertrequired", "answerType,language,summary,", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Child of answers with no other:insertrequired key, unlike the RelatedAnswers and
        // Products views just above, so that lookup returns null here.
        objectDefinition = new String[]{"VIEW", "title", "AnswersSiblingAnswers", "other:schema", "OracleServiceCloud", "description", "The knowledge base information that provides solutions to the common customer support questions.", "other:aggregatename", "SiblingAnswers", "other:parent", "answers", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // First of the answerVersions children, which mirror the answers children one for one in
        // aggregate names. Unlike AnswersCategories, this one does carry other:version.
        objectDefinition = new String[]{"VIEW", "title", "AnswerVersionsCategories", "other:schema", "OracleServiceCloud", "description", "The hierarchical service category that provides an option to group answers and incidents for better organization and refined searching in the knowledge base. ", "other:aggregatename", "Categories", "other:parent", "answerVersions", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Parallel to AnswersCommonAttachments but under answerVersions; the AnswerVersions prefix
        // on every title keeps these keys apart from the answers set after lowercasing.
        objectDefinition = new String[]{"VIEW", "title", "AnswerVersionsCommonAttachments", "other:schema", "OracleServiceCloud", "description", "The file attachment shared by sibling answers.", "other:aggregatename", "CommonAttachments", "other:parent", "answerVersions", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Two-level aggregate like its answers counterpart, with its own other:childhref under the
        // answerVersions catalog path and, unlike that counterpart, no insertrequired list.
        objectDefinition = new String[]{"VIEW", "title", "AnswerVersionsCommonAttachmentsNames", "other:schema", "OracleServiceCloud", "description", "The language-specific strings used for localization of fields. The label text cannot be empty or null. The labels are assembled in a list associated with a particular text field.", "other:aggregatename", "CommonAttachments.Names", "other:parent", "answerVersions", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:childhref", "https://servicesite.example/services/rest/connect/latest/metadata-catalog/answerVersions/commonAttachments/names", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Read-only FileAttachments child of answerVersions with the standard queryResults select.
        objectDefinition = new String[]{"VIEW", "title", "AnswerVersionsFileAttachments", "other:schema", "OracleServiceCloud", "description", "The file attachment shared by answers.", "other:aggregatename", "FileAttachments", "other:parent", "answerVersions", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Table for answerVersions with delete and update on the answerVersions/{id} path and bulk
        // delete off. It has no other:insertrequired key, so that lookup gives null for this
        // title.
        objectDefinition = new String[]{"TABLE", "title", "AnswerVersionsInternal", "other:schema", "OracleServiceCloud", "description", "The versioned instance of an answer. Answers are solutions to common customer support questions.", "other:relativexpath", "/json/items/rows", "other:delete", "answerVersions/{id}", "other:select", "queryResults/?query=select+", "other:usebaseurl", "true", "other:supportsbulkdelete", "false", "other:useroql", "true", "other:update", "answerVersions/{id}", "other:actualtablename", "answerVersions", "other:version", "20", "other:isinternal", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"};
        objectDefinitionList.add(objectDefinition);
    
        // Notes child of answerVersions, the same shape as AnswersNotes but without the
        // insertrequired list.
        objectDefinition = new String[]{"VIEW", "title", "AnswerVersionsNotes", "other:schema", "OracleServiceCloud", "description", "The note text associated with the objects such as contacts and organizations.", "other:aggregatename", "Notes", "other:parent", "answerVersions", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Products child of answerVersions; unlike AnswersProducts its description has no trailing
        // space and it carries no insertrequired list.
        objectDefinition = new String[]{"VIEW", "title", "AnswerVersionsProducts", "other:schema", "OracleServiceCloud", "description", "The hierarchical service product that provides an option to group answers and incidents for better organization and refined searching in the knowledge base.", "other:aggregatename", "Products", "other:parent", "answerVersions", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // The title begins with a lowercase a, unlike its siblings; because both the stored key
        // and the query are lowercased, getDefinition("AnswerVersionsRelatedAnswers") still finds
        // it.
        objectDefinition = new String[]{"VIEW", "title", "answerVersionsRelatedAnswers", "other:schema", "OracleServiceCloud", "description", "The link to related answers.", "other:aggregatename", "RelatedAnswers", "other:parent", "answerVersions", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Writable assets table whose insertrequired value lists name and product, with delete on
        // assets/{id} and bulk delete off. The &apos; in its description is kept literally.
        objectDefinition = new String[]{"TABLE", "title", "AssetsInternal", "other:schema", "OracleServiceCloud", "description", "The product or service associated with an organization&apos;s customers.", "other:relativexpath", "/json/items/rows", "other:insertrequired", "name,product,", "other:delete", "assets/{id}", "other:select", "queryResults/?query=select+", "other:usebaseurl", "true", "other:supportsbulkdelete", "false", "other:useroql", "true", "other:insert", "assets", "other:update", "assets/{id}", "other:actualtablename", "assets", "other:version", "20", "other:isinternal", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"};
        objectDefinitionList.add(objectDefinition);
    
        // Read-only SLAInstances child of assets, linked to AssetsInternal only through the
        // matching string assets in other:parent.
        objectDefinition = new String[]{"VIEW", "title", "AssetsSLAInstances", "other:schema", "OracleServiceCloud", "description", "The instance of a Service Level Agreement (SLA).", "other:aggregatename", "SLAInstances", "other:parent", "assets", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Top-level view whose other:actualtablename assetStatuses is the other:parent value of
        // the Names view that follows.
        objectDefinition = new String[]{"VIEW", "title", "AssetStatuses", "other:schema", "OracleServiceCloud", "description", "The status of the assets, namely product and services that are registered and tracked in Oracle B2C Service.", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:actualtablename", "assetStatuses", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Names child of assetStatuses; the link to the view above rests only on the matching
        // parent string, so renaming one side without the other breaks that pairing.
        objectDefinition = new String[]{"VIEW", "title", "AssetStatusesNames", "other:schema", "OracleServiceCloud", "description", "The language-specific strings used for localization of fields.", "other:aggregatename", "Names", "other:parent", "assetStatuses", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Top-level read-only view over campaigns with the standard queryResults select and
        // /json/items/rows path.
        objectDefinition = new String[]{"VIEW", "title", "Campaigns", "other:schema", "OracleServiceCloud", "description", "The information on email marketing campaigns created in Oracle B2C Service Outreach Cloud Service.", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:actualtablename", "campaigns", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Top-level view whose other:actualtablename channelTypes is named as parent by the next
        // entry.
        objectDefinition = new String[]{"VIEW", "title", "ChannelTypes", "other:schema", "OracleServiceCloud", "description", "The social channels tracked in contact records when storing social account user names and associating social monitor incidents to contacts.", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:actualtablename", "channelTypes", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Names child of channelTypes, the same shape as the other localized Names views.
        objectDefinition = new String[]{"VIEW", "title", "ChannelTypesNames", "other:schema", "OracleServiceCloud", "description", "The language-specific strings used for localization of fields.", "other:aggregatename", "Names", "other:parent", "channelTypes", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Top-level read-only view over chats; no child entry names chats as its parent.
        objectDefinition = new String[]{"VIEW", "title", "Chats", "other:schema", "OracleServiceCloud", "description", "The real-time, two-way dialog between a customer and one or more chat agents.", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:actualtablename", "chats", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Top-level read-only view over configurations, with no parent or aggregate name.
        objectDefinition = new String[]{"VIEW", "title", "Configurations", "other:schema", "OracleServiceCloud", "description", "The information about the configuration settings within Oracle B2C Service.", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:actualtablename", "configurations", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Writable table with no other:usebaseurl and no other:supportsbulkdelete key, so lookups
        // of those keys in its returned table give null. Its insertrequired list is
        // isProofList,name, and delete and update use the contactMarketingRosters/{id} form.
        objectDefinition = new String[]{"TABLE", "title", "ContactMarketingRostersInternal", "other:schema", "OracleServiceCloud", "description", "null", "other:relativexpath", "/json/items/rows", "other:delete", "contactMarketingRosters/{id}", "other:update", "contactMarketingRosters/{id}", "other:insert", "contactMarketingRosters", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:insertrequired", "isProofList,name,", "other:actualtablename", "contactMarketingRosters", "other:version", "20", "other:isinternal", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"};
        objectDefinitionList.add(objectDefinition);
    
        // ChannelUsernames child of contacts, one of several read-only views that share the parent
        // contacts.
        objectDefinition = new String[]{"VIEW", "title", "ContactsChannelUsernames", "other:schema", "OracleServiceCloud", "description", "The user name of the channel.", "other:aggregatename", "ChannelUsernames", "other:parent", "contacts", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Emails child of contacts; it shares the aggregate name Emails with AccountsEmails, but
        // unlike that view it carries no insertrequired list.
        objectDefinition = new String[]{"VIEW", "title", "ContactsEmails", "other:schema", "OracleServiceCloud", "description", "The email address and its associated information.", "other:aggregatename", "Emails", "other:parent", "contacts", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // FileAttachments child of contacts; the aggregate name FileAttachments also appears under
        // answers, answerVersions, incidents, opportunities, organizations and tasks.
        objectDefinition = new String[]{"VIEW", "title", "ContactsFileAttachments", "other:schema", "OracleServiceCloud", "description", "The file attachment that includes additional fields used for attachments to various classes.", "other:aggregatename", "FileAttachments", "other:parent", "contacts", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Bulk-delete table using a queryResults delete on contacts. It has no other:usebaseurl
        // and no other:insertrequired key, unlike the accounts and incidents tables, so both
        // lookups give null.
        objectDefinition = new String[]{"TABLE", "title", "ContactsInternal", "other:schema", "OracleServiceCloud", "description", "The customers or end users of Oracle B2C Service site.", "other:relativexpath", "/json/items/rows", "other:delete", "queryResults/?query=delete+from+contacts", "other:update", "contacts/{id}", "other:insert", "contacts", "other:select", "queryResults/?query=select+", "other:supportsbulkdelete", "true", "other:useroql", "true", "other:actualtablename", "contacts", "other:version", "20", "other:isinternal", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"};
        objectDefinitionList.add(objectDefinition);
    
        // Notes child of contacts, keyed apart from the other Notes views by its title.
        objectDefinition = new String[]{"VIEW", "title", "ContactsNotes", "other:schema", "OracleServiceCloud", "description", "The note text associated with the objects such as contacts and organizations.", "other:aggregatename", "Notes", "other:parent", "contacts", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // OpenIDAccounts child of contacts; this aggregate name appears only here.
        objectDefinition = new String[]{"VIEW", "title", "ContactsOpenIDAccounts", "other:schema", "OracleServiceCloud", "description", "The OpenID related information for the contact.", "other:aggregatename", "OpenIDAccounts", "other:parent", "contacts", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Phones child of contacts; same aggregate name as AccountsPhones, told apart by
        // other:parent and by title.
        objectDefinition = new String[]{"VIEW", "title", "ContactsPhones", "other:schema", "OracleServiceCloud", "description", "The details related to the phone number.", "other:aggregatename", "Phones", "other:parent", "contacts", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Writable table with no other:actualtablename, other:usebaseurl or
        // other:supportsbulkdelete key. Its insertrequired list, abbreviation,iSOCode,names, is
        // repeated on the provinces views below.
        objectDefinition = new String[]{"TABLE", "title", "CountriesInternal", "other:schema", "OracleServiceCloud", "description", "The details about the countries and provinces which are used to maintain accurate address information for the organizations and contacts in Oracle B2C Service.", "other:relativexpath", "/json/items/rows", "other:delete", "countries/{id}", "other:update", "countries/{id}", "other:insert", "countries", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:insertrequired", "abbreviation,iSOCode,names,", "other:version", "20", "other:isinternal", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"};
        objectDefinitionList.add(objectDefinition);
    
        // Names child of countries; its description keeps a trailing space.
        objectDefinition = new String[]{"VIEW", "title", "CountriesNames", "other:schema", "OracleServiceCloud", "description", "The language-specific strings used for localization of fields. ", "other:aggregatename", "Names", "other:parent", "countries", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // One-level Provinces child that still carries other:childhref, which most one-level
        // children lack; its insertrequired value matches CountriesInternal.
        objectDefinition = new String[]{"VIEW", "title", "CountriesProvinces", "other:schema", "OracleServiceCloud", "description", "The information about the provinces in the Countries/Provinces customizable menu.", "other:aggregatename", "Provinces", "other:parent", "countries", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:childhref", "https://servicesite.example/services/rest/connect/latest/metadata-catalog/countries/provinces", "other:useroql", "true", "other:insertrequired", "abbreviation,iSOCode,names,", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Two-level Provinces.Names aggregate under countries with its own other:childhref address
        // and the same insertrequired list as the table.
        objectDefinition = new String[]{"VIEW", "title", "CountriesProvincesNames", "other:schema", "OracleServiceCloud", "description", "The language-specific strings used for localization of fields. The label text cannot be empty or null. The labels are assembled in a list associated with a particular text field.", "other:aggregatename", "Provinces.Names", "other:parent", "countries", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:childhref", "https://servicesite.example/services/rest/connect/latest/metadata-catalog/countries/provinces/names", "other:useroql", "true", "other:insertrequired", "abbreviation,iSOCode,names,", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Writable table with the longest insertrequired list here, seven names each followed by a
        // comma; delete and update use eventSubscriptions/{id} and bulk delete is off.
        objectDefinition = new String[]{"TABLE", "title", "EventSubscriptionsInternal", "other:schema", "OracleServiceCloud", "description", "The event-based subscription management object that allows external applications to discover objects that can be subscribed.", "other:relativexpath", "/json/items/rows", "other:insertrequired", "class,endPoint,eventType,integrationUser,name,objectShapeXml,objectVersion,", "other:delete", "eventSubscriptions/{id}", "other:select", "queryResults/?query=select+", "other:usebaseurl", "true", "other:supportsbulkdelete", "false", "other:useroql", "true", "other:insert", "eventSubscriptions", "other:update", "eventSubscriptions/{id}", "other:actualtablename", "eventSubscriptions", "other:version", "20", "other:isinternal", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"};
        objectDefinitionList.add(objectDefinition);
    
        // AdminVisibleInterfaces child of holidays; the same aggregate name recurs under
        // salesProducts, salesTerritories, serviceCategories, serviceDispositions, serviceProducts
        // and standardContents.
        objectDefinition = new String[]{"VIEW", "title", "HolidaysAdminVisibleInterfaces", "other:schema", "OracleServiceCloud", "description", "The named ID that can be included in a list.", "other:aggregatename", "AdminVisibleInterfaces", "other:parent", "holidays", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Writable table that places other:isinternal before other:version, unlike its neighbours.
        // The order of pairs does not matter, because each pair is put into a Hashtable by its
        // key.
        objectDefinition = new String[]{"TABLE", "title", "HolidaysInternal", "other:schema", "OracleServiceCloud", "description", "The list of holidays in your organization.", "other:relativexpath", "/json/items/rows", "other:insertrequired", "holidayDate,name,", "other:delete", "holidays/{id}", "other:select", "queryResults/?query=select+", "other:usebaseurl", "true", "other:supportsbulkdelete", "false", "other:useroql", "true", "other:insert", "holidays", "other:update", "holidays/{id}", "other:actualtablename", "holidays", "other:isinternal", "true", "other:version", "20", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"};
        objectDefinitionList.add(objectDefinition);
    
        // BilledMinutes child of incidents; this aggregate name appears only here.
        objectDefinition = new String[]{"VIEW", "title", "IncidentsBilledMinutes", "other:schema", "OracleServiceCloud", "description", "The work time applied to incidents through the Time Billed feature.", "other:aggregatename", "BilledMinutes", "other:parent", "incidents", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // FileAttachments child of incidents carrying the parent's insertrequired value
        // primaryContact, with its trailing comma.
        objectDefinition = new String[]{"VIEW", "title", "IncidentsFileAttachments", "other:schema", "OracleServiceCloud", "description", "The file attachment that includes fields specific to incidents.", "other:aggregatename", "FileAttachments", "other:parent", "incidents", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:insertrequired", "primaryContact,", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Bulk-delete table using a queryResults delete on incidents, with insert on incidents and
        // update on incidents/{id}. The description keeps a trailing space.
        objectDefinition = new String[]{"TABLE", "title", "IncidentsInternal", "other:schema", "OracleServiceCloud", "description", "The question or the request for help submitted by a customer through the Ask a Question page, email, a chat session, site or answer feedback, or from an external source using the API. ", "other:relativexpath", "/json/items/rows", "other:insertrequired", "primaryContact,", "other:delete", "queryResults/?query=delete+from+incidents", "other:select", "queryResults/?query=select+", "other:usebaseurl", "true", "other:supportsbulkdelete", "true", "other:useroql", "true", "other:insert", "incidents", "other:update", "incidents/{id}", "other:actualtablename", "incidents", "other:version", "20", "other:isinternal", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"};
        objectDefinitionList.add(objectDefinition);
    
        // MilestoneInstances child of incidents, read-only like every VIEW.
        objectDefinition = new String[]{"VIEW", "title", "IncidentsMilestoneInstances", "other:schema", "OracleServiceCloud", "description", "The milestone instances associated with incidents.", "other:aggregatename", "MilestoneInstances", "other:parent", "incidents", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Threads child of incidents; last of the four incidents children in this list.
        objectDefinition = new String[]{"VIEW", "title", "IncidentsThreads", "other:schema", "OracleServiceCloud", "description", "The incident discussion thread entry.", "other:aggregatename", "Threads", "other:parent", "incidents", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Top-level read-only view over mailboxes; MarketingMailboxes and ServiceMailboxes are
        // separate entries with their own actualtablename.
        objectDefinition = new String[]{"VIEW", "title", "Mailboxes", "other:schema", "OracleServiceCloud", "description", "The mailbox used for collecting email inquiries sent by customers, responses to mailings, and bounced messages.", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:actualtablename", "mailboxes", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Top-level read-only view over marketingMailboxes with the standard select prefix.
        objectDefinition = new String[]{"VIEW", "title", "MarketingMailboxes", "other:schema", "OracleServiceCloud", "description", "The mailbox used to send and receive emails and process bounced messages.", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:actualtablename", "marketingMailboxes", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Top-level read-only view over messageBases; its long description is stored as one
        // string.
        objectDefinition = new String[]{"VIEW", "title", "MessageBases", "other:schema", "OracleServiceCloud", "description", "The editable text string that allows international language support and customization of headings, labels, buttons, and other text in the administration interface and customer portal. It also applies to email messages and notifications.", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:actualtablename", "messageBases", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Stands apart: no parent, actualtablename or useroql, a select path with {tablename} and
        // {columnname} placeholders, relativexpath /json/items without /rows, and
        // removepagingparams true as on AnalyticsReportsFilters. It also lists other:select before
        // other:relativexpath, which has no effect on the stored table.
        objectDefinition = new String[]{"VIEW", "title", "NamedIDs", "other:schema", "OracleServiceCloud", "description", "An ID which has an associated name string. These IDs can be set by either value or name. ", "other:select", "namedIDs/{tablename}/{columnname}", "other:relativexpath", "/json/items", "other:removepagingparams", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // FileAttachments child of opportunities, the first of six opportunities children in this
        // list.
        objectDefinition = new String[]{"VIEW", "title", "OpportunitiesFileAttachments", "other:schema", "OracleServiceCloud", "description", "The file attachment that includes additional fields used for attachments to various classes.", "other:aggregatename", "FileAttachments", "other:parent", "opportunities", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Bulk-delete table using a queryResults delete on opportunities; it has no insertrequired
        // key, so that lookup gives null.
        objectDefinition = new String[]{"TABLE", "title", "OpportunitiesInternal", "other:schema", "OracleServiceCloud", "description", "The information about a specific sale or a pending deal with a contact or an organization that is tracked and maintained in the Oracle B2C Service knowledge base.", "other:relativexpath", "/json/items/rows", "other:delete", "queryResults/?query=delete+from+opportunities", "other:select", "queryResults/?query=select+", "other:usebaseurl", "true", "other:supportsbulkdelete", "true", "other:useroql", "true", "other:insert", "opportunities", "other:update", "opportunities/{id}", "other:actualtablename", "opportunities", "other:version", "20", "other:isinternal", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"};
        objectDefinitionList.add(objectDefinition);
    
        // Notes child of opportunities, same shape as the other Notes views.
        objectDefinition = new String[]{"VIEW", "title", "OpportunitiesNotes", "other:schema", "OracleServiceCloud", "description", "The note text associated with the objects such as contacts and organizations.", "other:aggregatename", "Notes", "other:parent", "opportunities", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // OtherContacts child of opportunities; this aggregate name appears only here.
        objectDefinition = new String[]{"VIEW", "title", "OpportunitiesOtherContacts", "other:schema", "OracleServiceCloud", "description", "The secondary contact associated with the opportunity.", "other:aggregatename", "OtherContacts", "other:parent", "opportunities", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // One-level Quotes child that carries other:childhref; the two entries after it hang their
        // dotted aggregate names off Quotes.
        objectDefinition = new String[]{"VIEW", "title", "OpportunitiesQuotes", "other:schema", "OracleServiceCloud", "description", "The sales quote associated with an opportunity.", "other:aggregatename", "Quotes", "other:parent", "opportunities", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:childhref", "https://servicesite.example/services/rest/connect/latest/metadata-catalog/opportunities/quotes", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Two-level Quotes.FileAttachments aggregate whose other:parent is still opportunities,
        // with its own childhref address.
        objectDefinition = new String[]{"VIEW", "title", "OpportunitiesQuotesFileAttachments", "other:schema", "OracleServiceCloud", "description", "The file that is attached or associated with another object.", "other:aggregatename", "Quotes.FileAttachments", "other:parent", "opportunities", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:childhref", "https://servicesite.example/services/rest/connect/latest/metadata-catalog/opportunities/quotes/fileAttachments", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Two-level Quotes.LineItems aggregate, again under the top parent opportunities with its
        // own childhref.
        objectDefinition = new String[]{"VIEW", "title", "OpportunitiesQuotesLineItems", "other:schema", "OracleServiceCloud", "description", "The product line item in a quote.", "other:aggregatename", "Quotes.LineItems", "other:parent", "opportunities", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:childhref", "https://servicesite.example/services/rest/connect/latest/metadata-catalog/opportunities/quotes/lineItems", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Top-level view whose actualtablename opportunityStatuses is the parent string used by
        // the next entry; the description keeps a trailing space.
        objectDefinition = new String[]{"VIEW", "title", "OpportunityStatuses", "other:schema", "OracleServiceCloud", "description", "The information about the default and custom opportunity statuses and their corresponding types. ", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:actualtablename", "opportunityStatuses", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Names child of opportunityStatuses.
        objectDefinition = new String[]{"VIEW", "title", "OpportunityStatusesNames", "other:schema", "OracleServiceCloud", "description", "The language-specific strings used for localization of fields. ", "other:aggregatename", "Names", "other:parent", "opportunityStatuses", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Addresses child of organizations; this aggregate name appears only here.
        objectDefinition = new String[]{"VIEW", "title", "OrganizationsAddresses", "other:schema", "OracleServiceCloud", "description", "The physical address of the organization.", "other:aggregatename", "Addresses", "other:parent", "organizations", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // FileAttachments child of organizations.
        objectDefinition = new String[]{"VIEW", "title", "OrganizationsFileAttachments", "other:schema", "OracleServiceCloud", "description", "The file attachment that includes additional fields used for attachments to various classes.", "other:aggregatename", "FileAttachments", "other:parent", "organizations", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Bulk-delete table using a queryResults delete on organizations, with insertrequired
        // holding the single name name followed by a comma.
        objectDefinition = new String[]{"TABLE", "title", "OrganizationsInternal", "other:schema", "OracleServiceCloud", "description", "The company, business unit of a large company, or government agency that has an organization record in the Oracle B2C Service knowledge base.", "other:relativexpath", "/json/items/rows", "other:insertrequired", "name,", "other:delete", "queryResults/?query=delete+from+organizations", "other:select", "queryResults/?query=select+", "other:usebaseurl", "true", "other:supportsbulkdelete", "true", "other:useroql", "true", "other:insert", "organizations", "other:update", "organizations/{id}", "other:actualtablename", "organizations", "other:version", "20", "other:isinternal", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"};
        objectDefinitionList.add(objectDefinition);
    
        // Notes child of organizations.
        objectDefinition = new String[]{"VIEW", "title", "OrganizationsNotes", "other:schema", "OracleServiceCloud", "description", "The note text associated with the objects such as contacts and organizations.", "other:aggregatename", "Notes", "other:parent", "organizations", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Writable table with per-id delete, bulk delete off and no insertrequired key, and no
        // child view naming purchasedProducts as parent.
        objectDefinition = new String[]{"TABLE", "title", "PurchasedProductsInternal", "other:schema", "OracleServiceCloud", "description", "The information about a purchased product.", "other:relativexpath", "/json/items/rows", "other:delete", "purchasedProducts/{id}", "other:select", "queryResults/?query=select+", "other:usebaseurl", "true", "other:supportsbulkdelete", "false", "other:useroql", "true", "other:insert", "purchasedProducts", "other:update", "purchasedProducts/{id}", "other:actualtablename", "purchasedProducts", "other:version", "20", "other:isinternal", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"};
        objectDefinitionList.add(objectDefinition);
    
        // AdminVisibleInterfaces child of salesProducts that repeats the parent's insertrequired
        // list acceptCount,names,respondCount, even though it is read-only.
        objectDefinition = new String[]{"VIEW", "title", "SalesProductsAdminVisibleInterfaces", "other:schema", "OracleServiceCloud", "description", "The named ID that can be included in a list.", "other:aggregatename", "AdminVisibleInterfaces", "other:parent", "salesProducts", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:insertrequired", "acceptCount,names,respondCount,", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Descriptions child of salesProducts; the description keeps a trailing space.
        objectDefinition = new String[]{"VIEW", "title", "SalesProductsDescriptions", "other:schema", "OracleServiceCloud", "description", "The language-specific string used for localization. ", "other:aggregatename", "Descriptions", "other:parent", "salesProducts", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Writable salesProducts table with per-id delete and update and bulk delete off.
        objectDefinition = new String[]{"TABLE", "title", "SalesProductsInternal", "other:schema", "OracleServiceCloud", "description", "The items or services sold by an organization. ", "other:relativexpath", "/json/items/rows", "other:insertrequired", "acceptCount,names,respondCount,", "other:delete", "salesProducts/{id}", "other:select", "queryResults/?query=select+", "other:usebaseurl", "true", "other:supportsbulkdelete", "false", "other:useroql", "true", "other:insert", "salesProducts", "other:update", "salesProducts/{id}", "other:actualtablename", "salesProducts", "other:version", "20", "other:isinternal", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"};
        objectDefinitionList.add(objectDefinition);
    
        // Names child of salesProducts.
        objectDefinition = new String[]{"VIEW", "title", "SalesProductsNames", "other:schema", "OracleServiceCloud", "description", "The language-specific strings used for localization of fields.", "other:aggregatename", "Names", "other:parent", "salesProducts", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Schedules child of salesProducts; this aggregate name appears only here.
        objectDefinition = new String[]{"VIEW", "title", "SalesProductsSchedules", "other:schema", "OracleServiceCloud", "description", "The price schedule for a sales product.", "other:aggregatename", "Schedules", "other:parent", "salesProducts", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // AdminVisibleInterfaces child of salesTerritories, without the insertrequired list its
        // salesProducts counterpart carries.
        objectDefinition = new String[]{"VIEW", "title", "SalesTerritoriesAdminVisibleInterfaces", "other:schema", "OracleServiceCloud", "description", "The named ID that can be included in a list.", "other:aggregatename", "AdminVisibleInterfaces", "other:parent", "salesTerritories", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Writable salesTerritories table whose insertrequired value is names followed by a comma.
        objectDefinition = new String[]{"TABLE", "title", "SalesTerritoriesInternal", "other:schema", "OracleServiceCloud", "description", "The specific geographical sales region. Sales representatives can be assigned specific territories for opportunity assignment.", "other:relativexpath", "/json/items/rows", "other:insertrequired", "names,", "other:delete", "salesTerritories/{id}", "other:select", "queryResults/?query=select+", "other:usebaseurl", "true", "other:supportsbulkdelete", "false", "other:useroql", "true", "other:insert", "salesTerritories", "other:update", "salesTerritories/{id}", "other:actualtablename", "salesTerritories", "other:version", "20", "other:isinternal", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"};
        objectDefinitionList.add(objectDefinition);
    
        // Names child of salesTerritories.
        objectDefinition = new String[]{"VIEW", "title", "SalesTerritoriesNames", "other:schema", "OracleServiceCloud", "description", "The language-specific strings used for localization of fields. ", "other:aggregatename", "Names", "other:parent", "salesTerritories", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // AdminVisibleInterfaces child of serviceCategories, first of five serviceCategories
        // children.
        objectDefinition = new String[]{"VIEW", "title", "ServiceCategoriesAdminVisibleInterfaces", "other:schema", "OracleServiceCloud", "description", "The named ID that can be included in a list.", "other:aggregatename", "AdminVisibleInterfaces", "other:parent", "serviceCategories", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Descriptions child of serviceCategories.
        objectDefinition = new String[]{"VIEW", "title", "ServiceCategoriesDescriptions", "other:schema", "OracleServiceCloud", "description", "The language-specific string used for localization. Labels are assembled in a list that is associated with a particular text field.", "other:aggregatename", "Descriptions", "other:parent", "serviceCategories", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // EndUserVisibleInterfaces child of serviceCategories; the same aggregate name appears
        // again only under serviceProducts.
        objectDefinition = new String[]{"VIEW", "title", "ServiceCategoriesEndUserVisibleInterfaces", "other:schema", "OracleServiceCloud", "description", "The named ID that can be included in a list.", "other:aggregatename", "EndUserVisibleInterfaces", "other:parent", "serviceCategories", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Writable serviceCategories table with per-id delete and update, bulk delete off and
        // insertrequired names followed by a comma.
        objectDefinition = new String[]{"TABLE", "title", "ServiceCategoriesInternal", "other:schema", "OracleServiceCloud", "description", "The hierarchical service category that provides an option to group answers and incidents for better organization and refined searching in the knowledge base.", "other:relativexpath", "/json/items/rows", "other:insertrequired", "names,", "other:delete", "serviceCategories/{id}", "other:select", "queryResults/?query=select+", "other:usebaseurl", "true", "other:supportsbulkdelete", "false", "other:useroql", "true", "other:insert", "serviceCategories", "other:update", "serviceCategories/{id}", "other:actualtablename", "serviceCategories", "other:version", "20", "other:isinternal", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"};
        objectDefinitionList.add(objectDefinition);
    
        // Names child of serviceCategories.
        objectDefinition = new String[]{"VIEW", "title", "ServiceCategoriesNames", "other:schema", "OracleServiceCloud", "description", "The language-specific strings used for localization of fields. ", "other:aggregatename", "Names", "other:parent", "serviceCategories", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // ProductLinks child of serviceCategories; serviceDispositions has a matching ProductLinks
        // view below.
        objectDefinition = new String[]{"VIEW", "title", "ServiceCategoriesProductLinks", "other:schema", "OracleServiceCloud", "description", "The product linking for a category or a disposition.", "other:aggregatename", "ProductLinks", "other:parent", "serviceCategories", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // AdminVisibleInterfaces child of serviceDispositions.
        objectDefinition = new String[]{"VIEW", "title", "ServiceDispositionsAdminVisibleInterfaces", "other:schema", "OracleServiceCloud", "description", "The named ID that can be included in a list.", "other:aggregatename", "AdminVisibleInterfaces", "other:parent", "serviceDispositions", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // The title starts with a lowercase s; the lowercasing in getDefinition makes any
        // capitalisation of the name find it.
        objectDefinition = new String[]{"VIEW", "title", "serviceDispositionsDescriptions", "other:schema", "OracleServiceCloud", "description", "The language-specific string used for localization. Labels are assembled in a list that is associated with a particular text field.", "other:aggregatename", "Descriptions", "other:parent", "serviceDispositions", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Writable serviceDispositions table, same shape as the serviceCategories table with its
        // own paths.
        objectDefinition = new String[]{"TABLE", "title", "ServiceDispositionsInternal", "other:schema", "OracleServiceCloud", "description", "The hierarchical service disposition that provides an option for classifying and recording how incidents are ultimately resolved.", "other:relativexpath", "/json/items/rows", "other:insertrequired", "names,", "other:delete", "serviceDispositions/{id}", "other:select", "queryResults/?query=select+", "other:usebaseurl", "true", "other:supportsbulkdelete", "false", "other:useroql", "true", "other:insert", "serviceDispositions", "other:update", "serviceDispositions/{id}", "other:actualtablename", "serviceDispositions", "other:version", "20", "other:isinternal", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"};
        objectDefinitionList.add(objectDefinition);
    
        // Names child of serviceDispositions.
        objectDefinition = new String[]{"VIEW", "title", "ServiceDispositionsNames", "other:schema", "OracleServiceCloud", "description", "The language-specific strings used for localization of fields. ", "other:aggregatename", "Names", "other:parent", "serviceDispositions", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // ProductLinks child of serviceDispositions, the last of its four children.
        objectDefinition = new String[]{"VIEW", "title", "ServiceDispositionsProductLinks", "other:schema", "OracleServiceCloud", "description", "The product linking for a category or a disposition.", "other:aggregatename", "ProductLinks", "other:parent", "serviceDispositions", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Top-level read-only view over serviceMailboxes.
        objectDefinition = new String[]{"VIEW", "title", "ServiceMailboxes", "other:schema", "OracleServiceCloud", "description", "The email box dedicated to collect email inquiries sent by customers.", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:actualtablename", "serviceMailboxes", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // AdminVisibleInterfaces child of serviceProducts, first of six serviceProducts children.
        objectDefinition = new String[]{"VIEW", "title", "ServiceProductsAdminVisibleInterfaces", "other:schema", "OracleServiceCloud", "description", "The named ID that can be included in a list.", "other:aggregatename", "AdminVisibleInterfaces", "other:parent", "serviceProducts", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // CategoryLinks child of serviceProducts; this aggregate name appears only here.
        objectDefinition = new String[]{"VIEW", "title", "ServiceProductsCategoryLinks", "other:schema", "OracleServiceCloud", "description", "The category linking for a product.", "other:aggregatename", "CategoryLinks", "other:parent", "serviceProducts", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Descriptions child of serviceProducts.
        objectDefinition = new String[]{"VIEW", "title", "ServiceProductsDescriptions", "other:schema", "OracleServiceCloud", "description", "The language-specific string used for localization. Labels are assembled in a list that is associated with a particular text field.", "other:aggregatename", "Descriptions", "other:parent", "serviceProducts", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // DispositionLinks child of serviceProducts; this aggregate name appears only here.
        objectDefinition = new String[]{"VIEW", "title", "ServiceProductsDispositionLinks", "other:schema", "OracleServiceCloud", "description", "The disposition linking for a product.", "other:aggregatename", "DispositionLinks", "other:parent", "serviceProducts", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // EndUserVisibleInterfaces child of serviceProducts.
        objectDefinition = new String[]{"VIEW", "title", "ServiceProductsEndUserVisibleInterfaces", "other:schema", "OracleServiceCloud", "description", "The named ID that can be included in a list.", "other:aggregatename", "EndUserVisibleInterfaces", "other:parent", "serviceProducts", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Writable serviceProducts table with per-id delete and update, bulk delete off and
        // insertrequired names followed by a comma.
        objectDefinition = new String[]{"TABLE", "title", "ServiceProductsInternal", "other:schema", "OracleServiceCloud", "description", "The hierarchical service product that provides an option to group answers and incidents for better organization and refined searching in the knowledge base.", "other:relativexpath", "/json/items/rows", "other:insertrequired", "names,", "other:delete", "serviceProducts/{id}", "other:select", "queryResults/?query=select+", "other:usebaseurl", "true", "other:supportsbulkdelete", "false", "other:useroql", "true", "other:insert", "serviceProducts", "other:update", "serviceProducts/{id}", "other:actualtablename", "serviceProducts", "other:version", "20", "other:isinternal", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"};
        objectDefinitionList.add(objectDefinition);
    
        // Names child of serviceProducts.
        objectDefinition = new String[]{"VIEW", "title", "ServiceProductsNames", "other:schema", "OracleServiceCloud", "description", "The language-specific strings used for localization of fields. ", "other:aggregatename", "Names", "other:parent", "serviceProducts", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Top-level read-only view over siteInterfaces; the description keeps a trailing space.
        objectDefinition = new String[]{"VIEW", "title", "SiteInterfaces", "other:schema", "OracleServiceCloud", "description", "The console, windows, and pages used by staff members and customers to access the application and interact with a single knowledge base. ", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:actualtablename", "siteInterfaces", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // AdminVisibleInterfaces child of standardContents.
        objectDefinition = new String[]{"VIEW", "title", "StandardContentsAdminVisibleInterfaces", "other:schema", "OracleServiceCloud", "description", "The named ID that can be included in a list.", "other:aggregatename", "AdminVisibleInterfaces", "other:parent", "standardContents", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // ContentValues child of standardContents; this aggregate name appears only here.
        objectDefinition = new String[]{"VIEW", "title", "StandardContentsContentValues", "other:schema", "OracleServiceCloud", "description", "The standard content value with a data type and a formatted data value.", "other:aggregatename", "ContentValues", "other:parent", "standardContents", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Writable standardContents table whose insertrequired list is contentValues,name,usage,
        // with per-id delete.
        objectDefinition = new String[]{"TABLE", "title", "StandardContentsInternal", "other:schema", "OracleServiceCloud", "description", "The preformed text or HTML content that can be sent to customers when responding to incidents, appended to responses by a business rule, or sent by an agent during a chat session.", "other:relativexpath", "/json/items/rows", "other:insertrequired", "contentValues,name,usage,", "other:delete", "standardContents/{id}", "other:select", "queryResults/?query=select+", "other:usebaseurl", "true", "other:supportsbulkdelete", "false", "other:useroql", "true", "other:insert", "standardContents", "other:update", "standardContents/{id}", "other:actualtablename", "standardContents", "other:version", "20", "other:isinternal", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"};
        objectDefinitionList.add(objectDefinition);
    
        // FileAttachments child of tasks.
        objectDefinition = new String[]{"VIEW", "title", "TasksFileAttachments", "other:schema", "OracleServiceCloud", "description", "The file attachment that includes additional fields used for attachments to various classes.", "other:aggregatename", "FileAttachments", "other:parent", "tasks", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Writable tasks table with insertrequired name followed by a comma and per-id delete and
        // update.
        objectDefinition = new String[]{"TABLE", "title", "TasksInternal", "other:schema", "OracleServiceCloud", "description", "The information about an action or an activity scheduled to be completed within a specified time. ", "other:relativexpath", "/json/items/rows", "other:insertrequired", "name,", "other:delete", "tasks/{id}", "other:select", "queryResults/?query=select+", "other:usebaseurl", "true", "other:supportsbulkdelete", "false", "other:useroql", "true", "other:insert", "tasks", "other:update", "tasks/{id}", "other:actualtablename", "tasks", "other:version", "20", "other:isinternal", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"};
        objectDefinitionList.add(objectDefinition);
    
        // Notes child of tasks, the last Notes view in the list.
        objectDefinition = new String[]{"VIEW", "title", "TasksNotes", "other:schema", "OracleServiceCloud", "description", "The note text associated with the objects such as contacts and organizations.", "other:aggregatename", "Notes", "other:parent", "tasks", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // InterfaceValues child of variables; this aggregate name appears only here.
        objectDefinition = new String[]{"VIEW", "title", "VariablesInterfaceValues", "other:schema", "OracleServiceCloud", "description", "The interface-specific value of a variable.", "other:aggregatename", "InterfaceValues", "other:parent", "variables", "other:relativexpath", "/json/items/rows", "other:select", "queryResults/?query=select+", "other:useroql", "true", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"};
        objectDefinitionList.add(objectDefinition);
    
        // Last entry: a writable variables table with per-id delete and update and bulk delete
        // off.
        objectDefinition = new String[]{"TABLE", "title", "VariablesInternal", "other:schema", "OracleServiceCloud", "description", "A shortcut defined for a larger string that can be inserted in the body of an answer or inserted inline during a chat session. ", "other:relativexpath", "/json/items/rows", "other:insertrequired", "name,", "other:delete", "variables/{id}", "other:select", "queryResults/?query=select+", "other:usebaseurl", "true", "other:supportsbulkdelete", "false", "other:useroql", "true", "other:insert", "variables", "other:update", "variables/{id}", "other:actualtablename", "variables", "other:version", "20", "other:isinternal", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"};
        objectDefinitionList.add(objectDefinition);
    
    }// end method
    
    /**
     * Returns the definition of a table or view by name in any case (TableType, title, other:... options), or null.
     */
    public static synchronized Hashtable<String,String> getDefinition(String name){
        // The empty check is the only guard for the one-time fill; it holds for two concurrent
        // first callers only because the whole method runs under the class lock, so the second
        // caller sees the filled table.
        if (definitions.isEmpty()) {
            // Temporary list that is dropped after the copy below; only the Hashtables built from
            // it are kept.
            List<String[]> objectDefinitionList = new java.util.ArrayList<String[]>();
            // Fills the list with the 109 arrays defined above, in the order they appear there.
            addObjectDefinitions(objectDefinitionList);
            for (String[] objectDefinition : objectDefinitionList) {
                // A new Hashtable for each entry, so no two titles share one property table.
                Hashtable<String,String> definition = new Hashtable<String,String>();
                // Index 0 holds TABLE or VIEW and has no key of its own in the array, so it is
                // stored under the fixed key TableType.
                definition.put("TableType", objectDefinition[0]);
                // Walks the pairs from index 1. For an array of length 5 such as VIEW, title, X,
                // description, Y: i=1 puts title to X, i=3 puts description to Y, and i=5 stops
                // because 6 is not below 5. A dangling key at the end with no value is skipped,
                // and a repeated key keeps its last value.
                for (int i = 1; i + 1 < objectDefinition.length; i += 2)
                    definition.put(objectDefinition[i], objectDefinition[i + 1]);
                // The cache key is the lowercased title; every entry above has title at indexes 1
                // and 2, and an entry without one would make definition.get return null and
                // toLowerCase throw NullPointerException.
                definitions.put(definition.get("title").toLowerCase(), definition);
            }
        }
        // A name with no matching title returns null, and a null name throws NullPointerException
        // from toLowerCase. The table returned is the cached instance itself, so any change a
        // caller makes to it is seen by every later lookup of that title.
        return definitions.get(name.toLowerCase());
    }

}// end class
