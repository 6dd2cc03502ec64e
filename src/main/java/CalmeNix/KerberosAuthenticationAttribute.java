package CalmeNix;

/**
 * Frame attribute 24: Kerberos authentication.
 */
public class KerberosAuthenticationAttribute extends FrameAttribute {
  /**
   * Creates the attribute.
   */
  public KerberosAuthenticationAttribute() {
    super(24L);
  }
}
