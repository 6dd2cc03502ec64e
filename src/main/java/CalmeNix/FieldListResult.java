/*
 * Writes one column definition packet per column name of a FieldList, all with type value 0xfd,
 * then an EOF packet.
 */
package CalmeNix;

/**
 * Sends a table's column definitions and the closing EOF packet.
 */
final class FieldListResult extends ResultBase
{
    private final FieldList fields;

    /**
     * Constructs the result.
     */
    public FieldListResult(Session context, FieldList fields)
    {
        super(context);
        this.fields = fields;
    }

    @Override
    public void send() throws RuntimeException
    {
        // Packets are numbered from 1 and the EOF takes the next number: two columns get 1 and 2,
        // and the EOF gets 3.
        int seq = 1;
        for (String column : fields.columns)
            context.getOutputStream().writeBytes(ResponseEncoder.encodeColumn(seq++, fields.schema, fields.table, column, 0xfd, true));
        context.getOutputStream().writeBytes(ResponseEncoder.encodeEof(seq));
    }

    @Override
    public long getSize()
    {
        return fields.columns.size();
    }
}
