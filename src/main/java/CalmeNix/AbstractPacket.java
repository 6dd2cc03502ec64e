package CalmeNix;

import java.util.Arrays;

/**
 * Base of the packets read and written as DER elements: a tag, a length and a body.
 */
abstract class AbstractPacket
{
  /** The tag of the packet. */
  protected int tag = 0;
  
  /** Whether the last read found the whole packet. */
  protected boolean complete = false;
  
  /**
   * Writes the packet, tag and length included.
   * 
   * @param packetOutput the output.
   * 
   * @throws ProtocolException if the packet cannot be written.
   */
  public abstract void write( PacketOutput packetOutput ) throws ProtocolException;
  

  /**
   * Reads the body of the packet.
   * 
   * @param payload the body.
   * @param index the position to read from.
   * 
   * @return the position after what was read.
   */
  protected abstract int readBody( byte[] payload, int index );
  

  /**
   * Reads the packet at a position: its tag, its length, then its body.
   * 
   * @param payload the buffer to read from.
   * @param index the position of the packet.
   * 
   * @return the position after the packet, or <code>index</code> if the buffer does not hold
   *         the whole packet yet (<code>complete</code> is then <code>false</code>).
   */
  public int read( byte[] payload, int index )
  {
    complete = false;
    int[] element = element(payload, index);
    if (element == null)
      return index;
    
    if (element[0] != tag)
      throw new ProtocolException(290, "Expected tag " + tag + " but found tag " + element[0] + ".");
    
    readBody( Arrays.copyOfRange(payload, element[1], element[2]), 0 );
    complete = true;
    return element[2];
  }
  

  /**
   * Reads the tag at a position.
   * 
   * @param payload the buffer to read from.
   * @param index the position.
   * 
   * @return the tag.
   */
  protected static int peekTag(byte[] payload, int index)
  {
    return payload[index] & 0xFF;
  }
  

  /**
   * Skips the elements of a body that are not read.
   * 
   * @param payload the body.
   * @param index the position to skip from.
   * 
   * @return the end of the body.
   */
  protected int skipRemaining(byte[] payload, int index)
  {
    return payload.length;
  }
  

  /**
   * Reads the header of the DER element at a position.
   * 
   * @param payload the buffer to read from.
   * @param index the position of the element.
   * 
   * @return the tag, the start and the end of the element's value, or <code>null</code> if the
   *         buffer ends before the element does.
   */
  static int[] element(byte[] payload, int index)
  {
    if ((index + 2) > payload.length)
      return null;
    
    int length = payload[index + 1] & 0xFF;
    int start = index + 2;
    if (length >= 0x80)
    {
      int count = length & 0x7F;
      if ((count == 0) || (count > 3))
        throw new ProtocolException(290, "Unsupported element length.");
      if ((start + count) > payload.length)
        return null;
      length = ByteUtils.readInt(payload, start, count);
      start += count;
    }
    
    if ((start + length) > payload.length)
      return null;
    return new int[] { payload[index] & 0xFF, start, start + length };
  }
}
