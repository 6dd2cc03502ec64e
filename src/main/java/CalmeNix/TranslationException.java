package CalmeNix;

/**
 * An error of the SQL translator, carried out of a ForwardingHandler.
 */
public class TranslationException extends RuntimeException {

  /** Wraps the translator's error. */
  public TranslationException(Throwable cause) {
    // The message is the cause's own, so callers see the translator's text.
    super(cause.getMessage(), cause);
  }
}
