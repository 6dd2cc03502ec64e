package CalmeNix;

/**
 * A database this server answers for (INFORMATION_SCHEMA, mysql, OracleServiceCloud).
 */
interface DatabaseProvider
{
    /**
     * Runs a parsed statement on this database.
     *
     * @param session the client's session.
     * @param request the parsed statement.
     * @return the columns and rows of the result, or the count of rows changed.
     */
    ResultSpec execute(Session session, ParsedRequest request) throws Exception;
}
