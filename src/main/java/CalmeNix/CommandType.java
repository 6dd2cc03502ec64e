package CalmeNix;

/**
 * The MySQL client commands this server answers.
 */
enum CommandType
{
    COM_QUIT(1),
    COM_INIT_DB(2),
    COM_QUERY(3),
    COM_FIELD_LIST(4),
    COM_PING(14);

    /**
     * The command's number on the wire.
     */
    public final int code;

    CommandType(int code)
    {
        this.code = code;
    }
}
