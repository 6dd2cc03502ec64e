package CalmeNix;

/**
 * Receives the events of a ProtocolLogger.
 */
public interface LogTarget
{
  /**
   * The writer's status: 1 while a line is written, 0 after.
   */
  void status(int code);
  
  /**
   * A text message was logged.
   */
  void message(int code, String message);
  
  /**
   * The secure and compressed flags changed: the mode, the flag count and the flags.
   */
  void flags(int code, int a_length, boolean[] additional);
  
  /**
   * A command was run on the writer: its name and argument.
   */
  void command(String operation, String args);
  
  /**
   * An entry was logged: its type, operation and number.
   */
  void operation(int code, String operation, String args);
  
  /**
   * The log output was opened: the version, the process id, the thread id and the GMT offset in minutes.
   */
  void processInfo(int code, long serverProcess, long clientPid, int gmt_offset);
  
  /**
   * The data of an entry: its bytes, operation, number, text and the secure and compressed flags.
   */
  void payload(byte[] bufsize, String payload_length, String a_length, String additional, boolean[] flagtype);
  
  /**
   * A line was written.
   */
  void statement(String statement);
  
  /**
   * The number of lines written so far.
   */
  void value(int value);
  
  /**
   * The bytes of a line: its number, its length, its entry type and its bytes.
   */
  void data(int idx, long type, int flags, byte[] time);
}
