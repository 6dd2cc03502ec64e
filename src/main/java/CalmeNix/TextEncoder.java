package CalmeNix;

import java.nio.charset.Charset;

/** Encodes text to bytes. */
final class TextEncoder
{
    /** Returns the value's text encoded in the charset; a null value gives the fallback. */
    public byte[] encode(Object value, Charset charset, byte[] fallback)
    {
        return value == null ? fallback : value.toString().getBytes(charset);
    }
}
