package CalmeNix;

/**
 * Something written to a session's output.
 */
abstract class SessionOperation {
  /** The session written to. */
  protected final Session session;

  protected SessionOperation(Session session) {
    this.session = session;
  }

  /**
   * Writes to the session's output.
   */
  public abstract void write();

  /**
   * Returns the number of bytes the operation writes before encoding.
   */
  public abstract long getSize();
}
