package CalmeNix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs back-end commands in-process on a session of this server and fires the result of each
 * as events to its callback (see Callback).
 */
public class Engine
{
	/** True while the owner sets the engine up. */
	public boolean configuring;

	private final Callback callback;
	private boolean debugMode;
	private boolean strict;
	private String prefix = "";
	private String suffix = "";
	private int maxRows;
	private int level;
	private int timeout = 60;
	private Session session;

	/** Constructs an engine for the callback; the owner is not used. */
	public Engine(Callback callback, Object owner) throws ProcessingException
	{
		this.callback = callback;
	}

	/** Sets whether the statements run are written to the server log (log level at least 2). */
	public void setDebugMode(boolean debugMode)
	{
		this.debugMode = debugMode;
	}

	/** Sets the text put before each command body. */
	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	/** Sets the text put after each command body. */
	public void setSuffix(String suffix)
	{
		this.suffix = suffix;
	}

	/** Sets the most rows sent, 0 for all. */
	public void setMode(int maxRows)
	{
		this.maxRows = maxRows;
	}

	/** Sets whether an error result is also thrown. */
	public void setStrict(boolean strict)
	{
		this.strict = strict;
	}

	/** Sets the server's log level (0 errors to 3 details), read when the first command runs. */
	public void setLevel(int level)
	{
		this.level = level;
	}

	/** Sets the command timeout in seconds (0 for none); past it the command fails with 3024. */
	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	/** Runs a command and fires its result as events. */
	public void execute(Command command) throws ProcessingException
	{
		run(command.method, prefix + command.getBody() + suffix, command.label, command.args);
	}

	/** Runs a query and returns its first value as text (null when it has no rows). */
	public String queryString(String sql) throws ProcessingException
	{
		return run(Command.QUERY, sql, "", "");
	}

	private String run(int method, String body, String label, String args) throws ProcessingException
	{
		// The session and server start on the first command only, so the log level is read only
		// then.
		if (session == null)
			try
			{
				Settings settings = Settings.read(null);
				// Debug mode raises the log level to at least 2.
				settings.properties.setProperty("loglevel", String.valueOf(debugMode ? Math.max(level, 2) : level));
				session = new Session(new Server(settings), settings.properties.getProperty("engine.user"));
			}
			catch (Exception e)
			{
				throw new ProcessingException(300, "Could not start the server: " + ConfigUtil.describe(e));
			}
		callback.onTriple(method, label, body);
		Session running = session;
		// Cleared so that the answer holds only this command's packets.
		running.getOutputStream().reset();
		// The packet is the method byte, then the body, then a NUL and the arguments when there
		// are any.
		Thread thread = new Thread(() -> running.answer(new ClientPacket(((char) method + body
				+ (ConfigUtil.isEmpty(args) ? "" : "\0" + args)).getBytes(StandardCharsets.UTF_8))));
		thread.start();
		try
		{
			// A timeout of 0 waits without limit.
			thread.join(timeout * 1000L);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		if (thread.isAlive())
		{
			// The timed-out thread keeps running on the old session; the next command starts a new
			// one.
			session = null;
			return fail(3024, "Query execution was interrupted, maximum statement execution time exceeded");
		}
		byte[] answer = running.getOutputStream().toByteArray();
		List<ByteBuffer> packets = new ArrayList<>();
		// Each packet has a 3-byte little-endian length and a sequence byte, e.g. 05 00 00 01 is 5
		// bytes of payload. The loop stops when fewer than 4 bytes remain.
		for (int p = 0, len; p + 4 <= answer.length; p += 4 + len)
		{
			len = (answer[p] & 0xff) | (answer[p + 1] & 0xff) << 8 | (answer[p + 2] & 0xff) << 16;
			packets.add(ByteBuffer.wrap(answer, p + 4, len).slice().order(ByteOrder.LITTLE_ENDIAN));
		}
		// An empty answer has no first packet, and this throws.
		ByteBuffer first = packets.get(0);
		// 0xff starts an error packet and 0 an OK packet; any other value starts a result set.
		boolean error = (first.get(0) & 0xff) == 0xff;
		boolean rows = !error && first.get(0) != 0;
		callback.onBlob(answer, label, args, running.getCharset().name(), new boolean[] { error, rows });
		if (error)
			return fail(first.getShort(1) & 0xffff, new String(answer, first.arrayOffset() + 9, first.limit() - 9, running.getCharset()));
		String value = null;
		long count = 0;
		ByteBuffer end = first;
		if (rows)
		{
			// Method 4 answers with column definitions alone, with no column-count packet before
			// them.
			int i = method == 4 ? 0 : 1;
			int columns = 0;
			for (; !isEof(packets.get(i)); i++, columns++)
			{
				String[] texts = new String[5];
				for (int t = 0; t < 5; t++)
					texts[t] = readText(packets.get(i));
				// The column texts are read in order as catalog, schema, table, original table and
				// name.
				callback.onPair(texts[4], (texts[1].isEmpty() ? "" : texts[1] + ".") + (texts[2].isEmpty() ? "" : texts[2] + ".") + texts[4]);
			}
			// For method 4 the count is the number of columns.
			count = method == 4 ? columns : 0;
			while (method != 4 && !isEof(packets.get(++i)))
			{
				StringBuilder data = new StringBuilder();
				int bitmap = 0;
				for (int c = 0; c < columns; c++)
				{
					String text = readText(packets.get(i));
					bitmap |= text == null ? 1 << c : 0;
					data.append(c == 0 ? "" : "\t").append(text == null ? "" : text);
					value = count == 0 && c == 0 ? text : value;
				}
				// Rows past maxRows are still counted but not sent.
				if (maxRows == 0 || count < maxRows)
					callback.onData(columns, count, bitmap, data.toString().getBytes(StandardCharsets.UTF_8));
				count++;
			}
			end = packets.get(i);
			// In the EOF packet, warnings come before status; in the OK packet, status comes
			// before warnings, hence the swapped offsets below.
			end.position(1);
			if (value != null)
				callback.onText(value);
			callback.onRange(method, 0, maxRows == 0 ? count : Math.min(count, maxRows), maxRows);
		}
		else
		{
			first.position(1);
			count = readLength(first);
			// Skips the last insert id, so that status and warnings follow.
			readLength(first);
		}
		int status = end.getShort(end.position() + (rows ? 2 : 0)) & 0xffff;
		int warnings = end.getShort(end.position() + (rows ? 0 : 2)) & 0xffff;
		callback.onCount((int) count);
		boolean[] flags = new boolean[16];
		for (int b = 0; b < 16; b++)
			flags[b] = (status >> b & 1) != 0;
		callback.onFlags(status, warnings, flags);
		callback.onStatus(0);
		return value;
	}

	private String fail(int code, String text) throws ProcessingException
	{
		callback.onMessage(code, text);
		callback.onStatus(code);
		if (strict)
			throw new ProcessingException(code, text);
		return null;
	}

	private static boolean isEof(ByteBuffer packet)
	{
		// A row may also start with 0xfe; only a packet shorter than 9 bytes is EOF.
		return (packet.get(0) & 0xff) == 0xfe && packet.limit() < 9;
	}

	private static long readLength(ByteBuffer b)
	{
		int first = b.get() & 0xff;
		// Length-encoded integer: below 0xfb it is the byte itself; 0xfc is followed by 2 bytes,
		// 0xfd by 3 and otherwise 8. e.g. fc 2c 01 is 300.
		return first < 0xfb ? first : first == 0xfc ? b.getShort() & 0xffff
				: first == 0xfd ? (b.getShort() & 0xffff) | (b.get() & 0xff) << 16 : b.getLong();
	}

	private static String readText(ByteBuffer b)
	{
		// 0xfb marks a NULL value and is consumed.
		if ((b.get(b.position()) & 0xff) == 0xfb)
		{
			b.get();
			return null;
		}
		byte[] data = new byte[(int) readLength(b)];
		b.get(data);
		return new String(data, StandardCharsets.UTF_8);
	}
}
