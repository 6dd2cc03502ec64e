package CalmeNix;

/**
 * Receives the Evaluator's events, passed on by a ParserHandler (see ParserCallback).
 */
public interface ParserListener
{
	/** The status. */
	void onStatus(int statusCode, String statusMessage);

	/** The value, as UTF-8 bytes. */
	void onData(byte[] buffer);

	/** An error. */
	void onEvent(int eventCode, String eventClass, int errorNumber, String whatFailed, String errorMessage,
			String description, int type);
}
