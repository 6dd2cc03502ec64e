package CalmeNix;

/**
 * The answer to a client command.
 */
interface CommandResult
{
    /**
     * Writes the answer to the session's output.
     */
    void send() throws RuntimeException;

    /**
     * Returns the count of rows sent, or -1 when there are none.
     */
    long getSize();
}
