package CalmeNix;

/** A failed HTTP request: its status (0 when no response came) and the service's message. */
class RequestFailedException extends RequestException
{
    /** Constructs the error. */
    public RequestFailedException(int status, String message, Throwable cause)
    {
        super(String.valueOf(status), status, message, cause);
    }
}
