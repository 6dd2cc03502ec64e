package CalmeNix;

/**
 * Byte array helpers.
 */
public final class ByteUtils {
  private ByteUtils() {}

  /**
   * Reads a big-endian integer.
   *
   * @param  bytes  the array.
   * @param  off    the offset of the integer.
   * @param  len    the number of bytes of the integer, 1 to 4.
   *
   * @return the integer.
   */
  public static int readInt(byte[] bytes, int off, int len) {
    int value = 0;

    for (int i = off; i < off + len; i++) {
      value = (value << 8) | (bytes[i] & 0xFF);
    }

    return value;
  }
}
