package CalmeNix;

/**
 * Implements CCM mode encryption and decryption.
 */
public class CcmCipher extends AeadCipher {
  /**
   * Constructs a new instance.
   *
   * @throws  CryptoException  if the base cipher cannot be created.
   */
  public CcmCipher() throws CryptoException {}

  /**
   * Encrypts or decrypts, in place, the data defined by the "plaintext", "off" and "len" parameters
   * using the specified CCM parameters.
   *
   * @param  encSpec       the CCM parameters: key, nonce, associated data and tag.
   * @param  plaintext    The byte array that contains data to be encrypted or decrypted.
   * @param  off           The offset of the data within the byte array.
   * @param  len           The length of the data.
   * @param  encrypt if <code>true</code>, encrypts the data; otherwise, decrypts the data.
   *
   * @throws  CryptoException  if an error occurs while encrypting or decrypting the data.
   */

  static void processCcm(
    Parameters encSpec, byte[] plaintext, int off, int len, boolean encrypt)
    throws CryptoException {
    // The nonce must be 7 to 13 bytes, which puts the length-field size Q = 15 - nonce length in
    // the range 2..8.
    if ((encSpec.nonce == null) || (encSpec.nonce.length < 7) || (encSpec.nonce.length > 13)) {
      throw new CryptoException("Invalid nonce.");
    }

    // The tag array must already have exactly tagLength bytes; on encryption it is overwritten
    // with the computed tag.
    if ((encSpec.tag == null) || (encSpec.tag.length != encSpec.tagLength)) {
      throw new CryptoException("Invalid parameter: tag.");
    }

    // Q, the size of the message length field, is 15 - nonce length.
    int Q = (15 - encSpec.nonce.length);

    // A Q-byte field holds lengths below 2^(8Q); for example, Q = 2 allows fewer than 65536 bytes.
    // The check is limited to Q < 4 because 1 << 32 overflows an int, and any int length fits in 4
    // or more bytes.
    if ((Q < 4) && ((1 << (Q * 8)) <= len)) {
      throw new CryptoException("The data is too large.");
    }

    // Build the initial counter block.
    byte[] b0 = new byte[16];

    // Q-1 is left zero-extended to 3 bits.
    b0[0] = (byte) ((Q - 1) & 0x7);
    System.arraycopy(encSpec.nonce, 0, b0, 1, encSpec.nonce.length);

    CounterModeCipher ctrCipher = new CounterModeCipher();

    ctrCipher.setKey(encSpec.key);
    // The counter block starts with a counter of zero, so the first keystream block masks the MAC
    // and the data uses the blocks after it.
    ctrCipher.setIv(b0);
    ctrCipher.setMode(6);
    ctrCipher.setPadding(1);

    // The CBC-MAC uses its own cipher instance with the same key.
    CbcMac mac = new CbcMac(
        new CounterModeCipher(), encSpec.key);
    mac.init();

    int off1 = off;
    int tagBlockSize = ctrCipher.getBlockSizeBits() / 8;

    if (encrypt) {
      CipherStream ctr = ctrCipher.getEncryptor();

      // The MAC is computed over the plaintext before the data is encrypted in place.
      byte[] tagBlock = computeCcmMac(encSpec, mac, plaintext, off, len);

      try {
        // The tag block must be processed first so that it takes counter zero.
        ctr.update(tagBlock, 0, tagBlock.length, tagBlock, 0);
      } catch (Exception ise) {
        throw new CryptoException(ise.toString());
      }

      // Only the first tagLength bytes of the encrypted MAC become the tag.
      System.arraycopy(tagBlock, 0, encSpec.tag, 0, encSpec.tagLength);

      // Full blocks are processed while more than one block remains, so the last 1 to 16 bytes
      // always go through doFinal. For example, len = 32 handles one block here and 16 bytes in
      // doFinal.
      while (off1 < (off + len - tagBlockSize)) {
        try {
          ctr.update(plaintext, off1, tagBlock.length, plaintext, off1);
        } catch (Exception ise) {
          throw new CryptoException(ise.toString());
        }

        off1 += tagBlockSize;
      }

      byte[] T;

      if (((len + off) - off1) > 0) {
        // The tail is zero-padded to a full block, and only the tail length is copied back.
        T = new byte[tagBlockSize];
        System.arraycopy(plaintext, off1, T, 0, (len + off) - off1);
      } else {
        T = new byte[0];
      }

      try {
        T = ctr.doFinal(T, 0, T.length);
      } catch (Exception ise) {
        throw new CryptoException(ise.toString());
      }

      System.arraycopy(T, 0, plaintext, off1, (len + off) - off1);
    } else {
      CipherStream ctr = ctrCipher.getDecryptor();
      byte[] tagBlock = new byte[tagBlockSize];

      try {
        // The tag is zero-padded to a block and decrypted with counter zero, which recovers the
        // MAC prefix in tagBlock.
        System.arraycopy(encSpec.tag, 0, tagBlock, 0, encSpec.tagLength);
        ctr.update(tagBlock, 0, tagBlock.length, tagBlock, 0);

        // update returns the number of bytes it produced; delta is the remainder that doFinal must
        // finish.
        off1 += ctr.update(plaintext, off, len, plaintext, off);

        byte[] bb = new byte[tagBlockSize];
        int sz = off1 - off;
        int delta = len - sz;

        System.arraycopy(plaintext, off1, bb, 0, delta);

        bb = ctr.doFinal(bb, 0, bb.length);
        System.arraycopy(bb, 0, plaintext, off1, delta);
      } catch (Exception ise) {
        throw new CryptoException(ise.toString());
      }

      boolean validMac = true;
      // The MAC is computed over the decrypted data.
      byte[] computedMac = computeCcmMac(encSpec, mac, plaintext, off, len);

      // Every tag byte is compared, with no early exit.
      for (int i = 0; i < encSpec.tagLength; i++) {
        if (computedMac[i] != tagBlock[i]) {
          validMac = false;
        }
      }

      // On failure the array already holds the decrypted bytes, so callers must discard it.
      if (!validMac) {
        throw new CryptoException("Failed to decrypt. Invalid Mac.");
      }
    }
  }

  /**
   * Computes the CCM MAC. The MAC is computed by hashing the first block B0, the associated data
   * with its length prefix, a pad value if necessary, and the data.
   *
   * @param   encSpec     the CCM parameters.
   * @param  mac the CBC-MAC engine.
   * @param  plaintext    The plaintext.
   * @param  off           The offset of the data within the plaintext array.
   * @param  len           The length of the data.
   *
   * @return  The MAC.
   *
   * @throws  CryptoException  Hashing error.
   */
  static byte[] computeCcmMac(
    Parameters encSpec, CbcMac mac,
    byte[] plaintext, int off, int len)
    throws CryptoException {
    // Build B0, the first block to consider when computing the MAC.
    byte[] b0 = new byte[16];

    // Set the Adata bit
    boolean hasAssociatedData = false;

    // A null and an empty associated-data array are treated the same way, and the Adata bit stays
    // clear.
    if (((encSpec.associatedData != null) && (encSpec.associatedData.length > 0))) {
      hasAssociatedData = true;
      b0[0] = (byte) (b0[0] | (1 << 6));
    }

    // The tag length t is encoded as (t - 2) / 2 in bits 3 to 5; for example, t = 16 gives 7.
    b0[0] = (byte) (b0[0] | ((((encSpec.tagLength - 2) / 2) & 7) << 3));

    // Q - 1, where Q = 15 - nonce length is the size of the message length field.
    int Q = (15 - encSpec.nonce.length - 1) & 7;

    // set the length field size in the flags and copy the nonce.
    b0[0] = (byte) (b0[0] | Q);
    // The message length fills B0 from the last byte backwards, in big-endian order; len = 300
    // writes 0x01 and 0x2C into bytes 14 and 15. A length of 0 leaves those bytes zero.
    System.arraycopy(encSpec.nonce, 0, b0, 1, encSpec.nonce.length);

    int q = len;
    int i = 1;

    while (q > 0) {
      b0[b0.length - i] = (byte) (q & 0xff);
      q >>>= 8;
      i++;
    }

    mac.update(b0, 0, b0.length, null, 0);

    if (hasAssociatedData) {
      int associatedDatalengthSize;

      // Lengths below 0xFF00 take 2 bytes; larger lengths take the marker bytes 0xFF 0xFE followed
      // by 4 length bytes.
      if (encSpec.associatedData.length < 0xff00) {
        associatedDatalengthSize = 2;
        mac.update((byte) (encSpec.associatedData.length >> 8));
        mac.update((byte) encSpec.associatedData.length);
      } else {
        associatedDatalengthSize = 6;
        mac.update((byte) 0xff);
        mac.update((byte) 0xfe);
        mac.update((byte) (encSpec.associatedData.length >> 24));
        mac.update((byte) (encSpec.associatedData.length >> 16));
        mac.update((byte) (encSpec.associatedData.length >> 8));
        mac.update((byte) encSpec.associatedData.length);
      }

      mac.update(encSpec.associatedData, 0, encSpec.associatedData.length, null, 0);

      // The associated data and its length prefix are zero-padded to a 16-byte boundary; for
      // example, 2 + 20 = 22 needs 10 zero bytes.
      int bytesMissing =
        (associatedDatalengthSize + encSpec.associatedData.length) % 16;

      if (bytesMissing != 0) {
        for (int k = bytesMissing; k != 16; k++) {
          mac.update((byte) 0x00);
        }
      }
    }

    mac.update(plaintext, off, len);

    return mac.doFinal();
  }
}
