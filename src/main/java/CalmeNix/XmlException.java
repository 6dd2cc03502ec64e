package CalmeNix;

/**
 * An error of the XML parser or writer, with its code.
 */
class XmlException extends ProcessingException {

    /** Constructs the error with its code and message. */
    public XmlException(int code, String message) {
        super(code, message);
    }

    /** Constructs the error with its cause, code and message. */
    public XmlException(Throwable cause, int code, String message) {
        super(code, message);
        initCause(cause);
    }
}
