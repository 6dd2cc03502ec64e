package CalmeNix;

/**
 * A log text (type -1, no operation), or a log entry with its type, operation, number and data.
 */
public class LogMessage
{
  final int type;
  final String operation;
  final String number;
  final String data;

  /** Constructs a text message. */
  public LogMessage(String text)
  {
    this(-1, null, null, text);
  }

  /** Constructs an entry. */
  public LogMessage(int type, String operation, String number, String data)
  {
    this.type = type;
    this.operation = operation;
    this.number = number;
    this.data = data;
  }
}
