package CalmeNix;

/**
 * A section that encloses another element in its own tag.
 */
class SectionA extends OptionalSection
{
  /** The enclosed element. */
  OptionalSection contents = null;
  
  /**
   * Constructs a SectionA instance.
   * 
   * @param tag the enclosing tag.
   */
  public SectionA(int tag)
  {
    super(tag);
  }
  

  // Writes the contents enclosed in the tag.
  @Override
  public void write( PacketOutput packetOutput )
  {
    PacketOutput element = new PacketOutput();
    contents.write( element );
    element.encloseWithTag( tag );
    packetOutput.writeBytes( element.toByteArray() );
  }
  

  // Reads the contents.
  @Override
  protected int readBody( byte[] payload, int index )
  {
    return contents.read( payload, index );
  }
}
