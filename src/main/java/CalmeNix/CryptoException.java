package CalmeNix;

/**
 * An error met while encrypting, decrypting or computing a MAC.
 */
public class CryptoException extends Exception {
  /**
   * Constructs the error.
   *
   * @param  message  the error text.
   */
  public CryptoException(String message) {
    super(message);
  }
}
