package CalmeNix;

/**
 * A section that encloses another element in its own tag.
 */
class SectionA extends OptionalSection
{
  /** The enclosed element. */
  OptionalSection contents = null;
  
  /**
   * Constructs a SectionA instance with its enclosing tag.
   */
  public SectionA(int tag)
  {
    super(tag);
  }
  

  @Override
  public void write( PacketOutput packetOutput )
  {
    PacketOutput element = new PacketOutput();
    contents.write( element );
    packetOutput.writeBytes( PacketOutput.element( tag, element.toByteArray() ) );
  }
  

  @Override
  protected int readBody( byte[] payload, int index )
  {
    return contents.read( payload, index );
  }
}
