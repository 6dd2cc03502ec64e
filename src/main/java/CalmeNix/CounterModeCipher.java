package CalmeNix;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The JDK's AES, in counter mode unless the caller picks another mode or padding.
 */
public class CounterModeCipher {
  private static final String[] MODES = {"ECB", "CBC", "CFB", "OFB", "PCBC", "CTS", "CTR"};

  private byte[] key;
  private byte[] iv;
  private int mode = 6;
  private int padding = 1;

  /**
   * Sets the AES key.
   */
  public void setKey(byte[] key) {
    this.key = key;
  }

  /**
   * Sets the initial vector (the first counter block in counter mode).
   */
  public void setIv(byte[] iv) {
    this.iv = iv;
  }

  /**
   * Sets the mode: 0 ECB, 1 CBC, 2 CFB, 3 OFB, 4 PCBC, 5 CTS, 6 CTR.
   */
  public void setMode(int mode) {
    this.mode = mode;
  }

  /**
   * Sets the padding: 0 PKCS#5, 1 none.
   */
  public void setPadding(int padding) {
    this.padding = padding;
  }

  /**
   * Returns the block size of AES (128).
   */
  public int getBlockSizeBits() {
    return 128;
  }

  /**
   * Opens the cipher for encryption.
   */
  public CipherStream getEncryptor() throws CryptoException {
    return open(Cipher.ENCRYPT_MODE);
  }

  /**
   * Opens the cipher for decryption.
   */
  public CipherStream getDecryptor() throws CryptoException {
    return open(Cipher.DECRYPT_MODE);
  }

  private CipherStream open(int direction) throws CryptoException {
    try {
      Cipher cipher = Cipher.getInstance(
        "AES/" + MODES[this.mode] + "/" + ((this.padding == 0) ? "PKCS5Padding" : "NoPadding"));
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
