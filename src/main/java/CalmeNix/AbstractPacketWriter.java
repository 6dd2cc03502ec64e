package CalmeNix;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

/**
 * A packet of numbered DER elements. On the wire: the tag, the length of the data (one byte, or
 * four when the tag has bit 0x10 set), then the data: a flags byte, the header element (NULL if
 * none) and each element enclosed in the context tag of its number.
 */
abstract class AbstractPacketWriter {
	private int tag = 0;
	private int flags = 0;
	private byte[] header = null;
	private TreeMap<Integer, byte[]> elements = new TreeMap<Integer, byte[]>();

	/**
	 * Sets the tag.
	 */
	public void setTag(int tag) {
		this.tag = tag;
	}

	/**
	 * Sets the header element.
	 */
	public void setHeader(byte[] header) {
		this.header = header;
	}

	/**
	 * Sets a flag bit.
	 */
	public void setFlag(int flag) {
		flags |= flag;
	}

	/**
	 * Gets whether a flag bit is set.
	 */
	public boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}

	/**
	 * Sets the element of a number (0 to 30).
	 */
	public void setValue(byte[] element, int index) {
		if ((index < 0) || (index > 30))
			throw new ProtocolException(290, "Invalid element number " + index + ".");
		elements.put(index, element);
	}

	/**
	 * Gets the element of a number, or null if it is not set.
	 */
	public byte[] getField(int index) {
		return elements.get(index);
	}

	/**
	 * Gets whether the packet has no elements.
	 */
	public boolean isEmpty() {
		return elements.isEmpty();
	}

	/**
	 * Copies the flags and the elements of another packet.
	 */
	public void copyFrom(AbstractPacketWriter packet) {
		flags = packet.flags;
		elements = new TreeMap<Integer, byte[]>(packet.elements);
	}

	/**
	 * Gets the data: the flags, the header and the elements.
	 */
	public byte[] getData() {
		PacketOutput out = new PacketOutput();
		out.write(flags);
		out.writeBytes((header == null) ? PacketOutput.element(5, new byte[0]) : header);
		for (Map.Entry<Integer, byte[]> entry : elements.entrySet())
			out.writeBytes(PacketOutput.element(0xA0 | entry.getKey(), entry.getValue()));
		return out.toByteArray();
	}

	/**
	 * Gets the size of the packet for a data length: tag, length field and data.
	 */
	public long computeSize(long length) {
		return 1 + (((tag & 0x10) != 0) ? 4 : 1) + length;
	}

	/**
	 * Writes the packet.
	 */
	public byte[] toBytes() {
		byte[] data = getData();
		boolean wide = (tag & 0x10) != 0;
		if (!wide && (data.length > 0xFF))
			throw new ProtocolException(290, "The packet data is too long for tag " + tag + ".");

		ByteBuffer out = ByteBuffer.allocate((int) computeSize(data.length)).put((byte) tag);
		if (wide)
			out.putInt(data.length);
		else
			out.put((byte) data.length);
		return out.put(data).array();
	}

	/**
	 * Reads a packet written by {@link #toBytes()} into this one.
	 */
	public void read(byte[] bytes) {
		tag = bytes[0] & 0xFF;
		int start = ((tag & 0x10) != 0) ? 5 : 2;
		int length = (bytes.length < start) ? -1 : ByteUtils.readInt(bytes, 1, start - 1);
		if ((length < 1) || ((start + length) > bytes.length))
			throw new ProtocolException(290, "The packet is truncated.");

		byte[] data = Arrays.copyOfRange(bytes, start, start + length);
		flags = data[0] & 0xFF;
		int[] element = next(data, 1);
		header = (element[0] == 5) ? null : Arrays.copyOfRange(data, 1, element[2]);
		elements.clear();
		for (int index = element[2]; index < data.length; index = element[2]) {
			element = next(data, index);
			elements.put(element[0] & 0x1F, Arrays.copyOfRange(data, element[1], element[2]));
		}
	}

	/**
	 * Creates an INTEGER element.
	 */
	public byte[] fromLong(long value) {
		return PacketOutput.element(2, BigInteger.valueOf(value).toByteArray());
	}

	/**
	 * Creates a BOOLEAN element.
	 */
	public byte[] fromBoolean(boolean value) {
		return PacketOutput.element(1, new byte[] { (byte) (value ? 0xFF : 0) });
	}

	/**
	 * Creates an OCTET STRING element.
	 */
	public byte[] fromBytes(byte[] value) {
		return PacketOutput.element(4, value);
	}

	/**
	 * Creates an OCTET STRING element of a string's UTF-8 bytes.
	 */
	public byte[] createString(String value) {
		return fromBytes(value.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Creates a UTF8String element.
	 */
	public byte[] createText(String value) {
		return PacketOutput.element(12, value.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Creates a SEQUENCE element of a table's names and values, as texts.
	 */
	public byte[] createTable(Hashtable<?, ?> table) {
		PacketOutput out = new PacketOutput();
		for (Map.Entry<?, ?> entry : table.entrySet()) {
			out.writeBytes(createText(String.valueOf(entry.getKey())));
			out.writeBytes(createText(String.valueOf(entry.getValue())));
		}
		return PacketOutput.element(48, out.toByteArray());
	}

	/**
	 * Reads an INTEGER element, or returns defaultValue if it is null.
	 */
	public long toLong(byte[] element, long defaultValue) {
		return (element == null) ? defaultValue : new BigInteger(valueOf(element)).longValue();
	}

	/**
	 * Reads a BOOLEAN element, or returns defaultValue if it is null.
	 */
	public boolean toBoolean(byte[] element, boolean defaultValue) {
		return (element == null) ? defaultValue : (valueOf(element)[0] != 0);
	}

	/**
	 * Reads a string or text element, or returns defaultValue if it is null.
	 */
	public String asString(byte[] element, String defaultValue) {
		return (element == null) ? defaultValue : new String(valueOf(element), StandardCharsets.UTF_8);
	}

	/**
	 * Reads a table element; empty if it is null.
	 */
	public Hashtable<String, String> asTable(byte[] element) {
		Hashtable<String, String> table = new Hashtable<String, String>();
		byte[] data = (element == null) ? new byte[0] : valueOf(element);
		for (int index = 0; index < data.length;) {
			int[] name = next(data, index);
			int[] value = next(data, name[2]);
			table.put(text(data, name), text(data, value));
			index = value[2];
		}
		return table;
	}

	private static String text(byte[] data, int[] element) {
		return new String(data, element[1], element[2] - element[1], StandardCharsets.UTF_8);
	}

	private static byte[] valueOf(byte[] element) {
		int[] header = next(element, 0);
		return Arrays.copyOfRange(element, header[1], header[2]);
	}

	private static int[] next(byte[] data, int index) {
		int[] element = AbstractPacket.element(data, index);
		if (element == null)
			throw new ProtocolException(290, "The packet is truncated.");
		return element;
	}
}
