package CalmeNix;

/**
 * Frame attribute 20: databases.
 */
public class DatabasesAttribute extends FrameAttribute {
  /**
   * Creates the attribute.
   */
  public DatabasesAttribute() {
    super(20L);
  }
}
