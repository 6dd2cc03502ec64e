package CalmeNix;

/**
 * Frame attribute 19: global capabilities.
 */
public class GlobalCapabilitiesAttribute extends FrameAttribute {
  /**
   * Creates the attribute.
   */
  public GlobalCapabilitiesAttribute() {
    super(19L);
  }
}
