package CalmeNix;

/**
 * Receives the events of a ProtocolLogger (see LogListener).
 */
public interface LogTarget
{
  /** The writer's status. */
  void status(int code);

  /** A text message was logged. */
  void message(int code, String message);

  /** The flags changed. */
  void flags(int code, int count, boolean[] flags);

  /** A command was run on the writer. */
  void command(String operation, String args);

  /** An entry was logged. */
  void operation(int code, String operation, String args);

  /** The log output was opened. */
  void processInfo(int code, long processId, long threadId, int gmtOffset);

  /** An entry's data. */
  void payload(byte[] bytes, String operation, String number, String text, boolean[] flags);

  /** A line was written. */
  void statement(String statement);

  /** The number of lines written. */
  void value(int value);

  /** A line's bytes. */
  void data(int line, long length, int type, byte[] bytes);
}
