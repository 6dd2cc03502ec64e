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
  

  /**
   * Constructs a section with its tag.
   * 
   * @param tag the tag.
   */
  protected OptionalSection(int tag)
  {
    this.tag = tag;
  }
  

  /**
   * Sets the tag.
   * 
   * @param tag the tag.
   */
  public void setTag(int tag)
  {
    this.tag = tag;
  }
  

  /**
   * Gets whether the section is present.
   * 
   * @return <code>true</code> if present.
   */
  public boolean isPresent()
  {
    return present;
  }
  

  /**
   * Sets whether the section is present.
   * 
   * @param present <code>true</code> if present.
   */
  public void setPresent(boolean present)
  {
    this.present = present;
  }
  

  /**
   * Gets the value.
   * 
   * @return the value.
   */
  public byte[] getValue()
  {
    return value;
  }
  

  /**
   * Sets the value.
   * 
   * @param value the value.
   */
  public void setValue(byte[] value)
  {
    this.value = value;
  }
  

  // Writes the tag, the length and the value.
  @Override
  public void write( PacketOutput packetOutput )
  {
    PacketOutput element = new PacketOutput();
    element.writeBytes( value );
    element.encloseWithTag( tag );
    packetOutput.writeBytes( element.toByteArray() );
  }
  

  // Reads the value: the whole body.
  @Override
  protected int readBody( byte[] payload, int index )
  {
    value = Arrays.copyOfRange( payload, index, payload.length );
    return payload.length;
  }
}
