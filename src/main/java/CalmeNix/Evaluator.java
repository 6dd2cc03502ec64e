package CalmeNix;

/**
 * Evaluates one scalar SQL expression with this server's functions and returns its value as text.
 */
public class Evaluator
{
	/** True while the owner sets the evaluator up; no events are fired then. */
	public boolean configuring = false;

	private final ParserCallback callback;
	private final Object owner;
	private boolean active;
	private int option;
	private String input = "";

	/**
	 * Constructs an evaluator.
	 *
	 * @param callback The receiver of the events
	 * @param owner    The object the evaluator works for
	 */
	public Evaluator(ParserCallback callback, Object owner) throws ComponentException
	{
		this.callback = callback;
		this.owner = owner;
	}

	/**
	 * Sets whether an evaluation is running; evaluate refuses to start while it is.
	 */
	public void setActive(boolean active)
	{
		this.active = active;
	}

	/**
	 * Sets the evaluation options.
	 */
	public void setOption(int option)
	{
		this.option = option;
	}

	/**
	 * Sets the text of the row the expression is evaluated on.
	 */
	public void setInput(String input)
	{
		this.input = input;
	}

	/**
	 * Evaluates the expression, fires its events and returns its value as text.
	 */
	public String evaluate(String expression) throws ComponentException
	{
		if (active)
		{
			throw new ComponentException(125, "Component is busy.");
		}
		throw new UnsupportedOperationException("8");
	}
}
