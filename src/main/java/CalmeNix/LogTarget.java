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
  void flags(int code, int a_length, boolean[] additional);

  /** A command was run on the writer. */
  void command(String operation, String args);

  /** An entry was logged. */
  void operation(int code, String operation, String args);

  /** The log output was opened. */
  void processInfo(int code, long serverProcess, long clientPid, int gmt_offset);

  /** An entry's data. */
  void payload(byte[] bufsize, String payload_length, String a_length, String additional, boolean[] flagtype);

  /** A line was written. */
  void statement(String statement);

  /** The number of lines written. */
  void value(int value);

  /** A line's bytes. */
  void data(int idx, long type, int flags, byte[] time);
}
