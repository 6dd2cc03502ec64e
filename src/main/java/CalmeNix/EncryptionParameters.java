package CalmeNix;

/**
 * The data of one encrypted packet, before encryption.
 */
final class EncryptionParameters {
  private final byte[] data;

  /**
   * Creates the parameters of the bytes to encrypt.
   */
  public EncryptionParameters(byte[] data) {
    this.data = data;
  }

  /**
   * Returns the bytes to encrypt.
   */
  public byte[] getData() {
    return this.data;
  }

  /**
   * Returns the number of bytes to encrypt.
   */
  public long getSize() {
    return this.data.length;
  }
}
