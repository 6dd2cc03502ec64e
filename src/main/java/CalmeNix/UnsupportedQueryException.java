package CalmeNix;

/**
 * A query this server cannot run.
 */
class UnsupportedQueryException extends ServiceException
{
    /**
     * Constructs the error.
     */
    public UnsupportedQueryException(String message)
    {
        super("Unsupported", message);
    }
}
