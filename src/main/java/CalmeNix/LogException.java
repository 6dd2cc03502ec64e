package CalmeNix;

/**
 * An error of the log writer, carried out of ProtocolLogger.
 */
public class LogException extends RuntimeException
{
  /** Wraps the writer's error. */
  public LogException(Throwable cause)
  {
    super(cause.getMessage(), cause);
  }
}
