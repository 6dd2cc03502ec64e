package CalmeNix;

import java.util.Arrays;

/**
 * Bytes received from a stream and not yet consumed.
 */
public class StreamBuffer {
  private byte[] data = new byte[0];

  /**
   * Adds received bytes at the end.
   */
  public void append(byte[] bytes) {
    int old = this.data.length;

    this.data = Arrays.copyOf(this.data, old + bytes.length);
    System.arraycopy(bytes, 0, this.data, old, bytes.length);
  }

  /**
   * Returns the number of bytes held.
   */
  public int available() {
    return this.data.length;
  }

  /**
   * Returns len bytes at off without consuming them.
   */
  public byte[] peek(int off, int len) {
    return Arrays.copyOfRange(this.data, off, off + len);
  }

  /**
   * Removes len bytes at off.
   */
  public void consume(int off, int len) {
    byte[] rest = new byte[this.data.length - len];

    System.arraycopy(this.data, 0, rest, 0, off);
    System.arraycopy(this.data, off + len, rest, off, rest.length - off);
    this.data = rest;
  }
}
