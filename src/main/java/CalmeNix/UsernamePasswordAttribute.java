package CalmeNix;

/**
 * Frame attribute 21: user name and password.
 */
public class UsernamePasswordAttribute extends FrameAttribute {
  /**
   * Creates the attribute.
   */
  public UsernamePasswordAttribute() {
    // The number 21 is what FrameAttribute receives for this attribute.
    super(21L);
  }
}
