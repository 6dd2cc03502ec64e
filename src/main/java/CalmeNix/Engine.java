package CalmeNix;

/**
 * Runs back-end commands in-process on a session of this server and fires
 * the result of each as events to its callback.
 */
public class Engine
{
	/** True while the owner sets the engine up; no events are fired then. */
	public boolean configuring = false;

	private final Callback callback;
	private final Object owner;
	private boolean debugMode;
	private boolean strict;
	private String prefix = "";
	private String suffix = "";
	private int mode;
	private int level;
	private int timeout;

	/**
	 * Constructs an engine.
	 *
	 * @param callback The receiver of the events
	 * @param owner    The object the engine works for
	 */
	public Engine(Callback callback, Object owner) throws ProcessingException
	{
		this.callback = callback;
		this.owner = owner;
	}

	/**
	 * Sets whether the statements run are written to the server log.
	 */
	public void setDebugMode(boolean debugMode)
	{
		this.debugMode = debugMode;
	}

	/**
	 * Sets the text put before each command body.
	 */
	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	/**
	 * Sets the text put after each command body.
	 */
	public void setSuffix(String suffix)
	{
		this.suffix = suffix;
	}

	/**
	 * Sets the result mode: 0 sends all rows, otherwise the most rows sent.
	 */
	public void setMode(int mode)
	{
		this.mode = mode;
	}

	/**
	 * Sets whether an error result is also thrown as a ProcessingException.
	 */
	public void setStrict(boolean strict)
	{
		this.strict = strict;
	}

	/**
	 * Sets the nesting level of the session the commands run in.
	 */
	public void setLevel(int level)
	{
		this.level = level;
	}

	/**
	 * Sets the command timeout in seconds.
	 */
	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	/**
	 * Runs a command and fires its result as events.
	 */
	public void execute(Command command) throws ProcessingException
	{
		String body = prefix + command.getBody() + suffix;
		throw new UnsupportedOperationException("8");
	}

	/**
	 * Runs a query and returns its first value as text.
	 */
	public String queryString(String sql) throws ProcessingException
	{
		throw new UnsupportedOperationException("8");
	}
}
