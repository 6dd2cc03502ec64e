package CalmeNix;

/**
 * An error raised by the back end, with its code and category.
 */
class ServiceException extends Exception
{
    private final String code;
    private final int internalCode;
    private final ErrorCategory category;

    /**
     * Constructs an error with a code name and a message.
     */
    public ServiceException(String code, String message)
    {
        this(code, 0, ErrorCategory.GENERAL, message, null);
    }

    /**
     * Constructs an error with all its parts.
     */
    public ServiceException(String code, int internalCode, ErrorCategory category, String message, Throwable cause)
    {
        super(message, cause);
        this.code = code;
        this.internalCode = internalCode;
        this.category = category;
    }

    /**
     * Returns the code name.
     */
    public String getCode()
    {
        return code;
    }

    /**
     * Returns the numeric code.
     */
    public int getInternalCode()
    {
        return internalCode;
    }

    /**
     * Returns the category.
     */
    public ErrorCategory getCategory()
    {
        return category;
    }
}
