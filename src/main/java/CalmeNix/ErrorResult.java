package CalmeNix;

/**
 * Sends an error message back to the client.
 */
final class ErrorResult extends ResultBase
{
    /**
     * The error message to send.
     */
    private final ErrorMessage error;


    /**
     * Constructs an ErrorResult instance.
     */
    public ErrorResult(Session context, ErrorMessage error)
    {
        super(context);
        this.error = error;
    }
    
    /*
     * ResultBase
     */
    
    /**
     * Encodes the error message and writes it to the output.
     */
    @Override
    public void send() throws RuntimeException
    {
        // The message is encoded with the session's protocol version and charset at send time, not
        // when the result is constructed.
        byte encoded[] = ResponseEncoder.encodeError(context.getProtocolVersion(), error, context.getCharset());
        context.getOutputStream().write(encoded, 0, encoded.length);
    }

    @Override
    public long getSize()
    {
        // The size is not computed ahead of sending, so -1 is returned.
        return -1;
    }

}
