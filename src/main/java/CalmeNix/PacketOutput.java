package CalmeNix;

import java.io.ByteArrayOutputStream;

/**
 * Output of DER elements.
 */
class PacketOutput extends ByteArrayOutputStream
{
  /**
   * Turns what was written into one element: the tag, the length, then what was written.
   */
  public void encloseWithTag(int tag)
  {
    byte[] contents = toByteArray();
    reset();
    write(tag);
    
    int length = contents.length;
    if (length < 0x80)
      write(length);
    else
    {
      int count = (length > 0xFFFF) ? 3 : ((length > 0xFF) ? 2 : 1);
      write(0x80 | count);
      for (int i = count - 1; i >= 0; i--)
        write(length >>> (8 * i));
    }
    
    writeBytes(contents);
  }
  

  /**
   * Returns the element of a tag and a value.
   */
  static byte[] element(int tag, byte[] value)
  {
    PacketOutput out = new PacketOutput();
    out.writeBytes(value);
    out.encloseWithTag(tag);
    return out.toByteArray();
  }
}
