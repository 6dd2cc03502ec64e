package CalmeNix;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;

/**
 * A JDK cipher opened for one direction, fed in pieces.
 */
public class CipherStream {
  private final Cipher cipher;

  /**
   * Wraps an initialized cipher.
   *
   * @param  cipher  the cipher.
   */
  CipherStream(Cipher cipher) {
    this.cipher = cipher;
  }

  /**
   * Processes a part of the data.
   *
   * @param  in      the input array.
   * @param  off     the offset of the input.
   * @param  len     the length of the input.
   * @param  out     the output array (may be the input array).
   * @param  outOff  the offset of the output.
   *
   * @return the number of bytes written to the output.
   *
   * @throws  CryptoException  if the output is too short.
   */
  public int update(byte[] in, int off, int len, byte[] out, int outOff) throws CryptoException {
    try {
      return this.cipher.update(in, off, len, out, outOff);
    } catch (GeneralSecurityException e) {
      throw new CryptoException(e.toString());
    }
  }

  /**
   * Processes the last part of the data.
   *
   * @param  in   the input array.
   * @param  off  the offset of the input.
   * @param  len  the length of the input.
   *
   * @return the remaining output.
   *
   * @throws  CryptoException  if the data does not fit the mode or padding.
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
