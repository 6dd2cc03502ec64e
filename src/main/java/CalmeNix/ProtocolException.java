package CalmeNix;

/**
 * An error in protocol data, with its error code.
 */
class ProtocolException extends EngineException
{
  /**
   * Constructs a ProtocolException instance.
   */
  public ProtocolException(int code, String message)
  {
    super(code, message);
  }
}
