package CalmeNix;

import java.nio.charset.StandardCharsets;

/**
 * A command packet sent by the client: the command number and its argument.
 */
final class ClientPacket
{
    private final int command;
    private final String argument;

    /**
     * Reads a command packet's payload.
     */
    public ClientPacket(byte[] payload)
    {
        this.command = payload.length > 0 ? payload[0] & 0xff : 0;
        int end = payload.length;
        // COM_FIELD_LIST: table name, NUL, wildcard
        if (command == CommandType.COM_FIELD_LIST.code)
        {
            for (int i = 1; i < payload.length; i++)
            {
                if (payload[i] == 0)
                {
                    end = i;
                    break;
                }
            }
        }
        this.argument = new String(payload, Math.min(1, end), Math.max(0, end - 1), StandardCharsets.UTF_8);
    }

    /**
     * Returns the command number.
     */
    public int getCommand()
    {
        return command;
    }

    /**
     * Returns the command's argument: the SQL text, the database or the table name.
     */
    public String getArgument()
    {
        return argument;
    }

    /**
     * Returns the name of a command number.
     */
    public static String commandName(int command)
    {
        for (CommandType t : CommandType.values())
        {
            if (t.code == command)
                return t.name();
        }
        return "COM_" + command;
    }
}
