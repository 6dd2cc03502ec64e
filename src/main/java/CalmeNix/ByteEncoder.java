package CalmeNix;

import java.nio.charset.StandardCharsets;

/**
 * Encodes XML text as bytes.
 */
final class ByteEncoder {

    /** Returns the UTF-8 bytes of the text. */
    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
