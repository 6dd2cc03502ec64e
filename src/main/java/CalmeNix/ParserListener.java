package CalmeNix;

/**
 * Receives the Evaluator's events, forwarded by a ParserHandler.
 */
public interface ParserListener
{
	/**
	 * The status of the evaluation.
	 */
	void onStatus(int statusCode, String statusMessage);

	/**
	 * The value, as UTF-8 bytes.
	 */
	void onData(byte[] buffer);

	/**
	 * An error event.
	 */
	void onEvent(int eventCode, String eventClass, int errorNumber, String whatFailed, String errorMessage,
			String description, int type);
}
