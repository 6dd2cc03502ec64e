package CalmeNix;

/**
 * The events that the engine fires while it runs a command.
 */
public interface Callback
{
	/** The status: 0, or the error code. */
	void onStatus(int status);

	/** An error's code and text. */
	void onMessage(int code, String message);

	/** The server status flags, warning count and status bits. */
	void onFlags(int status, int warnings, boolean[] flags);

	/** A column's name and full name. */
	void onPair(String name, String fullName);

	/** The command number, label and text. */
	void onTriple(int command, String label, String text);

	/** The command number, first and end index of the rows sent, the row limit. */
	void onRange(int command, long first, long end, int limit);

	/** The answer's packets, label, argument, character set, error and result-set flags. */
	void onBlob(byte[] data, String label, String argument, String charset, boolean[] flags);

	/** The first value. */
	void onText(String text);

	/** The row count, or the rows changed. */
	void onCount(int count);

	/** A row: column count, index, null bitmap and tab-separated values. */
	void onData(int count, long index, int bitmap, byte[] data);
}
