package CalmeNix;

import java.util.Arrays;

/**
 * Bytes received from a stream and not yet consumed.
 */
public class StreamBuffer {
  /** the bytes */
  private byte[] data = new byte[0];

  /**
   * Adds received bytes at the end.
   *
   * @param  bytes  the bytes.
   */
  public void append(byte[] bytes) {
    int old = this.data.length;

    this.data = Arrays.copyOf(this.data, old + bytes.length);
    System.arraycopy(bytes, 0, this.data, old, bytes.length);
  }

  /**
   * Returns the number of bytes held.
   *
   * @return the number of bytes.
   */
  public int available() {
    return this.data.length;
  }

  /**
   * Returns bytes without consuming them.
   *
   * @param  off  the offset.
   * @param  len  the number of bytes.
   *
   * @return the bytes.
   */
  public byte[] peek(int off, int len) {
    return Arrays.copyOfRange(this.data, off, off + len);
  }

  /**
   * Removes bytes.
   *
   * @param  off  the offset.
   * @param  len  the number of bytes.
   */
  public void consume(int off, int len) {
    byte[] rest = new byte[this.data.length - len];

    System.arraycopy(this.data, 0, rest, 0, off);
    System.arraycopy(this.data, off + len, rest, off, rest.length - off);
    this.data = rest;
  }
}
