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
  private boolean empty;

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
    this.empty = true;
  }

  /**
   * Adds one byte.
   */
  public void update(byte b) throws CryptoException {
    // CBC chaining: each byte is XORed into the previous cipher block, and a full block is
    // encrypted in place.
    this.state[this.count++] ^= b;
    this.empty = false;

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
   * Ends the MAC, returns it (16 bytes) and starts a new one; no data is MACed as one zero block.
   */
  public byte[] doFinal() throws CryptoException {
    // A partial block is encrypted as already XORed with zeros, which is the zero padding. A full
    // last block was already encrypted in update, so it is not encrypted again.
    if (this.count > 0 || this.empty) {
      this.engine.update(this.state, 0, this.state.length, this.state, 0);
    }

    // The MAC is cloned before init zeroes the state.
    byte[] mac = this.state.clone();
    init();

    return mac;
  }
}
