package CalmeNix;

/**
 * A required section of a SectionedPacket: a SEQUENCE (tag 48).
 */
class SectionE extends OptionalSection
{
  /**
   * Constructs a SectionE instance.
   */
  public SectionE()
  {
    super(48);
  }
}
