package CalmeNix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The server as a MySQL client sees it.
 */
class ServerTest
{
    static int port;

    @BeforeAll
    static void start() throws Exception
    {
        Properties p = new Properties();
        p.load(Server.class.getResourceAsStream("/backend.properties"));
        Server server = new Server(new Settings(p));
        ServerSocket listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        port = listener.getLocalPort();
        Thread t = new Thread(() -> {
            try
            {
                server.serve(listener);
            }
            catch (Exception e)
            {
                throw new IllegalStateException(e);
            }
        });
        t.setDaemon(true);
        t.start();
    }

    static Connection connect(String user, String database) throws SQLException
    {
        return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + port + "/" + database, user, user.equals("guest") ? "" : user);
    }

    static String first(Connection c, String sql) throws SQLException
    {
        try (ResultSet rs = c.createStatement().executeQuery(sql))
        {
            rs.next();
            StringBuilder b = new StringBuilder(rs.getString(1));
            for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++)
                b.append('|').append(rs.getString(i));
            return b.toString();
        }
    }

    @Test
    void loginUsePingQuit() throws Exception
    {
        try (Connection c = connect("admin", ""))
        {
            c.setCatalog("OracleServiceCloud");
            assertTrue(c.isValid(2));
            SQLException e = assertThrows(SQLException.class, () -> c.setCatalog("nosuchdb"));
            assertEquals("Unknown database 'nosuchdb'.", e.getMessage().replaceAll("^\\(conn=\\d+\\) ", ""));
        }
        assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + port + "/", "admin", "wrong"));
        assertTrue(assertThrows(SQLException.class, () -> connect("admin", "nosuchdb")).getMessage().endsWith("Unknown database 'nosuchdb'."));
    }

    @Test
    void scalarFunctionsThroughSql() throws Exception
    {
        try (Connection c = connect("guest", ""))
        {
            assertEquals("cba|3.141593|A|739251", first(c, "SELECT REVERSE('abc'), PI(), NCHAR(65), TO_DAYS('2024-01-01')"));
            SQLException e = assertThrows(SQLException.class, () -> first(c, "SELECT REGEXP_REPLACE('abc', 'b', 'x', 1, 0, 'q')"));
            assertTrue(e.getMessage().contains("q"), e.getMessage());
        }
    }

    @Test
    void tableWithoutRuleIsDenied() throws Exception
    {
        try (Connection c = connect("guest", ""))
        {
            SQLException e = assertThrows(SQLException.class, () -> first(c, "SELECT id FROM OracleServiceCloud.incidents"));
            assertTrue(e.getMessage().endsWith("Access denied for user 'guest'@'127.0.0.1'. The user guest does not have the permission for incidents"), e.getMessage());
        }
    }

    @Test
    void fieldListWithoutRuleIsDenied() throws Exception
    {
        List<byte[]> answer = fieldList(port, "alice", "incidents");
        assertEquals((byte) 0xff, answer.get(0)[0]);
        String text = new String(answer.get(0), 9, answer.get(0).length - 9, StandardCharsets.UTF_8);
        assertEquals("Access denied for user 'alice'@'127.0.0.1'. The user alice does not have the permission for COM_FIELD_LIST incidents", text);
    }

    /**
     * Logs in (password = user name) to OracleServiceCloud, sends COM_FIELD_LIST and returns the answer's packets.
     */
    static List<byte[]> fieldList(int port, String user, String table) throws Exception
    {
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port))
        {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] greeting = read(in);
            int nameEnd = 1;
            while (greeting[nameEnd] != 0)
                nameEnd++;
            byte[] seed = new byte[20];
            System.arraycopy(greeting, nameEnd + 5, seed, 0, 8);
            System.arraycopy(greeting, nameEnd + 32, seed, 8, 12);
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] stage1 = sha1.digest(user.getBytes(StandardCharsets.UTF_8));
            byte[] stage2 = sha1.digest(stage1);
            sha1.update(seed);
            byte[] mask = sha1.digest(stage2);
            for (int i = 0; i < 20; i++)
                stage1[i] ^= mask[i];
            ByteArrayOutputStream login = new ByteArrayOutputStream();
            login.write(new byte[] { 0x08, (byte) 0xa2 }, 0, 2);
            login.write(new byte[30], 0, 30);
            login.write((user + "\0").getBytes(StandardCharsets.US_ASCII));
            login.write(20);
            login.write(stage1);
            login.write("OracleServiceCloud\0".getBytes(StandardCharsets.US_ASCII));
            write(out, 1, login.toByteArray());
            assertEquals(0, read(in)[0]);
            write(out, 0, ("\u0004" + table + "\0").getBytes(StandardCharsets.US_ASCII));
            List<byte[]> answer = new ArrayList<byte[]>();
            do
                answer.add(read(in));
            while (answer.get(answer.size() - 1)[0] != (byte) 0xfe && answer.get(0)[0] != (byte) 0xff);
            return answer;
        }
    }

    static byte[] read(DataInputStream in) throws Exception
    {
        byte[] h = in.readNBytes(4);
        return in.readNBytes((h[0] & 0xff) | (h[1] & 0xff) << 8);
    }

    static void write(OutputStream out, int seq, byte[] payload) throws Exception
    {
        byte[] h = { (byte) payload.length, (byte) (payload.length >> 8), 0, (byte) seq };
        out.write(h);
        out.write(payload);
        out.flush();
    }
}
