package CalmeNix;

/**
 * The entry of a request on the Oracle Service Cloud connection: its tables, a table's columns, rows or a procedure.
 */
interface RequestHandler
{
    /**
     * Runs the request.
     *
     * @param connection the connection.
     * @param request the parsed statement, or null for a metadata request.
     * @param factory gives the response that carries the request's parameters and collects its rows.
     */
    void execute(Connection2 connection, ParsedRequest request, ResponseFactory factory) throws ServiceException;
}
