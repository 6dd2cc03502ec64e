package CalmeNix;

/**
 * The events that the Evaluator fires while it evaluates an expression.
 */
public interface ParserCallback
{
	/**
	 * The status of the evaluation: 0 for success, or the error code, with its text.
	 */
	void notifyStatus(int statusCode, String statusMessage);

	/**
	 * The value, as UTF-8 bytes.
	 */
	void notifyData(byte[] buffer);

	/**
	 * An error event: its code, class, number, what failed, message, description and type.
	 */
	void notifyEvent(int eventCode, String eventClass, int errorNumber, String whatFailed, String errorMessage,
			String description, int type);
}
