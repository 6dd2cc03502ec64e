package CalmeNix;

/**
 * A required section of a SectionedPacket: a SEQUENCE (tag 48).
 */
class SectionF extends OptionalSection
{
  /**
   * Constructs a SectionF instance.
   */
  public SectionF()
  {
    super(48);
  }
}
