/*
 * Immutable pairs of trace text and a loggable flag, with a catalogue of shared constants. Many of
 * the constants are fragments rather than full messages, such as separators, quote marks and
 * suffixes like " msec", and they are joined with other text to form one trace line. Constants
 * made through createHidden are not loggable. Each of the other constants is built with true and
 * so is loggable. withText and appendText build new instances that keep the flag, so a constant is
 * never changed by them.
 */
package CalmeNix;

public class TraceMessage {
    
    public static final TraceMessage AliasesRemoved =
            new TraceMessage("Aliases were removed from the original query", true);

    public static final TraceMessage ComposedPushQuery =
            new TraceMessage("Composed query to push ", true);

    /**
     * The newline after the colon makes the text that follows start on its own line.
     */
    public static final TraceMessage ColonSeparator =
            new TraceMessage(": \n", true);

    public static final TraceMessage ReenteringExecModel =
            new TraceMessage("(re-entering ExecModel for evaluation) ", true);

    public static final TraceMessage SchemaOnlyPrefix =
            new TraceMessage("(schema only) ", true);

    public static final TraceMessage ContinuePendingSlices =
            new TraceMessage("Continue with pending slices", true);
    
    public static final TraceMessage SqlColumnTrace =
            new TraceMessage("\t\tSqlColumn: ", true);
    
    public static final TraceMessage EmptySelectExpanded =
            new TraceMessage("Empty SELECT list is expanded implicitly with:\"\n", true);

    public static final TraceMessage ExecModelExecutesNew =
            new TraceMessage("ExecModel is going to execute new query", true);
    
    /**
     * Created through createHidden, so isLoggable returns false.
     */
    public static final TraceMessage HSlicedQueryExecuting =
            TraceMessage.createHidden("Executing h-sliced query! Composing united result set with slices");
    
    public static final TraceMessage FixUniqueAliasApplied =
            new TraceMessage("FixUniqueAlias normalization was applied to the query.", true);
    
    public static final TraceMessage ImplicitColumnNull =
            new TraceMessage("Implicitly queried column replaced with NULL constant.", true);

    public static final TraceMessage SlicesMetadataInit = 
            new TraceMessage("Initializing metadata for the slices", true);
    
    public static final TraceMessage MetaQueryContext =
    		new TraceMessage("Look for meta-query context with meta-query evaluation", true);
    
    public static final TraceMessage MockedQueryPushed =
            new TraceMessage("Part of the mocked query pushed directly to provider: ", true);
    
    public static final TraceMessage MockedNestedEmptySelect =
            new TraceMessage("Mocking with nested query having an empty SELECT list.", true);

    public static final TraceMessage Newline =
            new TraceMessage("\n", true);

    public static final TraceMessage NoPendingSlices =
            new TraceMessage("There are no pending slices", true);
  
    public static final TraceMessage PushedQueryMetadataRequest =
            TraceMessage.createHidden("Pushed query replaced with metadata request:\n\t");
    
    /**
     * Ends with "\n\t", so the query text that follows is shown indented on the next line.
     */
    public static final TraceMessage PushedQuerySchemaOnlyAssigned =
            new TraceMessage("Pushed query assigned with CCmdBehavior.SCHEMA_ONLY because the empty resultset is expected:\n\t", true);
    
    public static final TraceMessage PushingTopRecursively =
            new TraceMessage("Pushing query to the top IDataAccess recursively", true);

    public static final TraceMessage PushingSliceToDriver =
            new TraceMessage("Pushing slice query to the driver", true);

    public static final TraceMessage QueryEvaluatedIn =
            new TraceMessage("Query has been evaluated in ", true);
    
    /**
     * For example, QueryEvaluatedIn, a count and MsecSuffix read "Query has been evaluated in 12
     * msec".
     */
    public static final TraceMessage MsecSuffix =
            new TraceMessage(" msec", true);

    /**
     * Leaves a quote open, which QuoteMark can close after the table name.
     */
    public static final TraceMessage QueryingTableMetadata =
            new TraceMessage("Querying meta-data of table '", true);

    public static final TraceMessage QuoteMark =
            new TraceMessage("'", true);
    
    public static final TraceMessage ResolvingSubQuery =
            new TraceMessage("Resolving sub-query:\n\t", true);
    
    public static final TraceMessage ResolvingInFilter =
            TraceMessage.createHidden("Resolving sub-query in IN (SELECT ...) filter");

    public static final TraceMessage ConsumedByAlias = 
            new TraceMessage("consumed by alias: ", true);

    public static final TraceMessage SharedResultSetName =
            new TraceMessage("Shared result set for data source name: ", true);

    public static final TraceMessage InstantiatedForAlias =
            new TraceMessage("instantiated for alias: ", true);

    public static final TraceMessage SemicolonSeparator =
            new TraceMessage("; ", true);

    public static final TraceMessage SlicedPushedQueryMetadata =
            TraceMessage.createHidden("Sliced pushed query replaced with metadata request");

    public static final TraceMessage SlicedResultFullyUnited =
            TraceMessage.createHidden("Sliced result set will be fully united [unknown key value to group by]");

    public static final TraceMessage SlicedResultGroupedByKey =
            TraceMessage.createHidden("Sliced result set will be grouped by key value: ");

    public static final TraceMessage SqlEngineResolvedParams =
            TraceMessage.createHidden("SQL engine resolved query parameters.");
    
    public static final TraceMessage SlicingVerticalFailed =
            TraceMessage.createHidden("Slicing the pushed query vertically did not succeed: ");
    
    public static final TraceMessage SlicingVerticalStarted =
            TraceMessage.createHidden("Slicing the pushed query vertically: ");

    public static final TraceMessage WhereOptimizedEmpty = 
            new TraceMessage("WHERE optimization resulted to the empty filter", true);
    
    /**
     * WhereOptimizedCriteria, the new text, OptimizedCriteriaOld, the old text and ClosingBracket
     * read: WHERE optimization rearranged the criteria chunk as: 'new' [the old was 'old'].
     */
    public static final TraceMessage OptimizedCriteriaOld = 
            new TraceMessage("' [the old was '", true);
    
    public static final TraceMessage WhereOptimizedCriteria = 
            new TraceMessage("WHERE optimization rearranged the criteria chunk as: '", true);
    
    public static final TraceMessage ClosingBracket = 
            new TraceMessage("']", true);


    
    private final String text;
    /**
     * Marks whether the message may be written to the log. It is false only for instances made
     * through createHidden, or derived from them.
     */
    private final boolean loggable;

    public TraceMessage(String text, boolean loggable) {
        this.text = text;
        this.loggable = loggable;
    }
    
    public static TraceMessage createHidden(String text) {
        return new TraceMessage(text, false);
    }

    /**
     * Same as the constructor with true, named to pair with createHidden.
     */
    public static TraceMessage createLogged(String text) {
        return new TraceMessage(text, true);
    }

    public String getText() {
        return this.text;
    }

    public boolean isLoggable() {
        return this.loggable;
    }
    
    /**
     * Keeps the flag, so createHidden("a").withText("b") is still not loggable.
     */
    public TraceMessage withText(String text) {
        return new TraceMessage(text, loggable);
    }
    
    /**
     * Builds a new instance and leaves the receiver as it was. QueryEvaluatedIn.appendText("12")
     * gives "Query has been evaluated in 12", still loggable.
     */
    public TraceMessage appendText(String textToAppend) {
        return new TraceMessage(this.text + textToAppend, loggable);
    }
}
