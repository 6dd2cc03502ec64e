package CalmeNix;

/**
 * Runs one client command and gives its result.
 */
interface QueryExecutor
{
    /**
     * Executes the command.
     *
     * @param packet the client's command.
     * @return the result to send back.
     */
    CommandResult execute(ClientPacket packet) throws Exception;
}
