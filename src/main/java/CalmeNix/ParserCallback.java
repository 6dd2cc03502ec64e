package CalmeNix;

/**
 * The events that the Evaluator fires while it evaluates an expression.
 */
public interface ParserCallback
{
	/** The status: 0 and the value's column name, or the error code and text. */
	void notifyStatus(int statusCode, String statusMessage);

	/** The value, as UTF-8 bytes. */
	void notifyData(byte[] buffer);

	/** An error: its code, name, number, the expression, message, description and category. */
	void notifyEvent(int eventCode, String eventClass, int errorNumber, String whatFailed, String errorMessage,
			String description, int type);
}
