package CalmeNix;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base of the components that write bytes to a target stream and report progress to a transport.
 */
public abstract class ComponentBase
{
	/** An empty buffer. */
	protected static final byte[] DEFAULT_BYTES = new byte[0];

	/** The state: 0 idle, 2 busy writing. */
	protected int state;

	/** The receiver of the progress events, or null. */
	protected Transport transport;

	/** The stream the bytes are written to, or null. */
	protected OutputStream target;

	/** True when the bytes are also passed to the progress event. */
	protected boolean writeToProgressEvent;

	private long total;

	/** Constructs the component; parent is the target stream when it is an OutputStream. */
	protected ComponentBase(Object parent)
	{
		if (parent instanceof OutputStream)
			target = (OutputStream) parent;
	}

	/** Returns true when the bytes are passed to the progress event. */
	public boolean isWriteToProgressEvent()
	{
		return writeToProgressEvent;
	}

	/** Sets whether the bytes are passed to the progress event. */
	public void setWriteToProgressEvent(boolean value)
	{
		writeToProgressEvent = value;
	}

	/** Reads or sets a property: "Name" reads it, "Name=value" sets it. */
	public String config(String setting) throws ComponentException
	{
		return getProperty(new PropertyRequest(setting));
	}

	/** Writes bytes to the target and fires the progress event; the component is busy meanwhile. */
	protected void emitData(byte[] data, int len, OutputStream target, boolean toProgress)
	{
		state = 2;
		try
		{
			if (target != null)
				target.write(data, 0, len);
			total += len;
			if (transport != null)
				transport.onProgress(total, toProgress ? data : null, len);
		}
		catch (IOException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			state = 0;
		}
	}

	/** Throws the error. */
	protected void raiseError(int code, String message) throws ComponentException
	{
		throw new ComponentException(code, message);
	}

	/** Returns the text without control characters other than tab and line breaks; null gives "". */
	protected String sanitize(String s)
	{
		return s == null ? "" : s.replaceAll("[\\p{Cntrl}&&[^\\t\\r\\n]]", "");
	}

	/** Resets the state of the subclass. */
	protected abstract void onReset();

	/** Reads or sets a property the subclass does not know: an error. */
	protected String getProperty(PropertyRequest f) throws ComponentException
	{
		raiseError(101, "Unknown property: " + f.getName() + ".");
		return "";
	}
}
