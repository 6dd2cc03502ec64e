package CalmeNix;

import java.util.Arrays;

/**
 * CBC-MAC over AES: each 16-byte block is XORed into the state, which is then encrypted; the
 * last partial block is padded with zeros.
 */
public class CbcMac {
  private final CounterModeCipher cipher;
  private final byte[] state = new byte[16];
  private CipherStream engine;
  private int count;

  /**
   * Creates the MAC on a cipher, which is set to ECB mode with the key.
   *
   * @param  cipher  the block cipher.
   * @param  key     the AES key.
   */
  public CbcMac(CounterModeCipher cipher, byte[] key) {
    cipher.setKey(key);
    cipher.setMode(0);
    this.cipher = cipher;
  }

  /**
   * Starts a new MAC.
   *
   * @throws  CryptoException  if the key is invalid.
   */
  public void init() throws CryptoException {
    this.engine = this.cipher.getEncryptor();
    Arrays.fill(this.state, (byte) 0);
    this.count = 0;
  }

  /**
   * Adds one byte.
   *
   * @param  b  the byte.
   *
   * @throws  CryptoException  if the block cannot be encrypted.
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
   *
   * @param  in   the array.
   * @param  off  the offset.
   * @param  len  the length.
   *
   * @throws  CryptoException  if a block cannot be encrypted.
   */
  public void update(byte[] in, int off, int len) throws CryptoException {
    for (int i = off; i < off + len; i++) {
      update(in[i]);
    }
  }

  /**
   * Adds bytes; a MAC gives output only from {@link #doFinal()}, so the output is not used.
   *
   * @param  in      the array.
   * @param  off     the offset.
   * @param  len     the length.
   * @param  out     not used.
   * @param  outOff  not used.
   *
   * @throws  CryptoException  if a block cannot be encrypted.
   */
  public void update(byte[] in, int off, int len, byte[] out, int outOff) throws CryptoException {
    update(in, off, len);
  }

  /**
   * Ends the MAC and starts a new one.
   *
   * @return the 16-byte MAC.
   *
   * @throws  CryptoException  if the last block cannot be encrypted.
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
