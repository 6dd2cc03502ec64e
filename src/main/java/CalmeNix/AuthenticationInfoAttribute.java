package CalmeNix;

/**
 * Frame attribute 16: authentication information.
 */
public class AuthenticationInfoAttribute extends FrameAttribute {
  /**
   * Creates the attribute.
   */
  public AuthenticationInfoAttribute() {
    super(16L);
  }
}
