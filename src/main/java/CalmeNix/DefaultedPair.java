package CalmeNix;

/**
 * This class represents the DefaultedPair, a pair created with a zero third value.
 */
public class DefaultedPair extends Pair
{
	/**
	 * Creates the pair.
	 */
	public DefaultedPair(Object first, Object second)
	{
		// Only the first two values can be chosen here.
		super(first, second, 0);
	}
}
