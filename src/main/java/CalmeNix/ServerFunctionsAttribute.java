package CalmeNix;

/**
 * Frame attribute 17: server functions.
 */
public class ServerFunctionsAttribute extends FrameAttribute {
  /**
   * Creates the attribute.
   */
  public ServerFunctionsAttribute() {
    super(17L);
  }
}
