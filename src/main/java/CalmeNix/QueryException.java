package CalmeNix;

/**
 * A query names something this server does not hold, such as an unknown database.
 */
class QueryException extends ServiceException
{
    /**
     * Constructs the error.
     */
    public QueryException(String message)
    {
        super("Query", message);
    }
}
