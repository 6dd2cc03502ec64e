package CalmeNix;

/**
 * Frame attribute 22: federated single sign-on.
 */
public class FederatedSsoAttribute extends FrameAttribute {
  /**
   * Creates the attribute.
   */
  public FederatedSsoAttribute() {
    super(22L);
  }
}
