package CalmeNix;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * One client's connection: the MySQL handshake, then its commands until it quits.
 */
final class Session implements Runnable
{
    /**
     * The only authentication plugin offered; a client that names another one is sent a switch
     * request to this one.
     */
    private static final String AUTH_PLUGIN = "mysql_native_password";

    /**
     * A logged-in user.
     */
    static final class User
    {
        private final String name;
        private final String host;

        User(String name, String host)
        {
            this.name = name;
            this.host = host;
        }

        /**
         * Returns the user's name.
         */
        public String getName()
        {
            return name;
        }

        /**
         * Returns the host the user connects from.
         */
        public String getHost()
        {
            return host;
        }
    }

    /**
     * The login of a session: its user and its current database.
     */
    static final class Login
    {
        /**
         * The user.
         */
        public final User user;
        /**
         * The current database, or null.
         */
        public DatabaseEntry database;

        Login(User user)
        {
            this.user = user;
        }
    }

    private final Server server;
    private final Socket socket;
    private final int id;
    /**
     * Answers collect here and go out in one write per command; handshake() also takes the default
     * database's answer from here.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final Map<String, ResultSpec> tempTables = new HashMap<String, ResultSpec>();
    /**
     * Null on a connection session until handshake() succeeds, so the login-reading methods need a
     * finished handshake.
     */
    private Login login;

    /**
     * Constructs the session of an accepted connection.
     */
    public Session(Server server, Socket socket, int id)
    {
        this.server = server;
        this.socket = socket;
        this.id = id;
    }

    /**
     * Constructs an in-process session (no connection, id 0) of a logged-in user, for the Engine.
     */
    public Session(Server server, String user)
    {
        this(server, null, 0);
        login = new Login(new User(user, "localhost"));
    }

    /**
     * Returns the session's id.
     */
    public int getSessionId()
    {
        return id;
    }

    /**
     * Returns the session's login.
     */
    public Login getLogin()
    {
        return login;
    }

    /**
     * Returns the server.
     */
    public Server getServer()
    {
        return server;
    }

    /**
     * Returns the server's catalog of databases.
     */
    public Catalog getCatalog()
    {
        return server.catalog;
    }

    /**
     * Returns the server's settings.
     */
    public Settings getSettings()
    {
        return server.settings;
    }

    /**
     * Returns whether a database is selected.
     */
    public boolean hasCurrentDatabase()
    {
        return login.database != null;
    }

    /**
     * Returns the name of the selected database.
     */
    public String getCurrentDatabase()
    {
        // Call only when hasCurrentDatabase() is true; with no database selected this throws
        // NullPointerException.
        return login.database.getName();
    }

    /**
     * Returns the protocol version (10).
     */
    public int getProtocolVersion()
    {
        return 10;
    }

    /**
     * Returns the character set of the texts sent (utf8).
     */
    public Charset getCharset()
    {
        return StandardCharsets.UTF_8;
    }

    /**
     * Returns the buffer of the answer being written; it is sent when the command ends.
     */
    public ByteArrayOutputStream getOutputStream()
    {
        return out;
    }

    /**
     * Returns the session's temporary tables, by upper-case name.
     */
    public Map<String, ResultSpec> getTempTables()
    {
        return tempTables;
    }

    private byte[] securityContext;
    private long inputSequence;
    private long outputSequence;

    /**
     * Returns the key of the session's encrypted packets (PacketCipher), or null.
     */
    public byte[] getSecurityContext()
    {
        return securityContext;
    }

    /**
     * Sets the key of the session's encrypted packets.
     */
    public void setSecurityContext(byte[] key)
    {
        securityContext = key;
    }

    /**
     * Returns the sequence number of the last encrypted packet received (none yet: 0).
     */
    public long getInputSequence()
    {
        return inputSequence;
    }

    /**
     * Returns the sequence number of the next encrypted packet sent, and advances it.
     */
    public long getOutputSequence()
    {
        // Post-increment: the first call returns 0, the next 1.
        return outputSequence++;
    }

    /**
     * Serves the connection.
     */
    @Override
    public void run()
    {
        try (Socket s = socket)
        {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream os = s.getOutputStream();
            if (!handshake(in, os))
                return;
            server.context.log(1, id, "login " + login.user.getName() + "@" + login.user.getHost());
            while (true)
            {
                ClientPacket packet = new ClientPacket(readPacket(in));
                // COM_QUIT ends the session without an answer; leaving the try block closes the
                // socket.
                if (packet.getCommand() == CommandType.COM_QUIT.code)
                    break;
                answer(packet);
                // The whole answer goes out in one write, then the buffer is emptied so the next
                // command starts clean.
                out.writeTo(os);
                out.reset();
                os.flush();
            }
        }
        catch (IOException e)
        {
            // A client that disconnects arrives here as the IOException from readPacket().
            server.context.log(1, id, "connection closed: " + ConfigUtil.describe(e));
        }
    }

    /**
     * Runs one command and writes its answer to the output buffer.
     */
    void answer(ClientPacket packet)
    {
        CommandResult result;
        try
        {
            // Any failure becomes an error answer instead of ending the session.
            result = executorFor(packet.getCommand(), server.context).execute(packet);
        }
        catch (Exception e)
        {
            server.context.log(0, id, ConfigUtil.describe(e));
            // Only QueryException maps to the unknown-database error; every other exception is a
            // general error.
            ErrorCode code = e instanceof QueryException ? ErrorCode.UNKNOWN_DATABASE : ErrorCode.GENERAL;
            result = new ErrorResult(this, code.withMessage(ConfigUtil.describe(e)));
        }
        result.send();
    }

    private QueryExecutor executorFor(int command, QueryContext context)
    {
        if (command == CommandType.COM_QUERY.code)
            return new PermissionCheckQuery(this, context, server.cache);
        if (command == CommandType.COM_FIELD_LIST.code)
            return new FieldListCommand(this, context);
        final Session session = this;
        return new AbstractDatabaseQuery(this, context)
        {
            @Override
            public CommandResult execute(ClientPacket packet) throws Exception
            {
                if (packet.getCommand() == CommandType.COM_INIT_DB.code)
                {
                    // Runs before login.database changes, so if it throws, the current database is
                    // kept.
                    getDatabase(packet.getArgument());
                    login.database = getCatalog().getDatabase(packet.getArgument());
                }
                else if (packet.getCommand() != CommandType.COM_PING.code)
                {
                    throw new UnsupportedQueryException("Unknown command " + packet.getCommand());
                }
                // INIT_DB and PING both answer with an empty result.
                return new ResultResponse(session, new ResultPayload(0, java.util.List.of(), java.util.List.of()));
            }
        };
    }

    private boolean handshake(DataInputStream in, OutputStream os) throws IOException
    {
        byte[] scramble = new byte[20];
        SecureRandom random = new SecureRandom();
        // Values 33..126 (33 + 0..93) are printable and never 0, so the 0 bytes after the scramble
        // parts stay unambiguous.
        for (int i = 0; i < scramble.length; i++)
            scramble[i] = (byte) (33 + random.nextInt(94));
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(10);
        b.writeBytes("5.7.99-CalmeNix\0".getBytes(StandardCharsets.US_ASCII));
        // Connection id as four bytes, low byte first: id 258 goes out as 2, 1, 0, 0.
        b.writeBytes(new byte[] { (byte) id, (byte) (id >> 8), (byte) (id >> 16), (byte) (id >> 24) });
        // The scramble is split: its first 8 bytes go here, the other 12 after the filler.
        b.write(scramble, 0, 8);
        b.write(0);
        int caps = 0x1 | 0x4 | 0x8 | 0x200 | 0x2000 | 0x8000 | 0x80000;
        // write(int) keeps only the low byte, so the flags go out in two halves: bits 0-15 here,
        // bits 16-31 after the next three bytes.
        b.write(caps);
        b.write(caps >> 8);
        b.write(33);
        b.write(2);
        b.write(0);
        b.write(caps >> 16);
        b.write(caps >> 24);
        // Auth data length: 8 + 12 scramble bytes + the terminating 0 = 21.
        b.write(21);
        b.writeBytes(new byte[10]);
        b.write(scramble, 8, 12);
        b.write(0);
        b.writeBytes((AUTH_PLUGIN + "\0").getBytes(StandardCharsets.US_ASCII));
        os.write(ResponseEncoder.packet(0, b.toByteArray()));
        os.flush();

        byte[] r = readPacket(in);
        // The response starts with the client's four flag bytes, low byte first; bytes 4 to 31 are
        // skipped.
        int clientCaps = (r[0] & 0xff) | (r[1] & 0xff) << 8 | (r[2] & 0xff) << 16 | (r[3] & 0xff) << 24;
        int pos = 32;
        String user = readNulText(r, pos);
        pos += user.getBytes(StandardCharsets.UTF_8).length + 1;
        // One-byte length, so the auth data is 0..255 bytes.
        int authLength = r[pos++] & 0xff;
        byte[] auth = Arrays.copyOfRange(r, pos, pos + authLength);
        pos += authLength;
        String database = null;
        // The database and plugin name are read only when the client's flags announce them and
        // bytes remain.
        if ((clientCaps & 0x8) != 0 && pos < r.length)
        {
            database = readNulText(r, pos);
            pos += database.getBytes(StandardCharsets.UTF_8).length + 1;
        }
        String plugin = (clientCaps & 0x80000) != 0 && pos < r.length ? readNulText(r, pos) : AUTH_PLUGIN;
        // Sequence of the final reply: greeting 0, client response 1, reply 2. After a plugin
        // switch, the switch request takes 2, the client's answer 3 and the reply 4.
        int seq = 2;
        if (!AUTH_PLUGIN.equals(plugin))
        {
            ByteArrayOutputStream sw = new ByteArrayOutputStream();
            sw.write(0xfe);
            sw.writeBytes((AUTH_PLUGIN + "\0").getBytes(StandardCharsets.US_ASCII));
            sw.writeBytes(scramble);
            sw.write(0);
            os.write(ResponseEncoder.packet(seq, sw.toByteArray()));
            os.flush();
            // The whole answer packet is taken as the auth data.
            auth = readPacket(in);
            seq += 2;
        }
        String host = socket.getInetAddress().getHostAddress();
        String password = server.settings.password(user);
        // A user with no configured password is always denied; an empty password expects empty
        // auth data (see scramble()).
        if (password == null || !Arrays.equals(auth, scramble(password, scramble)))
        {
            String text = "Access denied for user '" + user + "'@'" + host + "' (using password: " + (auth.length > 0 ? "YES" : "NO") + ")";
            server.context.log(0, id, text);
            byte[] error = ResponseEncoder.encodeError(10, ErrorCode.LOGIN_DENIED.withMessage(text), StandardCharsets.UTF_8);
            // Header byte 3 is the sequence number; it is overwritten to follow this exchange.
            error[3] = (byte) seq;
            os.write(error);
            os.flush();
            return false;
        }
        login = new Login(new User(user, host));
        // the default database is selected as COM_INIT_DB selects it; its OK or error answers the login
        if (!ConfigUtil.isEmpty(database))
            answer(new ClientPacket(((char) CommandType.COM_INIT_DB.code + database).getBytes(StandardCharsets.UTF_8)));
        // With no default database, or one that wrote no answer, a plain OK answers the login.
        byte[] reply = out.size() > 0 ? out.toByteArray() : ResponseEncoder.encodeOk(seq, 0);
        out.reset();
        reply[3] = (byte) seq;
        os.write(reply);
        os.flush();
        // A reply whose first payload byte is 0xff counts as a failed login, so an error from the
        // default database ends the session once it is sent.
        return reply[4] != (byte) 0xff;
    }

    private static byte[] scramble(String password, byte[] seed)
    {
        if (password.isEmpty())
            return new byte[0];
        try
        {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] stage1 = sha1.digest(password.getBytes(StandardCharsets.UTF_8));
            byte[] stage2 = sha1.digest(stage1);
            // digest() resets the digest, so the mask is SHA-1 over the seed followed by
            // SHA-1(SHA-1(password)).
            sha1.update(seed);
            byte[] mask = sha1.digest(stage2);
            // Result: SHA-1(password) XOR the mask, 20 bytes.
            for (int i = 0; i < stage1.length; i++)
                stage1[i] ^= mask[i];
            return stage1;
        }
        catch (java.security.NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads UTF-8 text up to the next 0 byte, or to the end of the data.
     */
    private static String readNulText(byte[] data, int pos)
    {
        int end = pos;
        while (end < data.length && data[end] != 0)
            end++;
        return new String(data, pos, end - pos, StandardCharsets.UTF_8);
    }

    private static byte[] readPacket(InputStream in) throws IOException
    {
        // Header: a 3-byte payload length, low byte first, then a sequence byte that is read and
        // dropped.
        byte[] header = in.readNBytes(4);
        if (header.length < 4)
            throw new IOException("client went away");
        // Bytes 05 01 00 give a length of 261.
        int length = (header[0] & 0xff) | (header[1] & 0xff) << 8 | (header[2] & 0xff) << 16;
        byte[] payload = in.readNBytes(length);
        if (payload.length < length)
            throw new IOException("client went away");
        return payload;
    }
}
