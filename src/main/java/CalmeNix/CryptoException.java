package CalmeNix;

/**
 * An error met while encrypting, decrypting or computing a MAC.
 */
public class CryptoException extends Exception {
  /**
   * Constructs the error.
   */
  public CryptoException(String message) {
    super(message);
  }
}
