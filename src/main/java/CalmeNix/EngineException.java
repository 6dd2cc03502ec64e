package CalmeNix;

/**
 * An error raised by an engine, with its error code.
 */
public class EngineException extends RuntimeException {
  private final int code;

  /**
   * Creates the error.
   */
  public EngineException(int code, String message) {
    super(message);
    this.code = code;
  }

  /**
   * Returns the error code.
   */
  public int getCode() {
    return this.code;
  }
}
