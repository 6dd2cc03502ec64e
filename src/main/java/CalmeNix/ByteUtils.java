package CalmeNix;

/**
 * Byte array helpers.
 */
public final class ByteUtils {
  private ByteUtils() {}

  /**
   * Reads a big-endian integer of len bytes (1 to 4) at off.
   */
  public static int readInt(byte[] bytes, int off, int len) {
    int value = 0;

    for (int i = off; i < off + len; i++) {
      value = (value << 8) | (bytes[i] & 0xFF);
    }

    return value;
  }
}
