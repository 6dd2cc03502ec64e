package CalmeNix;

import java.io.PrintStream;

/**
 * The server's log: each line is written through a ProtocolLogger with its level and session id when the level is within the setting.
 */
final class QueryContext
{
    private static QueryContext current = new QueryContext(2, System.err);

    private final int level;
    private final ProtocolLogger out;

    /**
     * Constructs a log that keeps lines up to the given level.
     */
    public QueryContext(int level, PrintStream out)
    {
        this.level = level;
        this.out = new ProtocolLogger(null, out);
        current = this;
    }

    /**
     * Returns the server's log.
     */
    public static QueryContext current()
    {
        return current;
    }

    /**
     * Writes a line: 0 errors, 1 information, 2 statements, 3 details.
     */
    public void log(int lineLevel, int sessionId, String text)
    {
        if (lineLevel <= level)
            out.writeText("[" + lineLevel + "] #" + sessionId + " " + text);
    }
}
