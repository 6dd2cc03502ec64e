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
   */
  public abstract void write( PacketOutput packetOutput ) throws ProtocolException;
  

  /**
   * Reads the body of the packet from index; returns the position after what was read.
   */
  protected abstract int readBody( byte[] payload, int index );
  

  /**
   * Reads the packet at index; returns the position after it, or index (and complete is false)
   * if the buffer does not hold the whole packet yet.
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
   */
  protected static int peekTag(byte[] payload, int index)
  {
    return payload[index] & 0xFF;
  }
  

  /**
   * Skips the elements of a body that are not read; returns the end of the body.
   */
  protected int skipRemaining(byte[] payload, int index)
  {
    return payload.length;
  }
  

  /**
   * Reads the header of the DER element at index: its tag, the start and the end of its value,
   * or null if the buffer ends before the element does.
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
