package CalmeNix;

/**
 * The events that the engine fires while it runs a command.
 */
public interface Callback
{
	/**
	 * The status of the command: 0 for success, or the error code.
	 */
	void onStatus(int status);

	/**
	 * A message of the given type: an error text, or a notice.
	 */
	void onMessage(int type, String message);

	/**
	 * The server status flags of the result.
	 */
	void onFlags(int status, int extended, boolean[] flags);

	/**
	 * A column of the result: its name and full name.
	 */
	void onPair(String name, String fullName);

	/**
	 * A column of the result with its type.
	 */
	void onTriple(int type, String name, String fullName);

	/**
	 * A range of values.
	 */
	void onRange(int id, long min, long max, int block);

	/**
	 * A binary value.
	 */
	void onBlob(byte[] data, String filer, String checker, String encoder, boolean[] flags);

	/**
	 * A text value.
	 */
	void onText(String text);

	/**
	 * The number of rows of the result.
	 */
	void onCount(int count);

	/**
	 * A row of the result with its null bitmap.
	 */
	void onData(int count, long index, int bitmap, byte[] data);
}
