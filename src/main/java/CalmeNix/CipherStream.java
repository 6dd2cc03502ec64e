package CalmeNix;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;

/**
 * A JDK cipher opened for one direction, fed in pieces.
 */
public class CipherStream {
  private final Cipher cipher;

  CipherStream(Cipher cipher) {
    this.cipher = cipher;
  }

  /**
   * Processes a part of the data; returns the number of bytes written to the output.
   */
  public int update(byte[] in, int off, int len, byte[] out, int outOff) throws CryptoException {
    try {
      return this.cipher.update(in, off, len, out, outOff);
    } catch (GeneralSecurityException e) {
      throw new CryptoException(e.toString());
    }
  }

  /**
   * Processes the last part of the data; returns the remaining output.
   */
  public byte[] doFinal(byte[] in, int off, int len) throws CryptoException {
    try {
      byte[] out = this.cipher.doFinal(in, off, len);
      return (out == null) ? new byte[0] : out;
    } catch (GeneralSecurityException e) {
      throw new CryptoException(e.toString());
    }
  }
}
