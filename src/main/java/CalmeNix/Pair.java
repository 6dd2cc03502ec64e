package CalmeNix;

/**
 * Two values and a number that goes with them.
 */
public class Pair
{
	private final Object first;
	private final Object second;
	private final int third;

	/**
	 * Creates the pair.
	 */
	public Pair(Object first, Object second, int third)
	{
		this.first = first;
		this.second = second;
		this.third = third;
	}

	/**
	 * Returns the first value.
	 */
	public Object getFirst()
	{
		return first;
	}

	/**
	 * Returns the second value.
	 */
	public Object getSecond()
	{
		return second;
	}

	/**
	 * Returns the number.
	 */
	public int getThird()
	{
		return third;
	}
}
