package CalmeNix;

/**
 * A required section of a SectionedPacket: an INTEGER (tag 2).
 */
class SectionB extends OptionalSection
{
  /**
   * Constructs a SectionB instance.
   */
  public SectionB()
  {
    super(2);
  }
}
