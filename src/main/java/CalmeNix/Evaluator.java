package CalmeNix;

import java.nio.charset.StandardCharsets;
import java.util.List;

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
	 * Sets the evaluation options: 1 gives a NULL value as the text NULL, 0 as null.
	 */
	public void setOption(int option)
	{
		this.option = option;
	}

	/**
	 * Sets the text the expression reads as the column {@code input}.
	 */
	public void setInput(String input)
	{
		this.input = input;
	}

	/**
	 * Evaluates the expression, fires its events and returns its value as text: notifyData (the
	 * value as UTF-8, none for NULL) and notifyStatus (0 and the value's column name); on an error
	 * notifyEvent (code, error name, number, the expression, message, description, category) and
	 * notifyStatus (the code and message), then the error is thrown.
	 */
	public String evaluate(String expression) throws ComponentException
	{
		if (active)
		{
			throw new ComponentException(125, "Component is busy.");
		}
		active = true;
		try
		{
			SqlStatement statement = ParsedRequest.parse("SELECT " + expression + " FROM input", ParserRegistry.getDefault()).getStatement();
			ResultSpec result = QueryPlan.evaluate(statement, name -> name.equalsIgnoreCase("input")
					? new ResultSpec(List.of("input"), List.<Object[]>of(new Object[] { input })) : null);
			Object value = result.rows.get(0)[0];
			String text = value == null ? (option == 1 ? "NULL" : null)
					: value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : String.valueOf(value);
			if (value != null)
			{
				callback.notifyData(text.getBytes(StandardCharsets.UTF_8));
			}
			callback.notifyStatus(0, result.columns.get(0));
			return text;
		}
		catch (Exception e)
		{
			ServiceException error = ErrorFactory.wrap(e);
			int code = error.getInternalCode() != 0 ? error.getInternalCode() : ErrorCode.GENERAL.getCode();
			callback.notifyEvent(code, error.getCode(), error.getInternalCode(), expression, error.getMessage(),
					ConfigUtil.describe(e), error.getCategory().ordinal());
			callback.notifyStatus(code, error.getMessage());
			throw new ComponentException(code, error.getMessage());
		}
		finally
		{
			active = false;
		}
	}
}
