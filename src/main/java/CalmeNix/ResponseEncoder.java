/*
 * Builds the byte packets a MySQL-protocol server sends: each encoder writes its payload into a
 * ByteArrayOutputStream and hands it to packet, which adds the length and sequence number. Callers
 * choose the sequence number, except in encodeError, which uses 1; writeLength and writeText give
 * the length-encoded integers and strings.
 */
package CalmeNix;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Encodes the MySQL protocol's server packets.
 */
final class ResponseEncoder
{
    private ResponseEncoder()
    {
    }

    /**
     * Wraps a payload in a packet with its length and sequence number.
     */
    public static byte[] packet(int seq, byte[] payload)
    {
        // The header is the payload length as three little-endian bytes, then the sequence byte; a
        // 5-byte payload with seq 3 gets 05 00 00 03.
        byte[] p = new byte[payload.length + 4];
        p[0] = (byte) payload.length;
        p[1] = (byte) (payload.length >> 8);
        p[2] = (byte) (payload.length >> 16);
        p[3] = (byte) seq;
        System.arraycopy(payload, 0, p, 4, payload.length);
        return p;
    }

    /**
     * Encodes an error packet, the first answer to a command.
     */
    public static byte[] encodeError(int protocolVersion, ErrorMessage error, Charset charset)
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0xff);
        b.write(error.code & 0xff);
        b.write(error.code >> 8);
        // The '#' marker and SQL state are written only for protocol version 10 or later.
        if (protocolVersion >= 10)
        {
            b.write('#');
            b.writeBytes(error.sqlState.getBytes(StandardCharsets.US_ASCII));
        }
        // String.valueOf turns a null message into the text null instead of throwing.
        b.writeBytes(String.valueOf(error.message).getBytes(charset));
        return packet(1, b.toByteArray());
    }

    /**
     * Encodes an OK packet.
     */
    public static byte[] encodeOk(int seq, long affectedRows)
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0);
        writeLength(b, affectedRows);
        writeLength(b, 0);
        b.write(2);
        b.write(0);
        b.write(0);
        b.write(0);
        return packet(seq, b.toByteArray());
    }

    /**
     * Encodes an EOF packet.
     */
    public static byte[] encodeEof(int seq)
    {
        return packet(seq, new byte[] { (byte) 0xfe, 0, 0, 2, 0 });
    }

    /**
     * Encodes a column definition (protocol 4.1); the default value is added for COM_FIELD_LIST.
     */
    public static byte[] encodeColumn(int seq, String schema, String table, String name, int type, boolean fieldList)
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        writeText(b, "def");
        writeText(b, schema);
        writeText(b, table);
        writeText(b, table);
        writeText(b, name);
        writeText(b, name);
        b.write(0x0c);
        b.write(33);
        b.write(0);
        b.writeBytes(new byte[] { (byte) 0xff, (byte) 0xff, 0, 0 });
        b.write(type);
        b.writeBytes(new byte[] { 0, 0, (byte) (type == 0xfd ? 0 : 0x1f), 0, 0 });
        if (fieldList)
            b.write(0xfb);
        return packet(seq, b.toByteArray());
    }

    /**
     * Encodes a text-protocol row.
     */
    public static byte[] encodeRow(int seq, Object[] row, Charset charset)
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (Object v : row)
        {
            // A null value is sent as the single byte 0xfb with no length, which text-protocol
            // rows reserve for NULL.
            if (v == null)
            {
                b.write(0xfb);
                continue;
            }
            // Byte arrays are sent as they are; anything else is sent as its string form in the
            // session charset.
            byte[] data = v instanceof byte[] ? (byte[]) v : String.valueOf(v).getBytes(charset);
            writeLength(b, data.length);
            b.writeBytes(data);
        }
        return packet(seq, b.toByteArray());
    }

    /**
     * Returns the column type for a value: LONGLONG, DOUBLE or VAR_STRING.
     */
    public static int typeOf(Object value)
    {
        // Long and Integer are tested before Number, so other numbers such as Double or BigDecimal
        // get the second type, and strings, byte arrays and null get VAR_STRING.
        if (value instanceof Long || value instanceof Integer)
            return 0x08;
        if (value instanceof Number)
            return 0x05;
        return 0xfd;
    }

    private static void writeText(ByteArrayOutputStream b, String s)
    {
        // Null is written as an empty string, and these names use UTF-8 whatever charset the rows
        // use.
        byte[] data = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
        writeLength(b, data.length);
        b.writeBytes(data);
    }

    private static void writeLength(ByteArrayOutputStream b, long n)
    {
        // Values under 251 take one byte; 300 becomes 0xfc 0x2c 0x01, a marker followed by two
        // little-endian bytes.
        if (n < 251)
        {
            b.write((int) n);
        }
        else if (n < 65536)
        {
            b.write(0xfc);
            b.write((int) n);
            b.write((int) (n >> 8));
        }
        else
        {
            b.write(0xfd);
            b.write((int) n);
            b.write((int) (n >> 8));
            b.write((int) (n >> 16));
        }
    }
}
