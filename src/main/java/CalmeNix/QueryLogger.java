package CalmeNix;

/**
 * Logs the object a session's statement reads.
 */
final class QueryLogger
{
    private final int sessionId;

    /**
     * Constructs a logger for the session.
     */
    public QueryLogger(int sessionId)
    {
        this.sessionId = sessionId;
    }

    /**
     * Logs the statement's schema and object.
     */
    public void log(ParsedRequest request)
    {
        QueryContext.current().log(2, sessionId, "reads " + request.getSchemaName() + "." + request.getObjectName());
    }
}
