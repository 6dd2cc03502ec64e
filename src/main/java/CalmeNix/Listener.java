package CalmeNix;

/**
 * Receives the events of the engine, passed on by a CallbackAdapter (see Callback).
 */
public interface Listener
{
	/** The status of the command. */
	void statusChanged(int status);

	/** An error: its code and text. */
	void messageReceived(int code, String message);

	/** The server status flags. */
	void flagsReceived(int status, int warnings, boolean[] flags);

	/** A column's name and full name. */
	void pairReceived(String name, String fullName);

	/** The command run. */
	void tripleReceived(int command, String label, String text);

	/** The range of rows sent. */
	void rangeReceived(int command, long first, long end, int limit);

	/** The answer's packets. */
	void blobReceived(byte[] data, String label, String argument, String charset, boolean[] flags);

	/** The first value. */
	void textReceived(String text);

	/** The row count. */
	void countReceived(int count);

	/** A row. */
	void dataReceived(int count, long index, int bitmap, byte[] data);
}
