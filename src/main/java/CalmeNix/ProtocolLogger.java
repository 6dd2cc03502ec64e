package CalmeNix;

/**
 * A logger that writes messages through a protocol writer and passes its events on to a log target.
 */
public class ProtocolLogger implements LogListener
{
  /** The protocol writer that writes log entries. */
  private ProtocolWriter writer = null;
  
  /** The log target that the events are forwarded to. */
  private LogTarget target = null;
  
  /**
   * Constructs a ProtocolLogger instance.
   */
  public ProtocolLogger()
  {
    this(null, null);
  }
  
  
  /**
   * Constructs a ProtocolLogger instance.
   * 
   * @param target a destination for the events of this logger.
   */
  public ProtocolLogger(LogTarget target)
  {
    this(target, null);
  }
  
  
  /**
   * Constructs a ProtocolLogger instance.
   * 
   * @param target a destination for the events of this logger.
   * @param connection the owner passed to the writer, or this logger if <code>null</code>.
   */
  public ProtocolLogger(LogTarget target, Object connection)
  {
    this.target = target;
    
    // A ProtocolException from any setter is ignored, which leaves the settings after it
    // unapplied.
    try
    {
      // With no connection given, the logger itself is passed as the writer's owner.
      writer = new ProtocolWriter(this, (connection == null) ? this : connection);
      // initializing stays true while the settings below are applied. It is cleared afterwards
      // even when a setter throws.
      writer.initializing = true;
      writer.setSecure(false);
      writer.setUser("");
      writer.setTimeout(0);
      writer.setPassword("");
      writer.setCompressed(false);
      writer.setMode(0);
      writer.setVersion(60);
    }
    catch (ProtocolException ignored)
    {
    }
    
    writer.initializing = false;
  }
  
  
  /**
   * Writes some log text to this logger stream.
   * 
   * @param text the text to write to the log stream.
   */
  public void writeText(String text)
  {
    try
    {
      // Protocol failures are rethrown as an unchecked LogException, so callers need not handle
      // ProtocolException.
      writer.send(new LogMessage(text));
    }
    catch (ProtocolException e)
    {
      throw new LogException(e);
    }
  }
  
  
  /**
   * Writes a new log entry.
   * 
   * @param type the type of entry.
   * @param operation the operation.
   * @param num the entry number.
   * @param data the entry data.
   */
  public void writeEntry(int type, String operation, String num, String data)
  {
    try
    {
      // The entry fields are passed to the writer unchanged. Failures surface as LogException, as
      // in writeText.
      writer.send(new LogMessage(type, operation, num, data));
    }
    catch (ProtocolException e)
    {
      throw new LogException(e);
    }
  }
  
  
  /**
   * Reads a property through the protocol writer.
   * 
   * @param property the property to read.
   * 
   * @return the value of the property.
   */
  public String readValue(String property)
  {
    try
    {
      // A failed read is also reported as LogException, never as a null value.
      return writer.getProperty(property);
    }
    catch (ProtocolException e)
    {
      throw new LogException(e);
    }
  }
  
  
  /*
   * LogListener
   */

  @Override
  public void onStatus(int code)
  {
    // Every listener callback is dropped silently when no target was given, as with the
    // no-argument constructor.
    if (target != null)
      target.status(code);
  }
  
  
  @Override
  public void onMessage(int code, String message)
  {
    if (target != null)
      target.message(code, message);
  }
  
  
  @Override
  public void onFlags(int code, int count, boolean[] flags)
  {
    if (target != null)
      target.flags(code, count, flags);
  }
  
  
  @Override
  public void onCommand(String operation, String args)
  {
    if (target != null)
      target.command(operation, args);
  }
  
  
  @Override
  public void onOperation(int code, String operation, String args)
  {
    if (target != null)
      target.operation(code, operation, args);
  }
  
  
  @Override
  public void onProcessInfo(int code, long processId, long threadId, int gmtOffset)
  {
    if (target != null)
      target.processInfo(code, processId, threadId, gmtOffset);
  }
  
  
  @Override
  public void onPayload(byte[] bytes, String operation, String number, String text, boolean[] flags)
  {
    if (target != null)
      target.payload(bytes, operation, number, text, flags);
  }
  
  
  @Override
  public void onStatement(String statement)
  {
    if (target != null)
      target.statement(statement);
  }
  
  
  @Override
  public void onValue(int value)
  {
    if (target != null)
      target.value(value);
  }
  
  
  @Override
  public void onData(int line, long length, int type, byte[] bytes)
  {
    if (target != null)
      target.data(line, length, type, bytes);
  }
}
