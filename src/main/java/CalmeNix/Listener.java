package CalmeNix;

/**
 * Receives the events of the engine, forwarded by a CallbackAdapter.
 */
public interface Listener
{
	/**
	 * The status of the command changed.
	 */
	void statusChanged(int status);

	/**
	 * A message was received.
	 */
	void messageReceived(int type, String message);

	/**
	 * Status flags were received.
	 */
	void flagsReceived(int status, int extended, boolean[] flags);

	/**
	 * A name and full name were received.
	 */
	void pairReceived(String name, String fullName);

	/**
	 * A typed name and full name were received.
	 */
	void tripleReceived(int type, String name, String fullName);

	/**
	 * A range was received.
	 */
	void rangeReceived(int id, long min, long max, int block);

	/**
	 * A binary value was received.
	 */
	void blobReceived(byte[] data, String filer, String checker, String encoder, boolean[] flags);

	/**
	 * A text was received.
	 */
	void textReceived(String text);

	/**
	 * A count was received.
	 */
	void countReceived(int count);

	/**
	 * A row was received.
	 */
	void dataReceived(int count, long index, int bitmap, byte[] data);
}
