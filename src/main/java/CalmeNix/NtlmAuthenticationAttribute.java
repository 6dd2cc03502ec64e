package CalmeNix;

/**
 * Frame attribute 23: NTLM authentication.
 */
public class NtlmAuthenticationAttribute extends FrameAttribute {
  /**
   * Creates the attribute.
   */
  public NtlmAuthenticationAttribute() {
    super(23L);
  }
}
