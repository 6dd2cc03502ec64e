package CalmeNix;

import java.util.Arrays;

/**
 * CBC-MAC over AES; the last partial block is padded with zeros.
 */
public class CbcMac {
  private final CounterModeCipher cipher;
  private final byte[] state = new byte[16];
  private CipherStream engine;
  private int count;

  /**
   * Creates the MAC on a cipher, which is set to ECB mode with the key.
   */
  public CbcMac(CounterModeCipher cipher, byte[] key) {
    cipher.setKey(key);
    cipher.setMode(0);
    this.cipher = cipher;
  }

  /**
   * Starts a new MAC.
   */
  public void init() throws CryptoException {
    this.engine = this.cipher.getEncryptor();
    Arrays.fill(this.state, (byte) 0);
    this.count = 0;
  }

  /**
   * Adds one byte.
   */
  public void update(byte b) throws CryptoException {
    this.state[this.count++] ^= b;

    if (this.count == this.state.length) {
      this.engine.update(this.state, 0, this.state.length, this.state, 0);
      this.count = 0;
    }
  }

  /**
   * Adds bytes.
   */
  public void update(byte[] in, int off, int len) throws CryptoException {
    for (int i = off; i < off + len; i++) {
      update(in[i]);
    }
  }

  /**
   * Adds bytes; the output arguments are not used (the MAC comes from doFinal).
   */
  public void update(byte[] in, int off, int len, byte[] out, int outOff) throws CryptoException {
    update(in, off, len);
  }

  /**
   * Ends the MAC, returns it (16 bytes) and starts a new one.
   */
  public byte[] doFinal() throws CryptoException {
    if (this.count > 0) {
      this.engine.update(this.state, 0, this.state.length, this.state, 0);
    }

    byte[] mac = this.state.clone();
    init();

    return mac;
  }
}
