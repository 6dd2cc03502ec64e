package CalmeNix;

/**
 * A log text, or a log entry with its type, operation, number and data.
 */
public class LogMessage
{
  private final int type;
  private final String operation;
  private final String number;
  private final String data;

  /**
   * Constructs a text message.
   */
  public LogMessage(String text)
  {
    this(-1, null, null, text);
  }

  /**
   * Constructs an entry.
   */
  public LogMessage(int type, String operation, String number, String data)
  {
    this.type = type;
    this.operation = operation;
    this.number = number;
    this.data = data;
  }

  /**
   * Returns true for an entry, false for a text message.
   */
  public boolean isEntry()
  {
    return operation != null;
  }

  /**
   * Returns the entry type, or -1 for a text message.
   */
  public int getType()
  {
    return type;
  }

  /**
   * Returns the entry's operation.
   */
  public String getOperation()
  {
    return operation;
  }

  /**
   * Returns the entry's number.
   */
  public String getNumber()
  {
    return number;
  }

  /**
   * Returns the text, or the entry's data.
   */
  public String getData()
  {
    return data;
  }

  /**
   * Returns the text, or the entry as "type operation number data".
   */
  public String getText()
  {
    return isEntry() ? type + " " + operation + " " + number + " " + data : data;
  }
}
