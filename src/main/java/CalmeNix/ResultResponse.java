/*
 * Writes one statement result to the session's output stream: a result without columns becomes a
 * single OK packet with the changed-row count, any other becomes a column-count packet, column
 * definitions, EOF, rows and EOF, numbered from 1.
 */
package CalmeNix;

/**
 * Sends a result set, or the OK packet of a statement that changed rows.
 */
final class ResultResponse extends ResultBase
{
    private final ResultPayload payload;

    /**
     * Constructs the response.
     */
    public ResultResponse(Session context, ResultPayload payload)
    {
        super(context);
        this.payload = payload;
    }

    /**
     * Writes the column definitions, the rows and the closing EOF packets.
     */
    @Override
    public void send() throws RuntimeException
    {
        if (payload.columns.isEmpty())
        {
            // The count is the first row's first value; with no rows it is 0.
            long changed = payload.rows.isEmpty() ? 0 : ((Number) payload.rows.get(0)[0]).longValue();
            context.getOutputStream().writeBytes(ResponseEncoder.encodeOk(1, changed));
            return;
        }
        int seq = 1;
        context.getOutputStream().writeBytes(ResponseEncoder.packet(seq++, new byte[] { (byte) payload.columns.size() }));
        for (int i = 0; i < payload.columns.size(); i++)
        {
            // The first row decides each column's type, so an empty result sends VAR_STRING
            // columns; 2 columns and 3 rows use sequence numbers 1 to 8.
            Object sample = payload.rows.isEmpty() ? null : payload.rows.get(0)[i];
            context.getOutputStream().writeBytes(ResponseEncoder.encodeColumn(seq++, "", "", payload.columns.get(i), ResponseEncoder.typeOf(sample), false));
        }
        context.getOutputStream().writeBytes(ResponseEncoder.encodeEof(seq++));
        for (Object[] row : payload.rows)
            context.getOutputStream().writeBytes(ResponseEncoder.encodeRow(seq++, row, context.getCharset()));
        context.getOutputStream().writeBytes(ResponseEncoder.encodeEof(seq));
    }

    @Override
    public long getSize()
    {
        return payload.columns.isEmpty() ? -1 : payload.rows.size();
    }
}
