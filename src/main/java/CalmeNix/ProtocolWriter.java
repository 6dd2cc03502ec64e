package CalmeNix;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.TimeZone;

/**
 * Writes each log message as one line to a log output and fires its events to a LogListener.
 */
public class ProtocolWriter
{
  /** True while the owner sets the writer up; no events are fired then. */
  public boolean initializing;

  private final LogListener listener;
  private final PrintStream out;
  private boolean secure;
  private boolean compressed;
  private String user = "";
  private String password = "";
  private int timeout;
  private int mode;
  private int version;
  private int lines;

  /** Constructs a writer to the owner when it is an OutputStream, else to System.err. */
  public ProtocolWriter(LogListener listener, Object owner) throws ProtocolException
  {
    this.listener = listener;
    out = owner instanceof PrintStream ? (PrintStream) owner
        : owner instanceof OutputStream ? new PrintStream((OutputStream) owner, true, StandardCharsets.UTF_8) : System.err;
  }

  /** Sets whether the password is masked in the lines written and in getProperty. */
  public void setSecure(boolean secure)
  {
    this.secure = secure;
    flagsChanged();
  }

  /** Sets whether runs of white space in a line are written as one space. */
  public void setCompressed(boolean compressed)
  {
    this.compressed = compressed;
    flagsChanged();
  }

  /** Sets the user name written on each line. */
  public void setUser(String user)
  {
    this.user = user;
  }

  /** Sets the password that secure mode masks. */
  public void setPassword(String password)
  {
    this.password = password;
  }

  /** Sets the timeout setting, in seconds. */
  public void setTimeout(int timeout)
  {
    this.timeout = timeout;
  }

  /** Sets the lowest entry type that is written; text messages are always written. */
  public void setMode(int mode)
  {
    this.mode = mode;
  }

  /** Sets the log format version, reported with the first line. */
  public void setVersion(int version)
  {
    this.version = version;
  }

  /** Writes a message as one line. */
  public synchronized void send(LogMessage message) throws ProtocolException
  {
    boolean entry = message.operation != null;
    if (entry && message.type < mode)
      return;
    String text = (entry ? message.type + " " + message.operation + " " + message.number + " " : "") + message.data;
    text = text.replaceAll(compressed ? "\\s+" : "[\r\n]+", " ");
    if (compressed)
      text = text.trim();
    if (secure && !ConfigUtil.isEmpty(password))
      text = ConfigUtil.replace(text, password, "****");
    String line = LocalDateTime.now() + (ConfigUtil.isEmpty(user) ? " " : " [" + user + "] ") + text;
    if (lines == 0)
      listener.onProcessInfo(version, ProcessHandle.current().pid(), Thread.currentThread().getId(),
          TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000);
    listener.onStatus(1);
    if (entry)
    {
      listener.onOperation(message.type, message.operation, message.number);
      listener.onPayload(message.data.getBytes(StandardCharsets.UTF_8), message.operation,
          message.number, message.data, new boolean[] { secure, compressed });
    }
    else
      listener.onMessage(0, text);
    out.println(line);
    if (out.checkError())
      throw new ProtocolException(1, "Could not write to the log output.");
    byte[] bytes = line.getBytes(StandardCharsets.UTF_8);
    listener.onStatement(line);
    listener.onData(++lines, bytes.length, message.type, bytes);
    listener.onValue(lines);
    listener.onStatus(0);
  }

  /** Returns a setting by name: Secure, Compressed, User, Password, Timeout, Mode, Version or Lines. */
  public String getProperty(String name) throws ProtocolException
  {
    listener.onCommand("getProperty", name);
    switch (ConfigUtil.toLower(name))
    {
      case "secure": return ConfigUtil.asString(secure);
      case "compressed": return ConfigUtil.asString(compressed);
      case "user": return user;
      case "password": return secure ? "****" : password;
      case "timeout": return ConfigUtil.intToString(timeout);
      case "mode": return ConfigUtil.intToString(mode);
      case "version": return ConfigUtil.intToString(version);
      case "lines": return ConfigUtil.intToString(lines);
      default: throw new ProtocolException(2, "Unknown property: " + name + ".");
    }
  }

  private void flagsChanged()
  {
    if (!initializing)
      listener.onFlags(mode, 2, new boolean[] { secure, compressed });
  }
}
