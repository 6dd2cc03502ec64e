package CalmeNix;

/**
 * The events that a ProtocolWriter fires while it writes the log.
 */
public interface LogListener
{
  /** The writer's status: 1 while a line is written, 0 after. */
  void onStatus(int code);

  /** A text message was logged. */
  void onMessage(int code, String message);

  /** The secure and compressed flags changed: the mode, the flag count and the flags. */
  void onFlags(int code, int count, boolean[] flags);

  /** A command was run on the writer: its name and argument. */
  void onCommand(String operation, String args);

  /** An entry was logged: its type, operation and number. */
  void onOperation(int code, String operation, String args);

  /** The first line: the log version, the process id, the thread id and the GMT offset in minutes. */
  void onProcessInfo(int code, long processId, long threadId, int gmtOffset);

  /** An entry's data: its bytes, operation, number, text and the secure and compressed flags. */
  void onPayload(byte[] bytes, String operation, String number, String text, boolean[] flags);

  /** A line was written. */
  void onStatement(String statement);

  /** The number of lines written so far. */
  void onValue(int value);

  /** A line's bytes: its number, its length, its entry type and its bytes. */
  void onData(int line, long length, int type, byte[] bytes);
}
