package CalmeNix;

/**
 * The default contents of section A: an INTEGER, zero until set.
 */
class DefaultSectionA extends OptionalSection
{
  /**
   * Constructs a DefaultSectionA instance.
   */
  public DefaultSectionA()
  {
    super(2);
    setValue(new byte[] { 0 });
  }
}
