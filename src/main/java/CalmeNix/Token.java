package CalmeNix;

/**
 * A piece of template text, its line and the offset of its first character.
 */
class Token
{
	/** The text. */
	public final String text;
	/** Where it is. */
	public final int line, start;

	/** Constructs a token. */
	public Token(String text, int line, int start)
	{
		// All fields are final, so a token never changes after construction.
		this.text = text;
		this.line = line;
		this.start = start;
	}
}
