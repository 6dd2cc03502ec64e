package CalmeNix;

import java.util.ArrayList;
import java.util.List;

/**
 * A template block: its start and end, condition, body, else part, separator and placeholders.
 */
class Block
{
	private Token start;
	private Token end;
	private Token condition;
	private Token body;
	private Token elsePart;
	private Token separator;
	private final List<PlaceholderInfo> placeholders = new ArrayList<>();

	/** Sets the start. */
	public void setStart(Token t)
	{
		start = t;
	}

	/** Sets the end. */
	public void setEnd(Token t)
	{
		end = t;
	}

	/** Sets the condition. */
	public void setCondition(Token t)
	{
		condition = t;
	}

	/** Sets the body. */
	public void setBody(Token t)
	{
		body = t;
	}

	/** Sets the else part. */
	public void setElse(Token t)
	{
		elsePart = t;
	}

	/** Sets the separator. */
	public void setSeparator(Token t)
	{
		separator = t;
	}

	/** Adds a placeholder. */
	public void addPlaceholder(PlaceholderInfo p)
	{
		placeholders.add(p);
	}

	/** Returns the start. */
	public Token getStart()
	{
		return start;
	}

	/** Returns the end. */
	public Token getEnd()
	{
		return end;
	}

	/** Returns the condition, or null. */
	public Token getCondition()
	{
		return condition;
	}

	/** Returns the body, or null. */
	public Token getBody()
	{
		return body;
	}

	/** Returns the else part, or null. */
	public Token getElse()
	{
		return elsePart;
	}

	/** Returns the separator, or null. */
	public Token getSeparator()
	{
		return separator;
	}

	/** Returns the placeholders. */
	public List<PlaceholderInfo> getPlaceholders()
	{
		return placeholders;
	}
}
