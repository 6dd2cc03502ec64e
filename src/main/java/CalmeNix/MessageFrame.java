package CalmeNix;

/**
 * A message frame: a frame length, a header length in 4-byte words, message flags and a message
 * type, followed by an optional extended header, optional frame attributes and a payload.
 *
 */
public class MessageFrame {
  /** message flags */
  private int flags = 0;

  /** frame length */
  private int frameLength;

  /** header length */
  private int headerWords;

  /** frame type */
  private int type;

  /** frame extended header */
  private byte[] extendedHeader;

  /** frame attributes */
  private FrameAttribute attributes;

  /** payload */
  private byte[] payload;

  /** signature */
  private FrameSignature signature;

  /** key info */
  private KeyInfo keyInfo;

  /** extra data */
  private ExtraData extra;

  /** cursor index */
  private int position = 0;

  /**
   * Creates an empty MessageFrame.
   *
   */
  public MessageFrame() {}

  /**
   * Creates a message frame from a byte array.
   *
   * @param  bytes  the array to parse.
   */
  public MessageFrame(byte[] bytes) {
    // The fixed header is 8 bytes: a 4-byte length, then one byte each for header words and flags,
    // then a 2-byte type.
    FrameBuffer data = new FrameBuffer(bytes);

    // retrieve the frame length
    this.frameLength = data.readInt();

    // retrieve the header words
    this.headerWords = data.readByte() & 0xFF;

    // retrieve the message flags
    this.flags = data.readByte() & 0xFF;

    // retrieve the message type
    this.type = data.readShort() & 0xFFFF;

    // get the extended header
    int extendedHeaderLength = (this.headerWords * 4) - 8;

    // The header words include the fixed 8 bytes; for example, 3 words leave a 4-byte extended
    // header. Fewer than 2 words, or more than the bytes present, is rejected.
    if ((extendedHeaderLength < 0) || (extendedHeaderLength > data.remaining())) {
      throw new EngineException(
        601,
        "Malformed frame; invalid header length.");
    }

    this.extendedHeader = data.readBytes(extendedHeaderLength);

    // if data is left, parse out the attributes
    if (data.remaining() > 0) {
      // Attributes are parsed only if bytes remain, and the payload is whatever the attribute
      // decoding leaves, possibly empty.
      this.attributes = parseAttributes(data);
    }

    // retrieve payload
    this.payload = data.readBytes((data.length - data.position));
  }

  /**
   * Returns the type id
   *
   * @return  type id
   */

  public int getType() {
    return this.type;
  }

  /**
   * Returns the payload of the message.
   *
   * @return Returns the payload.
   */
  public byte[] getPayload() {
    return this.payload;
  }

  /**
   * Returns the attributes of the message.
   *
   * @return Returns the attributes.
   */
  public FrameAttribute getAttributes() {
    return this.attributes;
  }

  /**
   * Returns the message identifier.
   *
   * @return the message identifier
   */
  public long getMessageId() {
    // A frame without attributes reports a message id of 0.
    if (this.attributes == null) {
      return 0;
    }

    return this.attributes.getMessageId();
  }

  /**
   * Sets the message flags.
   *
   * @param flags the message flags to set
   */
  public void setFlags(final int flags) {
    this.flags = flags;
  }

  /**
   * Sets the attributes.
   *
   * @param attributes the attributes to set
   */
  public void setAttributes(final FrameAttribute attributes) {
    this.attributes = attributes;
  }

  /**
   * Sets the message type.
   *
   * @param type the type
   */
  public void setType(final int type) {
    this.type = type;
  }

  /**
   * Sets the payload.
   *
   * @param payload the payload to set
   */
  public void setPayload(final byte[] payload) {
    this.payload = payload;
  }

  /**
   * Sets the key info.
   *
   * @param keyInfo the key info
   */
  public void setKeyInfo(final KeyInfo keyInfo) {
    this.keyInfo = keyInfo;
  }

  /**
   * Sets the signature.
   *
   * @param signature the signature
   */
  public void setSignature(final FrameSignature signature) {
    this.signature = signature;
  }

  /**
   * Sets the extra data.
   *
   * @param extra the extra data
   */
  public void setExtra(final ExtraData extra) {
    this.extra = extra;
  }

  /**
   * Returns the cursor position.
   *
   * @return cursor position
   */
  public int getPosition() {
    return this.position;
  }

  /**
   * Sets the cursor position.
   *
   * @param position the cursor position
   */
  public void setPosition(final int position) {
    this.position = position;
  }

  /**
   * Converts the message to a byte array.
   *
   * @return the message as a byte array
   */
  public byte[] toBytes() {
    FrameBuffer out = new FrameBuffer();

    // placeholder for the frame length
    out.writeInt(0);

    // The 8 fixed bytes plus the extended header, in 4-byte words; for example, an 8-byte extended
    // header gives (8 + 8) / 4 = 4.
    this.headerWords = (8 + ((this.extendedHeader == null) ? 0 : this.extendedHeader.length)) / 4;

    // The count must fit in one byte, which limits the extended header to 255 * 4 - 8 = 1012
    // bytes.
    if (this.headerWords > 255) {
      throw new EngineException(
        601,
        "Malformed frame; extended header is to large.");
    }

    out.writeByte(this.headerWords);
    out.writeByte(this.flags);
    out.writeShort(this.type & 0xFFFF);

    if (this.extendedHeader != null) {
      out.write(this.extendedHeader);
    }

    if (this.attributes != null) {
      out.write(this.attributes.toBytes());
    }

    if (this.payload != null) {
      out.write(this.payload);
    }

    // update the length back in
    out.writeAt(0, out.length);

    return out.toByteArray();
  }

  /**
   * Parses a message frame.
   *
   * @param  buffer  the buffer to parse
   *
   * @return a message frame or <code>null</code> if not enough data
   */
  public static MessageFrame parse(final StreamBuffer buffer) {
    // A null return means more bytes are needed; nothing is consumed.
    if (buffer.available() < 8) {
      return (null);
    }

    int length =
      ByteUtils.readInt(
        buffer.peek(0, 4), 0, 4);

    // A length shorter than the fixed header can never become valid, so it is thrown rather than
    // waited on.
    if (length < 8) {
      throw new EngineException(
        601,
        "Malformed frame; invalid frame length.");
    }

    if (buffer.available() < length) {
      return (null);
    }

    MessageFrame msg =
      new MessageFrame(buffer.peek(0, length));

    // Bytes are consumed only after parsing succeeds; if the constructor throws, they stay in the
    // buffer.
    buffer.consume(0, length);

    return (msg);
  }

  /**
   * Attempt to parse out any attributes that are known, otherwise store in generic attribute.
   *
   * @param   data  buffer to parse
   *
   * @return  the parsed attribute
   */
  private FrameAttribute parseAttributes(FrameBuffer data) {
    // Attributes are decoded generically first, then copied into the subclass matching their id;
    // unknown ids keep the generic form.
    FrameAttribute attributeExtracter = new FrameAttribute();

    attributeExtracter.decode(data);

    long id =
      attributeExtracter.getId().longValue();

    FrameAttribute attrs = null;

    if (id == 16L) {
      attrs = new AuthenticationInfoAttribute();
    } else if (id == 17L) {
      attrs = new ServerFunctionsAttribute();
    } else if (id == 18L) {
      attrs = new ServerWarningsAttribute();
    } else if (id == 19L) {
      attrs = new GlobalCapabilitiesAttribute();
    } else if (id == 20L) {
      attrs = new DatabasesAttribute();
    } else if (id == 21L) {
      attrs = new UsernamePasswordAttribute();
    } else if (id == 22L) {
      attrs = new FederatedSsoAttribute();
    } else if (id == 23L) {
      attrs = new NtlmAuthenticationAttribute();
    } else if (id == 24L) {
      attrs = new KerberosAuthenticationAttribute();
    } else if (id == 64L) {
      attrs = new LoginRequestAttribute();
    } else if (id == 65L) {
      attrs = new LoginResponseAttribute();
    } else if (id == 68L) {
      attrs = new WrsAttribute();
    } else {
      return (attributeExtracter);
    }

    attrs.copyFrom(attributeExtracter);

    return (attrs);
  }
}
