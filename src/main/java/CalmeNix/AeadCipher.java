package CalmeNix;

/**
 * Base of the ciphers that encrypt and authenticate data in one pass.
 */
public abstract class AeadCipher {}
