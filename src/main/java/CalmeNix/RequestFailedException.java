package CalmeNix;

/**
 * An HTTP request to the Oracle Service Cloud REST API that failed: its status (0 when no response came) and the service's message.
 */
class RequestFailedException extends RequestException
{
    /**
     * Constructs the error.
     */
    public RequestFailedException(int status, String message, Throwable cause)
    {
        super(String.valueOf(status), status, message, cause);
    }
}
