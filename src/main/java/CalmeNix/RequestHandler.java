package CalmeNix;

/** The entry of a request on the Oracle Service Cloud connection: its tables, a table's columns, rows or a procedure. */
interface RequestHandler
{
    /** Runs the request. */
    void execute(OscConnection connection, ParsedRequest request, ResponseFactory factory) throws ServiceException;
}
