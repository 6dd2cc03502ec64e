package CalmeNix;

/**
 * An error raised by an engine, with its error code.
 */
public class EngineException extends RuntimeException {
  /** error code */
  private final int code;

  /**
   * Creates the error.
   *
   * @param  code     the error code.
   * @param  message  the error text.
   */
  public EngineException(int code, String message) {
    super(message);
    this.code = code;
  }

  /**
   * Returns the error code.
   *
   * @return the error code
   */
  public int getCode() {
    return this.code;
  }
}
