package CalmeNix;

/**
 * An error of the XML parser or writer, with its code.
 */
class XmlException extends RuntimeException {

    private final int code;

    /**
     * Constructs the error with its code and message.
     */
    public XmlException(int code, String message) {
        this(null, code, message);
    }

    /**
     * Constructs the error with its cause, code and message.
     */
    public XmlException(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
    }

    /**
     * Returns the error code.
     */
    public int getCode() {
        return code;
    }
}
