package CalmeNix;

/** The statement a clause belongs to and the metadata of the database queried, where its columns are looked up. */
record ClauseContext(SqlStatement getStatement, MetadataProvider getMetadata)
{
}
