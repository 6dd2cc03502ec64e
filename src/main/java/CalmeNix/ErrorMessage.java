package CalmeNix;

/**
 * An error sent to the client: number, SQL state and text.
 */
final class ErrorMessage
{
    /**
     * The MySQL error number.
     */
    public final int code;
    /**
     * The five-character SQL state.
     */
    public final String sqlState;
    /**
     * The error text.
     */
    public final String message;

    /**
     * Constructs an error message.
     */
    public ErrorMessage(int code, String sqlState, String message)
    {
        this.code = code;
        this.sqlState = sqlState;
        this.message = message;
    }
}
