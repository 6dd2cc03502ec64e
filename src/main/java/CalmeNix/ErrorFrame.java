package CalmeNix;

/**
 * An error frame background object
 */
class ErrorFrame
{
    private int code;
    private String detail;
    private SqlStatement query;
    private ErrorFrame parent;

    public ErrorFrame(SqlStatement query, String detail, int code)
    {
        this(query, detail, null, code);
    }

    /**
     * Only createChild sets a parent, so a frame built with the public constructor is always a
     * root.
     */
    private ErrorFrame(SqlStatement query, String detail, ErrorFrame parent, int code)
    {
        this.query = query;
        this.detail = detail;
        this.parent = parent;
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }

    public String getCodeMessage()
    {
        return ConfigUtil.describe(code);
    }

    public ErrorFrame createChild(SqlStatement query, String detail, int code)
    {
        return new ErrorFrame(query, detail, this, code);
    }

    public ErrorFrame getParent()
    {
        return parent;
    }

    @Override
    public String toString()
    {
        // Produces "<code message>: [detail]" followed by "\r\n\t(query): <query>". The detail
        // part or the query part is left out when it is empty.
        String frame = query != null ? query.toString() : "";

        String errorInfo = getCodeMessage();

        if (!ConfigUtil.isEmpty(detail))
        {
            errorInfo += ": [" + detail + "]";
        }

        if (!ConfigUtil.isEmpty(frame))
        {
            errorInfo += "\r\n\t(query): " + frame;
        }

        return errorInfo;
    }
}
