package CalmeNix;

/**
 * An item of a library: a name, the number of arguments it takes (-1 for any) and what it stands for.
 */
class ResolvedItem
{
	final String name;
	final int argCount;
	private final Object value;

	/** Constructs an item. */
	public ResolvedItem(String name, int argCount, Object value)
	{
		this.name = name;
		this.argCount = argCount;
		this.value = value;
	}

	/** Returns what the item stands for. */
	public Object getValue()
	{
		return value;
	}
}
