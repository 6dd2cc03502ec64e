package CalmeNix;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The JDK's AES, in counter mode unless the caller picks another mode or padding.
 */
public class CounterModeCipher {
  /** JDK mode names by mode number; 6 is counter mode. */
  private static final String[] MODES = {"ECB", "CBC", "CFB", "OFB", "PCBC", "CTS", "CTR"};

  /** JDK padding names by padding number; 1 is no padding. */
  private static final String[] PADDINGS = {"PKCS5Padding", "NoPadding"};

  private byte[] key;
  private byte[] iv;
  private int mode = 6;
  private int padding = 1;

  /**
   * Sets the AES key.
   *
   * @param  key  the key, 16, 24 or 32 bytes.
   */
  public void setKey(byte[] key) {
    this.key = key;
  }

  /**
   * Sets the initial vector (the first counter block in counter mode).
   *
   * @param  iv  the 16-byte vector.
   */
  public void setIv(byte[] iv) {
    this.iv = iv;
  }

  /**
   * Sets the mode: 0 ECB, 1 CBC, 2 CFB, 3 OFB, 4 PCBC, 5 CTS, 6 CTR.
   *
   * @param  mode  the mode number.
   */
  public void setMode(int mode) {
    this.mode = mode;
  }

  /**
   * Sets the padding: 0 PKCS#5, 1 none.
   *
   * @param  padding  the padding number.
   */
  public void setPadding(int padding) {
    this.padding = padding;
  }

  /**
   * Returns the block size of AES.
   *
   * @return 128.
   */
  public int getBlockSizeBits() {
    return 128;
  }

  /**
   * Opens the cipher for encryption.
   *
   * @return the encrypting stream.
   *
   * @throws  CryptoException  if the key, vector, mode or padding is invalid.
   */
  public CipherStream getEncryptor() throws CryptoException {
    return open(Cipher.ENCRYPT_MODE);
  }

  /**
   * Opens the cipher for decryption.
   *
   * @return the decrypting stream.
   *
   * @throws  CryptoException  if the key, vector, mode or padding is invalid.
   */
  public CipherStream getDecryptor() throws CryptoException {
    return open(Cipher.DECRYPT_MODE);
  }

  private CipherStream open(int direction) throws CryptoException {
    try {
      Cipher cipher = Cipher.getInstance("AES/" + MODES[this.mode] + "/" + PADDINGS[this.padding]);
      SecretKeySpec spec = new SecretKeySpec(this.key, "AES");

      if (this.iv == null) {
        cipher.init(direction, spec);
      } else {
        cipher.init(direction, spec, new IvParameterSpec(this.iv));
      }

      return new CipherStream(cipher);
    } catch (GeneralSecurityException | RuntimeException e) {
      throw new CryptoException(e.toString());
    }
  }
}
