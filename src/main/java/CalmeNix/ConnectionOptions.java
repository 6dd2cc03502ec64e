package CalmeNix;

/** The definition of a table of the Oracle Service Cloud database: its name and its options, read in any case. */
final class ConnectionOptions
{
    private final String name;
    private final Row options;

    /** Constructs the definition. */
    public ConnectionOptions(String name, Row options)
    {
        this.name = name;
        this.options = options;
    }

    /** Returns the table's name. */
    public String getName()
    {
        return name;
    }

    /** Returns an option, or null. */
    public String get(String key)
    {
        return options.get(key);
    }
}
