package CalmeNix;

/**
 * A required section of a SectionedPacket: a SEQUENCE (tag 48).
 */
class SectionC extends OptionalSection
{
  /**
   * Constructs a SectionC instance.
   */
  public SectionC()
  {
    super(48);
  }
}
