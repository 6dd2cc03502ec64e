package CalmeNix;

import java.util.Arrays;

/**
 * A section written as one DER element with its tag and a raw value; it may be absent.
 */
class OptionalSection extends AbstractPacket
{
  /** Whether the section is present. */
  protected boolean present = true;
  
  private byte[] value = new byte[0];
  
  /**
   * Constructs a section whose tag is set later.
   */
  public OptionalSection()
  {
  }
  

  protected OptionalSection(int tag)
  {
    this.tag = tag;
  }
  

  /**
   * Sets the tag.
   */
  public void setTag(int tag)
  {
    this.tag = tag;
  }
  

  /**
   * Gets whether the section is present.
   */
  public boolean isPresent()
  {
    return present;
  }
  

  /**
   * Sets whether the section is present.
   */
  public void setPresent(boolean present)
  {
    this.present = present;
  }
  

  /**
   * Gets the value.
   */
  public byte[] getValue()
  {
    return value;
  }
  

  /**
   * Sets the value.
   */
  public void setValue(byte[] value)
  {
    this.value = value;
  }
  

  @Override
  public void write( PacketOutput packetOutput )
  {
    packetOutput.writeBytes( PacketOutput.element( tag, value ) );
  }
  

  // The value is the whole body.
  @Override
  protected int readBody( byte[] payload, int index )
  {
    value = Arrays.copyOfRange( payload, index, payload.length );
    return payload.length;
  }
}
