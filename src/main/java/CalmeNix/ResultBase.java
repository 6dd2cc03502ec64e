package CalmeNix;

/**
 * Base of the results written back to a session.
 */
abstract class ResultBase implements CommandResult
{
    /**
     * The session the result is written to.
     */
    protected final Session context;

    /**
     * Constructs a result for the session.
     */
    protected ResultBase(Session context)
    {
        this.context = context;
    }
}
