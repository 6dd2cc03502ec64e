/*
 * Encrypts the stored parameters with the session's security context and its input and output
 * sequence values, then writes the resulting bytes to the session output stream; getSize reports
 * the parameters' own size.
 */
package CalmeNix;

/**
 * Writes the encrypted parameters to the session output.
 */
final class EncryptingWriter extends SessionOperation {
  private final EncryptionParameters cipherParams;

  public EncryptingWriter(Session session, EncryptionParameters params) {
    super(session);

    this.cipherParams = params;
  }

  @Override
  public void write()
    throws RuntimeException {
    byte[] data = new byte[0];

    try {
      data =
        PacketCipher.encrypt(
          this.session.getSecurityContext(), this.cipherParams, false, this.session.getInputSequence(), this.session.getOutputSequence());
    } catch (Exception e) {
      // Any encryption failure is rethrown unchecked before the write, so nothing reaches the
      // output.
      throw new RuntimeException(
        ConfigUtil.describe(e), e);
    }

    this.session.getOutputStream().write(data, 0, data.length);
  }

  @Override
  public long getSize() {
    return (this.cipherParams.getSize());
  }
}
