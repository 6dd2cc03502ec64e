package CalmeNix;

/**
 * The statement a clause belongs to and the metadata its columns are looked up in.
 */
final class ClauseContext
{
    private final SqlStatement statement;
    private final MetadataProvider metadata;

    /**
     * Constructs a context.
     */
    public ClauseContext(SqlStatement statement, MetadataProvider metadata)
    {
        this.statement = statement;
        this.metadata = metadata;
    }

    /**
     * Returns the statement.
     */
    public SqlStatement getStatement()
    {
        return statement;
    }

    /**
     * Returns the metadata of the database queried.
     */
    public MetadataProvider getMetadata()
    {
        return metadata;
    }
}
