package CalmeNix;

/**
 * Something written to a session's output.
 */
abstract class SessionOperation {
  /** The session written to. */
  protected final Session session;

  /**
   * Creates the operation.
   *
   * @param  session  the session written to.
   */
  protected SessionOperation(Session session) {
    this.session = session;
  }

  /**
   * Writes to the session's output.
   */
  public abstract void write();

  /**
   * Returns the number of bytes the operation writes before encoding.
   *
   * @return the size.
   */
  public abstract long getSize();
}
