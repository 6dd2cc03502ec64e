package CalmeNix;

/**
 * Frame attribute 64: login request.
 */
public class LoginRequestAttribute extends FrameAttribute {
  /**
   * Creates the attribute.
   */
  public LoginRequestAttribute() {
    // The subclass only fixes the attribute number: 64 for a login request.
    super(64L);
  }
}
