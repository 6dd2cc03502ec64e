package CalmeNix;

/**
 * An item of a library: a name, the number of arguments it takes and what it stands for.
 */
class ResolvedItem
{
	private final String name;
	private final int argCount;
	private final Object value;

	/**
	 * Constructs an item.
	 *
	 * @param argCount the number of arguments it takes, or -1 for any
	 */
	public ResolvedItem(String name, int argCount, Object value)
	{
		this.name = name;
		this.argCount = argCount;
		this.value = value;
	}

	/**
	 * Returns the name.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Returns what the item stands for.
	 */
	public Object getValue()
	{
		return value;
	}

	/**
	 * Returns true when the item takes argCount arguments.
	 */
	public boolean accepts(int count)
	{
		return argCount < 0 || argCount == count;
	}
}
