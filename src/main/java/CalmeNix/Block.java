package CalmeNix;

import java.util.ArrayList;
import java.util.List;

/**
 * A template block: its start and end, condition, body, else part, separator (null when not set)
 * and placeholders.
 */
class Block
{
	/** The parts of the block. */
	public Token start, end, condition, body, elsePart, separator;
	/** The placeholders. */
	public final List<PlaceholderInfo> placeholders = new ArrayList<>();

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
}
