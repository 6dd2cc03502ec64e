package CalmeNix;

/**
 * Receives the output of an XmlStreamWriter.
 */
interface WriterListener {

    /** A piece of XML was written out. */
    void onOutput(int statusCode, String text);

    /** The document was written out. */
    void onFinished(int statusCode);
}
