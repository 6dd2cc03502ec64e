package CalmeNix;

/**
 * Frame attribute 65: login response.
 */
public class LoginResponseAttribute extends FrameAttribute {
  /**
   * Creates the attribute.
   */
  public LoginResponseAttribute() {
    // The subclass only fixes the attribute number: 65 for a login response.
    super(65L);
  }
}
