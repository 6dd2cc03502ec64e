package CalmeNix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Creates readers of XML input.
 */
final class ReaderFactory {

    /** Creates a buffered reader of the stream in the given encoding. */
    public static BufferedReader createReader(InputStream in, String encoding) throws IOException {
        return new BufferedReader(new InputStreamReader(in, encoding));
    }
}
