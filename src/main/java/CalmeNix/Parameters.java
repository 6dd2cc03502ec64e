package CalmeNix;

/**
 * The parameters of an authenticated encryption: key, nonce, associated data and tag.
 */
public class Parameters {
  /** The AES key. */
  public byte[] key;

  /** The nonce, 7 to 13 bytes. */
  public byte[] nonce;

  /** The data authenticated but not encrypted, or null. */
  public byte[] associatedData;

  /** The tag: filled when encrypting, checked when decrypting. */
  public byte[] tag;

  /** The tag length in bytes. */
  public int tagLength;
}
