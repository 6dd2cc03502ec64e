package CalmeNix;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Evaluates one scalar SQL expression with this server's functions and returns its value as text.
 */
public class Evaluator
{
	/** True while the owner sets the evaluator up. */
	public boolean configuring;

	private final ParserCallback callback;
	private boolean active;
	private int option;
	private String input = "";

	/** Constructs an evaluator for the callback; the owner is not used. */
	public Evaluator(ParserCallback callback, Object owner) throws ComponentException
	{
		this.callback = callback;
	}

	/** Sets whether an evaluation is running; evaluate refuses to start while it is. */
	public void setActive(boolean active)
	{
		this.active = active;
	}

	/** Sets the options: 1 gives a NULL value as the text NULL, 0 as null. */
	public void setOption(int option)
	{
		this.option = option;
	}

	/** Sets the text the expression reads as the column input. */
	public void setInput(String input)
	{
		this.input = input;
	}

	/**
	 * Evaluates the expression and returns its value as text; fires notifyData (not for NULL) and
	 * notifyStatus, or on an error notifyEvent and notifyStatus and throws it.
	 */
	public String evaluate(String expression) throws ComponentException
	{
		if (active)
			throw new ComponentException(125, "Component is busy.");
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
				callback.notifyData(text.getBytes(StandardCharsets.UTF_8));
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
