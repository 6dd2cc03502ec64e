package CalmeNix;

/**
 * A required section of a SectionedPacket: a SEQUENCE (tag 48).
 */
class SectionD extends OptionalSection
{
  /**
   * Constructs a SectionD instance.
   */
  public SectionD()
  {
    super(48);
  }
}
