package CalmeNix;

/**
 * A callback adapter which can be used so that a single class can hook
 * up to the engine without having to implement all the callbacks.
 */
public class CallbackAdapter implements Callback
{
	private Engine driver = null;
	private Listener listener = null;

	/**
	 * Construct an adapter which calls nothing
	 */
	public CallbackAdapter()
	{
		this((Listener) null);
	}

	/**
	 * Construct an adapter for a listener
	 *
	 * @param listener The listener
	 */
	public CallbackAdapter(Listener listener)
	{
		this(listener, null);
	}

	/**
	 * Construct an adapter for a listener
	 *
	 * @param listener The listener
	 * @param instance The object passed to the engine, or null for this adapter
	 */
	public CallbackAdapter(Listener listener, Object instance)
	{
		this.listener = listener;

		try
		{
			// The engine gets this adapter for its callbacks, and receives the given instance, or
			// this adapter when instance is null.
			driver = new Engine(this, instance == null ? this : instance);
			// The flag stays set while the defaults below are applied and is cleared once they all
			// succeed.
			driver.configuring = true;
			driver.setDebugMode(false);
			driver.setPrefix("");
			driver.setMode(0);
			driver.setSuffix("");
			driver.setStrict(false);
			driver.setLevel(0);
			driver.setTimeout(60);
		}
		catch (ProcessingException ex)
		{
			// The checked engine error is rethrown unchecked, so none of the public methods
			// declares it.
			throw new WrappedException(ex);
		}

		driver.configuring = false;
	}

	/**
	 * Send a command through the engine
	 *
	 * @param command  The path to or raw command body
	 */
	public void sendCommand(String command)
	{
		try
		{
			// Engine failures reach the caller as WrappedException.
			driver.execute(new Command(command));
		}
		catch (ProcessingException ce)
		{
			throw new WrappedException(ce);
		}
	}

	/**
	 * Send a command through the engine
	 *
	 * @param method  The function number
	 * @param command The path to or raw command body
	 * @param label   The label for sections sent back
	 * @param args    The optional arguments
	 */
	public void sendRequest(int method, String command, String label, String args)
	{
		try
		{
			driver.execute(new Command(method, command, label, args));
		}
		catch (ProcessingException ce)
		{
			throw new WrappedException(ce);
		}
	}

	/**
	 * Fetch a string from the engine.
	 *
	 * @param args The command arguments
	 * @return The generated string
	 */
	public String fetchString(String args)
	{
		try
		{
			return driver.queryString(args);
		}
		catch (ProcessingException ce)
		{
			throw new WrappedException(ce);
		}
	}

	// ------------------------------------------------------------------------
	// Callbacks forwarded to the listener
	// ------------------------------------------------------------------------

	@Override
	public void onStatus(int status)
	{
		// Every callback does nothing when no listener was given.
		if (listener != null)
		{
			listener.statusChanged(status);
		}
	}

	@Override
	public void onMessage(int code, String message)
	{
		if (listener != null)
		{
			listener.messageReceived(code, message);
		}
	}

	@Override
	public void onFlags(int status, int warnings, boolean[] flags)
	{
		if (listener != null)
		{
			listener.flagsReceived(status, warnings, flags);
		}
	}

	@Override
	public void onPair(String name, String fullName)
	{
		if (listener != null)
		{
			listener.pairReceived(name, fullName);
		}
	}

	@Override
	public void onTriple(int command, String label, String text)
	{
		if (listener != null)
		{
			listener.tripleReceived(command, label, text);
		}
	}

	@Override
	public void onRange(int command, long first, long end, int limit)
	{
		if (listener != null)
		{
			listener.rangeReceived(command, first, end, limit);
		}
	}

	@Override
	public void onBlob(byte[] data, String label, String argument, String charset, boolean[] flags)
	{
		if (listener != null)
		{
			listener.blobReceived(data, label, argument, charset, flags);
		}
	}

	@Override
	public void onText(String text)
	{
		if (listener != null)
		{
			listener.textReceived(text);
		}
	}

	@Override
	public void onCount(int count)
	{

		if (listener != null)
		{
			listener.countReceived(count);
		}
	}

	@Override
	public void onData(int count, long index, int bitmap, byte[] data)
	{
		if (listener != null)
		{
			listener.dataReceived(count, index, bitmap, data);
		}
	}
}
