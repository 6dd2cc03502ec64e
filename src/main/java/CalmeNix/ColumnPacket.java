package CalmeNix;

class ColumnPacket extends AbstractPacketWriter {

  /**
   * The tag set here is only a default; toBytes recomputes it from the data length on every call.
   */
  public ColumnPacket() {
    setHeader(fromLong(116L));
    setTag(0xc1);
  }

  @Override
  public byte[] toBytes() {
    // the longer tag is used once the data no longer fits in 255 bytes
    setTag(getData().length <= 0xFF ? 0xC1 : 0xD1);
    return super.toBytes();
  }
}
