package CalmeNix;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Encrypts and decrypts a session's packets with AES-CCM. A packet is a 16-byte header (the
 * sender's sequence number and the last one it received, the associated data), the encrypted
 * data and a 16-byte tag. The nonce is the direction and the sender's sequence number.
 */
final class PacketCipher {
  private static final int HEADER = 16;
  private static final int TAG = 16;

  private PacketCipher() {}

  /**
   * Encrypts one packet; fromClient tells the direction.
   */
  public static byte[] encrypt(
    byte[] key, EncryptionParameters params, boolean fromClient, long inputSeq, long outputSeq)
    throws CryptoException {
    byte[] data = params.getData();
    byte[] packet = new byte[HEADER + data.length + TAG];

    ByteBuffer.wrap(packet).putLong(outputSeq).putLong(inputSeq).put(data);

    Parameters spec = parameters(key, packet, fromClient);
    CcmCipher.processCcm(spec, packet, HEADER, data.length, true);
    System.arraycopy(spec.tag, 0, packet, HEADER + data.length, TAG);

    return packet;
  }

  /**
   * Decrypts one packet and checks its tag.
   */
  public static byte[] decrypt(byte[] key, byte[] packet, boolean fromClient)
    throws CryptoException {
    if (packet.length < (HEADER + TAG)) {
      throw new CryptoException("The packet is too short.");
    }

    Parameters spec = parameters(key, packet, fromClient);
    spec.tag = Arrays.copyOfRange(packet, packet.length - TAG, packet.length);

    byte[] data = Arrays.copyOfRange(packet, HEADER, packet.length - TAG);
    CcmCipher.processCcm(spec, data, 0, data.length, false);

    return data;
  }

  private static Parameters parameters(byte[] key, byte[] packet, boolean fromClient)
    throws CryptoException {
    if (key == null) {
      throw new CryptoException("The session has no security context.");
    }

    Parameters spec = new Parameters();
    spec.key = key;
    spec.associatedData = Arrays.copyOf(packet, HEADER);
    spec.nonce = new byte[9];
    spec.nonce[0] = (byte) (fromClient ? 1 : 0);
    System.arraycopy(packet, 0, spec.nonce, 1, 8);
    spec.tagLength = TAG;
    spec.tag = new byte[TAG];

    return spec;
  }
}
