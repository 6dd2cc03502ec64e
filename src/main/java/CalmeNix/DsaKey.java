package CalmeNix;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

/**
 * Represents a DSA key.
 */
class DsaKey extends AbstractKey
{
  /**
   * Either privateValue or publicValue must be set before initialize. When only privateValue is
   * set, initialize derives publicValue as generatorG^privateValue mod primeP, e.g. 2^5 mod 23 =
   * 9.
   */
  public BigInteger privateValue = null;
  public BigInteger primeP = null;
  public BigInteger primeQ = null;
  public BigInteger generatorG = null;
  public BigInteger publicValue = null;
  
  /**
   * Constructs a DsaKey instance.
   */
  public DsaKey()
  {
    super();
    keyType = 2;
  }
  

  /**
   * Builds the public and private keys from the key data.
   * 
   * @param providerName the security provider to use.
   */
  public void initialize(String providerName)
  {
    // All domain parameters must be present.
    if ((primeP == null) || (primeQ == null) || (generatorG == null))
      throw new ProtocolException(280, "DSA key data is missing one or more parameters.");
    
    // There must be either a public or private value present.
    if ((publicValue == null) && (privateValue == null))
      throw new ProtocolException(280, "DSA key data contained no public or private values.");
    
    // If there was no public key, generate one.
    if (publicValue == null)
      publicValue = generatorG.modPow(privateValue, primeP);
    
    // Attempt to generate the keys.
    try
    {
      // Any failure while building the keys, including an unknown provider or rejected key specs,
      // is reported as the same ProtocolException, and the cause is not kept.
      KeyFactory keyFactory = getKeyFactory("DSA", providerName);
      
      if (publicValue != null) 
        publicKey = keyFactory.generatePublic(new DSAPublicKeySpec(publicValue, primeP, primeQ, generatorG));
      
      // Only key data that carried a private value produces a private key. Public-only data leaves
      // privateKey unchanged.
      if (privateValue != null) 
        privateKey = keyFactory.generatePrivate(new DSAPrivateKeySpec(privateValue, primeP, primeQ, generatorG));
    }
    catch (Exception e)
    {
      throw new ProtocolException(280, "Could not validate DSA key data.");
    }
  }
  

  /**
   * Gets the key size for this key.
   * 
   * @return the bit length of the prime P, or zero if it is not set.
   */
  @Override
  public int getKeySize()
  {
    // An unset P gives zero rather than an exception. Otherwise the size is P's bit length, e.g.
    // 1024 for a 1024-bit prime.
    if (primeP != null)
      return primeP.bitLength();
    else
      return 0;
  }
}
