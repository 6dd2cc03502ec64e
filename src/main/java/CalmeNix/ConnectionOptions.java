package CalmeNix;

/** The definition of a table of the Oracle Service Cloud database: its name and its options, read in any case. */
record ConnectionOptions(String name, Row options)
{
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
