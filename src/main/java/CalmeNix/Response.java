package CalmeNix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The response of one request: parameters, the current record, a header and the rows committed. */
final class Response implements ResponseFactory
{
    private final HashMap<String, Object> parameters = new HashMap<String, Object>();
    private final Row header = new Row();
    private final List<Row> rows = new ArrayList<Row>();
    private Row values = new Row();

    @Override
    public Response getResponse()
    {
        return this;
    }

    /** Sets a parameter (null for none). */
    public void setParameter(String name, Object value)
    {
        parameters.put(name.toLowerCase(), value);
    }

    /** Returns a parameter, or null. */
    public Object getObject(String name)
    {
        return parameters.get(name.toLowerCase());
    }

    /** Returns a parameter as text, or null. */
    public String getParameter(String name)
    {
        Object value = getObject(name);
        return value == null ? null : String.valueOf(value);
    }

    /** Returns the record being read or written. */
    public Row getValues()
    {
        return values;
    }

    /** Starts a new record with the values given. */
    public void setValues(Row values)
    {
        this.values = values;
    }

    /** Sets a value of the record. */
    public void put(String name, String value)
    {
        values.setValue(name, value);
    }

    /** Returns the values every committed row gets unless it has its own. */
    public Row getHeader()
    {
        return header;
    }

    /** Adds the record, with the header's values, to the rows and starts a new one. */
    public void commit()
    {
        for (String name : header.getData().keySet())
            if (values.count(name) == 0)
                values.setValue(name, header.get(name));
        rows.add(values);
        values = new Row();
    }

    /** Returns the rows committed. */
    public List<Row> getRows()
    {
        return rows;
    }
}
