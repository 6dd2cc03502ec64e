package CalmeNix;

/**
 * An error in protocol data, with its error code.
 */
class ProtocolException extends RuntimeException
{
  private final int code;
  
  /**
   * Constructs a ProtocolException instance.
   * 
   * @param code the error code.
   * @param message the error text.
   */
  public ProtocolException(int code, String message)
  {
    super(message);
    this.code = code;
  }
  

  /**
   * Gets the error code.
   * 
   * @return the error code.
   */
  public int getCode()
  {
    return code;
  }
}
