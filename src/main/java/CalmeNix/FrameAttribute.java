package CalmeNix;

/**
 * A frame attribute: its id, the message id and a raw value. On the wire: id (2 bytes), value
 * length (2 bytes), message id (4 bytes), value.
 */
public class FrameAttribute {
  private long id;
  private long messageId;
  private byte[] value = new byte[0];

  /**
   * Creates an attribute with no id, to decode.
   */
  public FrameAttribute() {}

  protected FrameAttribute(long id) {
    this.id = id;
  }

  /**
   * Returns the attribute id.
   */
  public Long getId() {
    return this.id;
  }

  /**
   * Returns the message id.
   */
  public long getMessageId() {
    return this.messageId;
  }

  /**
   * Sets the message id.
   */
  public void setMessageId(final long messageId) {
    this.messageId = messageId;
  }

  /**
   * Sets the raw value, at most 65535 bytes.
   */
  public void setValue(final byte[] value) {
    this.value = value;
  }

  /**
   * Reads the attribute from a buffer.
   */
  public void decode(FrameBuffer data) {
    this.id = data.readShort();

    int size = data.readShort();

    this.messageId = data.readInt() & 0xFFFFFFFFL;
    this.value = data.readBytes(size);
  }

  /**
   * Copies the id, message id and value of another attribute.
   */
  public void copyFrom(FrameAttribute other) {
    this.id = other.id;
    this.messageId = other.messageId;
    this.value = other.value;
  }

  /**
   * Returns the attribute's bytes.
   */
  public byte[] toBytes() {
    FrameBuffer out = new FrameBuffer();

    out.writeShort((int) this.id);
    out.writeShort(this.value.length);
    out.writeInt((int) this.messageId);
    out.write(this.value);

    return out.toByteArray();
  }
}
