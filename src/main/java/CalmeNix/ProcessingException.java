package CalmeNix;

/**
 * An error raised while a command or an XML step is processed.
 */
public class ProcessingException extends RuntimeException
{
	private final int code;

	/** Constructs the error with its code and message. */
	public ProcessingException(int code, String message)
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
