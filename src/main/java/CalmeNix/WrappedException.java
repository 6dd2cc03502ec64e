package CalmeNix;

/**
 * Carries an error of an inner component out of a method that declares none.
 */
public class WrappedException extends RuntimeException
{
	/** Wraps the error. */
	public WrappedException(Throwable cause)
	{
		super(cause.getMessage(), cause);
	}
}
