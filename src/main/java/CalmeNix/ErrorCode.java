package CalmeNix;

/**
 * The MySQL error codes this server sends, with their SQL states.
 */
enum ErrorCode
{
    ACCESS_DENIED(1142, "42000"),
    LOGIN_DENIED(1045, "28000"),
    UNKNOWN_DATABASE(1049, "42000"),
    GENERAL(1105, "HY000"),
    METADATA(1105, "HY000");

    private final int code;
    private final String sqlState;

    ErrorCode(int code, String sqlState)
    {
        this.code = code;
        this.sqlState = sqlState;
    }

    /**
     * Returns the MySQL error number.
     */
    public int getCode()
    {
        return code;
    }

    /**
     * Returns an error message of this code.
     */
    public ErrorMessage withMessage(String message)
    {
        return new ErrorMessage(code, sqlState, message);
    }

    /**
     * Returns the text that names an error number.
     */
    public static String describe(int code)
    {
        return "Error " + code;
    }
}
