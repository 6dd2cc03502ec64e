package CalmeNix;

/**
 * A text buffer.
 */
class Counter
{
	private final StringBuilder text = new StringBuilder();

	/** Replaces the text; null clears it. */
	public void set(String s)
	{
		text.setLength(0);
		if (s != null)
			text.append(s);
	}

	/** Returns the text. */
	public String get()
	{
		return text.toString();
	}

	/** Appends to the text. */
	public void append(String s)
	{
		text.append(s);
	}

	/** Clears the text. */
	public void clear()
	{
		text.setLength(0);
	}

	/** Returns the length of the text. */
	public int length()
	{
		return text.length();
	}

	/** Returns true when the text equals s, in any case. */
	public boolean matches(String s)
	{
		return get().equalsIgnoreCase(s);
	}

	/** Replaces each occurrence of from with to. */
	public void replace(String from, String to)
	{
		set(ConfigUtil.replace(get(), from, to));
	}
}
