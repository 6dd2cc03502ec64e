package CalmeNix;

/**
 * Two values and a number that goes with them.
 */
public class Pair
{
	/** The values. */
	public final Object first, second;
	/** The number. */
	public final int third;

	/** Creates the pair. */
	public Pair(Object first, Object second, int third)
	{
		this.first = first;
		this.second = second;
		this.third = third;
	}
}
