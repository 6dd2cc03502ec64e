package CalmeNix;

import java.util.Arrays;

/**
 * A byte buffer that a message frame is read from or written to; numbers are big-endian.
 */
public class FrameBuffer {
  /** number of bytes held */
  public int length;

  /** read position */
  public int position = 0;

  private byte[] data;

  /**
   * Creates an empty buffer to write to.
   */
  public FrameBuffer() {
    this.data = new byte[64];
  }

  /**
   * Creates a buffer to read the given bytes.
   */
  public FrameBuffer(byte[] bytes) {
    this.data = bytes;
    this.length = bytes.length;
  }

  /**
   * Returns the number of bytes left to read.
   */
  public int remaining() {
    return this.length - this.position;
  }

  /**
   * Reads one byte.
   */
  public int readByte() {
    return read(1);
  }

  /**
   * Reads a 2-byte number.
   */
  public int readShort() {
    return read(2);
  }

  /**
   * Reads a 4-byte number.
   */
  public int readInt() {
    return read(4);
  }

  /**
   * Reads bytes.
   */
  public byte[] readBytes(int count) {
    check(count);
    this.position += count;

    return Arrays.copyOfRange(this.data, this.position - count, this.position);
  }

  /**
   * Writes one byte.
   */
  public void writeByte(int value) {
    put(value, 1);
  }

  /**
   * Writes a 2-byte number.
   */
  public void writeShort(int value) {
    put(value, 2);
  }

  /**
   * Writes a 4-byte number.
   */
  public void writeInt(int value) {
    put(value, 4);
  }

  /**
   * Writes bytes.
   */
  public void write(byte[] bytes) {
    grow(bytes.length);
    System.arraycopy(bytes, 0, this.data, this.length, bytes.length);
    this.length += bytes.length;
  }

  /**
   * Overwrites a 4-byte number at a position already written.
   */
  public void writeAt(int at, long value) {
    for (int i = 0; i < 4; i++) {
      this.data[at + i] = (byte) (value >>> (24 - (8 * i)));
    }
  }

  /**
   * Returns a copy of the bytes held.
   */
  public byte[] toByteArray() {
    return Arrays.copyOf(this.data, this.length);
  }

  private int read(int count) {
    check(count);
    this.position += count;

    return ByteUtils.readInt(this.data, this.position - count, count);
  }

  private void check(int count) {
    if ((count < 0) || (count > remaining())) {
      throw new EngineException(601, "Malformed frame; unexpected end of data.");
    }
  }

  private void put(long value, int count) {
    grow(count);

    for (int i = count - 1; i >= 0; i--) {
      this.data[this.length++] = (byte) (value >>> (8 * i));
    }
  }

  private void grow(int count) {
    if ((this.length + count) > this.data.length) {
      this.data = Arrays.copyOf(this.data, Math.max(this.data.length * 2, this.length + count));
    }
  }
}
