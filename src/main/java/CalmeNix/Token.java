package CalmeNix;

/**
 * A piece of template text and where it is.
 */
class Token
{
	private final String text;
	private final int line;
	private final int start;

	/**
	 * Constructs a token.
	 */
	public Token(String text, int line, int start)
	{
		this.text = text;
		this.line = line;
		this.start = start;
	}

	/**
	 * Returns the text.
	 */
	public String getText()
	{
		return text;
	}

	/**
	 * Returns the line.
	 */
	public int getLine()
	{
		return line;
	}

	/**
	 * Returns the offset of the first character.
	 */
	public int getStart()
	{
		return start;
	}
}
