package CalmeNix;

/**
 * An error met while serving a request, which may already have been reported.
 */
class RequestException extends ServiceException
{
    private boolean reported = true;

    /**
     * Constructs the error.
     */
    public RequestException(String code, int internalCode, String message, Throwable cause)
    {
        super(code, internalCode, ErrorCategory.DATA_SOURCE, message, cause);
    }

    /**
     * Sets whether the error was reported already.
     */
    public RequestException setReported(boolean reported)
    {
        this.reported = reported;
        return this;
    }

    /**
     * Returns whether the error was reported already.
     */
    public boolean isReported()
    {
        return reported;
    }
}
