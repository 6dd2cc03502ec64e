package CalmeNix;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Base of the keys built from key data.
 */
abstract class AbstractKey
{
  /** The key type (2 for DSA). */
  protected int keyType = 0;
  
  /** The private key, or null if the key data had no private value. */
  protected PrivateKey privateKey = null;
  
  /** The public key. */
  protected PublicKey publicKey = null;
  
  /**
   * Gets a key factory of the provider, or of the default one if providerName is null.
   */
  protected KeyFactory getKeyFactory(String algorithm, String providerName) throws GeneralSecurityException
  {
    if (providerName == null)
      return KeyFactory.getInstance(algorithm);
    else
      return KeyFactory.getInstance(algorithm, providerName);
  }
  

  /**
   * Gets the key size in bits.
   */
  public abstract int getKeySize();
}
