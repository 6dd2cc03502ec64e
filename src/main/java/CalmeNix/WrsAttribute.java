package CalmeNix;

/**
 * Frame attribute 68: WRS.
 */
public class WrsAttribute extends FrameAttribute {
  /**
   * Creates the attribute.
   */
  public WrsAttribute() {
    // The number 68 is what FrameAttribute receives for this attribute.
    super(68L);
  }
}
