package CalmeNix;

/**
 * An error raised by a component, with its code.
 */
public class ComponentException extends Exception
{
	private final int code;

	/** Constructs the error with its code and message. */
	public ComponentException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	/** Returns the error code. */
	public int getCode()
	{
		return code;
	}
}
