package CalmeNix;

/**
 * Frame attribute 18: server warnings.
 */
public class ServerWarningsAttribute extends FrameAttribute {
  /**
   * Creates the attribute.
   */
  public ServerWarningsAttribute() {
    super(18L);
  }
}
