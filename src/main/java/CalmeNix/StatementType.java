package CalmeNix;

/**
 * The kinds of statement the parser reads.
 */
enum StatementType
{
    SELECT, INSERT, UPDATE, DELETE, EXECUTE, SET
}
