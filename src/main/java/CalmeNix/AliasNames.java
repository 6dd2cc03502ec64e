package CalmeNix;

/** The anonymous aliases given to FROM sources. */
final class AliasNames
{
    private static final String PREFIX = "ANONYMOUSALIAS__";

    /** Returns whether an alias is anonymous: none, or one already made anonymous. */
    public static boolean isAnonymous(String alias)
    {
        return alias == null || alias.startsWith(PREFIX);
    }

    /** Returns the anonymous alias that replaces an alias. */
    public static String anonymous(String alias)
    {
        return PREFIX + alias;
    }
}
