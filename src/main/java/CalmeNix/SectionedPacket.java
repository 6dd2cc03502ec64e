package CalmeNix;

/**
 * Packet made up of a fixed sequence of sections followed by up to three optional sections.
 */
class SectionedPacket extends AbstractPacket
{
  /**
   * 160 is the tag readBody peeks for before reading this section.
   */
  SectionA firstSection = new SectionA(160);
  SectionB secondSection = new SectionB();
  SectionC thirdSection = new SectionC();
  SectionD fourthSection = new SectionD();
  SectionE fifthSection = new SectionE();
  SectionD sixthSection = new SectionD();
  SectionF seventhSection = new SectionF();
  OptionalSection optionalA = new OptionalSection();
  OptionalSection optionalB = new OptionalSection();
  OptionalSection optionalC = new OptionalSection();
  
  /**
   * These flags persist across readBody calls, so each optional tag is probed only once, at the
   * first index where bytes remain.
   */
  private boolean firstChecked = false;
  private boolean secondChecked = false;
  private boolean thirdChecked = false;
  
  /**
   * Constructs a SectionedPacket instance.
   */
  public SectionedPacket()
  {
    tag = 48;
    
    optionalA.setTag(161);
    optionalB.setTag(162);
    optionalC.setTag(163);
    
    // Optional sections stay absent until they are found while reading.
    optionalA.setPresent(false);
    optionalB.setPresent(false);
    optionalC.setPresent(false);
    
    firstSection.contents = new DefaultSectionA();
  }
  

  // Serializes the packet into bytes.
  @Override
  public void write( PacketOutput packetOutput ) throws ProtocolException
  {
    // Sections are written to a scratch buffer first, so the whole body can be enclosed under the
    // packet tag once its contents are known.
    PacketOutput virtualPacket = new PacketOutput();
    
    // Only write SectionA if it is present.
    if (firstSection.present)
      firstSection.write( virtualPacket );
    
    secondSection.write( virtualPacket );
    thirdSection.write( virtualPacket );
    fourthSection.write( virtualPacket );
    fifthSection.write( virtualPacket );
    sixthSection.write( virtualPacket );
    seventhSection.write( virtualPacket );
    
    // Write optional sections if they are present.
    if (optionalA.isPresent())
    {
      // Setting the tag again ensures 161 is written, even if the tag changed after construction.
      optionalA.setTag(161);
      optionalA.write( virtualPacket );
    }
    
    if (optionalB.isPresent())
    {
      optionalB.setTag(162);
      optionalB.write( virtualPacket );
    }
    
    if (optionalC.isPresent())
    {
      optionalC.setTag(163);
      optionalC.write( virtualPacket );
    }
    
    virtualPacket.encloseWithTag(tag);
    packetOutput.writeBytes( virtualPacket.toByteArray() );
  }
  

  // Reads a packet from the buffer.
  @Override
  protected int readBody( byte[] payload, int index )
  {
    // With nothing left to read, the index comes back unchanged.
    if (index >= payload.length)
      return index;
    
    // SectionA is only read when its tag comes next.
    if (peekTag(payload, index) == 160)
      index = firstSection.read( payload, index );
    else if ( ! firstSection.complete )
      firstSection.setPresent( false );
    
    // Each required section must complete before the next one is read. An incomplete section
    // returns the index reached so far, so a later call can resume.
    index = secondSection.read( payload, index );
    if (! secondSection.complete)
      return index;
    
    // Read all other sections.
    index = thirdSection.read( payload, index );
    if (! thirdSection.complete)
      return index;
    index = fourthSection.read( payload, index );
    if (! fourthSection.complete)
      return index;
    index = fifthSection.read( payload, index );
    if (! fifthSection.complete)
      return index;
    index = sixthSection.read( payload, index );
    if (! sixthSection.complete)
      return index;
    index = seventhSection.read( payload, index );
    if (! seventhSection.complete)
      return index;
    
    // Determine if there are any optional sections to read.
    if (! firstChecked)
    {
      // The probe waits until a byte remains, so an empty tail leaves this section unchecked for a
      // later call.
      if (index >= payload.length)
        return index;
      checkFirstOptional(payload, index);
    }
    // Optional sections are recognized only in the order A, B, C, and each probe looks just past
    // the previous one.
    if (optionalA.isPresent())
      index = optionalA.read( payload, index );
    
    if (! secondChecked)
    {
      if (index >= payload.length)
        return index;
      checkSecondOptional(payload, index);
    }
    if (optionalB.isPresent())
      index = optionalB.read( payload, index );
      
    if (! thirdChecked)
    {
      if (index >= payload.length)
        return index;
      checkThirdOptional(payload, index);
    }
    if (optionalC.isPresent())
      index = optionalC.read( payload, index );
    
    // Read remaining bytes.
    return skipRemaining( payload, index );
  }
  
  
  /**
   * Checks the first optional section to see if it is present.
   * 
   * @param payload the buffer to read from.
   * @param index the position to read from.
   */
  private void checkFirstOptional(byte[] payload, int index)
  {
    // Any other tag leaves the section absent, but it is still marked as checked.
    if (peekTag(payload, index) == 161)
      optionalA.setPresent(true);
      
    firstChecked = true;
  }
  

  /**
   * Checks the second optional section to see if it is present.
   * 
   * @param payload the buffer to read from.
   * @param index the position to read from.
   */
  private void checkSecondOptional(byte[] payload, int index)
  {
    if (peekTag(payload, index) == 162)
      optionalB.setPresent(true);
      
    secondChecked = true;
  }
  

  /**
   * Checks the third optional section to see if it is present.
   * 
   * @param payload the buffer to read from.
   * @param index the position to read from.
   */
  private void checkThirdOptional(byte[] payload, int index)
  {
    if (peekTag(payload, index) == 163)
      optionalC.setPresent(true);
      
    thirdChecked = true;
  }
}
