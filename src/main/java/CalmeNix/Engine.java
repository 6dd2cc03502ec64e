package CalmeNix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs back-end commands in-process on a session of this server and fires
 * the result of each as events to its callback.
 */
public class Engine
{
	/** True while the owner sets the engine up; no events are fired then. */
	public boolean configuring = false;

	private final Callback callback;
	private final Object owner;
	private boolean debugMode;
	private boolean strict;
	private String prefix = "";
	private String suffix = "";
	private int mode;
	private int level;
	private int timeout = 60;
	private Session session;

	/**
	 * Constructs an engine.
	 *
	 * @param callback The receiver of the events
	 * @param owner    The object the engine works for
	 */
	public Engine(Callback callback, Object owner) throws ProcessingException
	{
		this.callback = callback;
		this.owner = owner;
	}

	/**
	 * Sets whether the statements run are written to the server log (log level at least 2).
	 */
	public void setDebugMode(boolean debugMode)
	{
		this.debugMode = debugMode;
	}

	/**
	 * Sets the text put before each command body.
	 */
	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	/**
	 * Sets the text put after each command body.
	 */
	public void setSuffix(String suffix)
	{
		this.suffix = suffix;
	}

	/**
	 * Sets the result mode: 0 sends all rows, otherwise the most rows sent.
	 */
	public void setMode(int mode)
	{
		this.mode = mode;
	}

	/**
	 * Sets whether an error result is also thrown as a ProcessingException.
	 */
	public void setStrict(boolean strict)
	{
		this.strict = strict;
	}

	/**
	 * Sets the log level of the engine's server (0 errors, 1 information, 2 statements, 3 details),
	 * read with the debug mode when the first command runs.
	 */
	public void setLevel(int level)
	{
		this.level = level;
	}

	/**
	 * Sets the command timeout in seconds (0 for none); a command that runs longer gives error 3024.
	 */
	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	/**
	 * Runs a command and fires its result as events: onTriple (the command number, label and text),
	 * onPair (each column's name and full name), onData (each row sent: column count, row index, null
	 * bitmap with bit i for column i, the values as tab-separated text), onText (the first value),
	 * onCount (the rows of the result, or the rows changed), onRange (the command number, the first
	 * and the past-the-last index of the rows sent, the row limit), onFlags (the server status flags,
	 * the warning count and the 16 status bits), onBlob (the answer's packets, the label, the argument,
	 * the character set and whether it is an error and a result set), onMessage (an error's code and
	 * text) and onStatus (0, or the error code).
	 */
	public void execute(Command command) throws ProcessingException
	{
		String body = prefix + command.getBody() + suffix;
		run(command.getMethod(), body, command.getLabel(), command.getArgs());
	}

	/**
	 * Runs a query and returns its first value as text (null when it has no rows).
	 */
	public String queryString(String sql) throws ProcessingException
	{
		return run(Command.QUERY, sql, "", "");
	}

	private String run(int method, String body, String label, String args) throws ProcessingException
	{
		try
		{
			if (session == null)
			{
				Settings settings = Settings.read(null);
				settings.properties.setProperty("loglevel", String.valueOf(debugMode ? Math.max(level, 2) : level));
				session = new Session(new Server(settings), settings.properties.getProperty("engine.user"));
			}
		}
		catch (Exception e)
		{
			throw new ProcessingException(300, "Could not start the server: " + ConfigUtil.describe(e));
		}
		callback.onTriple(method, label, body);
		Session running = session;
		running.getOutputStream().reset();
		Thread thread = new Thread(() -> running.answer(new ClientPacket(((char) method + body
				+ (ConfigUtil.isEmpty(args) ? "" : "\0" + args)).getBytes(StandardCharsets.UTF_8))));
		thread.start();
		try
		{
			thread.join(timeout * 1000L);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		if (thread.isAlive())
		{
			session = null;
			return fail(3024, "Query execution was interrupted, maximum statement execution time exceeded");
		}
		byte[] answer = running.getOutputStream().toByteArray();
		List<ByteBuffer> packets = new ArrayList<>();
		for (int p = 0; p + 4 <= answer.length; p += 4 + packets.get(packets.size() - 1).limit())
		{
			packets.add(ByteBuffer.wrap(answer, p + 4, (answer[p] & 0xff) | (answer[p + 1] & 0xff) << 8 | (answer[p + 2] & 0xff) << 16).slice().order(ByteOrder.LITTLE_ENDIAN));
		}
		ByteBuffer first = packets.get(0);
		boolean error = (first.get(0) & 0xff) == 0xff;
		boolean rows = !error && first.get(0) != 0;
		callback.onBlob(answer, label, args, running.getCharset().name(), new boolean[] { error, rows });
		if (error)
		{
			String text = new String(answer, first.arrayOffset() + 9, first.limit() - 9, running.getCharset());
			return fail(first.getShort(1) & 0xffff, text);
		}
		String value = null;
		long count;
		int status;
		int warnings;
		if (rows)
		{
			int i = method == 4 ? 0 : 1;
			int columns = 0;
			for (; !isEof(packets.get(i)); i++, columns++)
			{
				ByteBuffer column = packets.get(i);
				String[] texts = new String[6];
				for (int t = 0; t < 6; t++)
				{
					texts[t] = readText(column);
				}
				callback.onPair(texts[4], (texts[1].isEmpty() ? "" : texts[1] + ".") + (texts[2].isEmpty() ? "" : texts[2] + ".") + texts[4]);
			}
			count = method == 4 ? columns : 0;
			while (method != 4 && !isEof(packets.get(++i)))
			{
				ByteBuffer row = packets.get(i);
				StringBuilder data = new StringBuilder();
				int bitmap = 0;
				for (int c = 0; c < columns; c++)
				{
					String text = readText(row);
					bitmap |= text == null ? 1 << c : 0;
					data.append(c == 0 ? "" : "\t").append(text == null ? "" : text);
					value = count == 0 && c == 0 ? text : value;
				}
				if (mode == 0 || count < mode)
				{
					callback.onData(columns, count, bitmap, data.toString().getBytes(StandardCharsets.UTF_8));
				}
				count++;
			}
			ByteBuffer end = packets.get(i);
			warnings = end.getShort(1) & 0xffff;
			status = end.getShort(3) & 0xffff;
			if (value != null)
			{
				callback.onText(value);
			}
			callback.onRange(method, 0, mode == 0 ? count : Math.min(count, mode), mode);
		}
		else
		{
			first.position(1);
			count = readLength(first);
			readLength(first);
			status = first.getShort() & 0xffff;
			warnings = first.getShort() & 0xffff;
		}
		callback.onCount((int) count);
		boolean[] flags = new boolean[16];
		for (int b = 0; b < 16; b++)
		{
			flags[b] = (status >> b & 1) != 0;
		}
		callback.onFlags(status, warnings, flags);
		callback.onStatus(0);
		return value;
	}

	private String fail(int code, String text) throws ProcessingException
	{
		callback.onMessage(code, text);
		callback.onStatus(code);
		if (strict)
		{
			throw new ProcessingException(code, text);
		}
		return null;
	}

	private static boolean isEof(ByteBuffer packet)
	{
		return (packet.get(0) & 0xff) == 0xfe && packet.limit() < 9;
	}

	private static long readLength(ByteBuffer b)
	{
		int first = b.get() & 0xff;
		return first < 0xfb ? first : first == 0xfc ? b.getShort() & 0xffff
				: first == 0xfd ? (b.getShort() & 0xffff) | (b.get() & 0xff) << 16 : b.getLong();
	}

	private static String readText(ByteBuffer b)
	{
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
