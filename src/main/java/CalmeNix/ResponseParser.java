package CalmeNix;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/** Reads a JSON response into records. */
final class ResponseParser
{
    private final Response response;
    private RequestHandler handler;
    private ParserConfig config;
    private boolean aggregate;
    private List<String> paths = new ArrayList<String>();
    private Hashtable<?, ?> configs;

    /** Constructs a parser that fills the response. */
    public ResponseParser(Response response)
    {
        this.response = response;
    }

    /** Sets the handler each record is handed to; it is a ResultHandler. */
    public void setRequestHandler(RequestHandler handler)
    {
        this.handler = handler;
    }

    /** Sets the config under which nested objects are read too. */
    public void setParserConfig(ParserConfig config)
    {
        this.config = config;
    }

    /** Sets whether an array at a result path gives one record per element (else one record). */
    public void setAggregate(boolean aggregate)
    {
        this.aggregate = aggregate;
    }

    /** Sets the result paths. */
    public void setResultPaths(List<String> paths)
    {
        this.paths = paths;
    }

    /** Sets the values read once a response is done: JSON path (json/a/b) to the name it is put under in the record. */
    public void setConfigs(Hashtable<?, ?> configs)
    {
        this.configs = configs;
    }

    /** Stops handing records to the handler. */
    public void close()
    {
        handler = null;
    }

    /** Reads a response body. */
    public void parse(byte[] body) throws ServiceException
    {
        if (body.length == 0)
            return;
        JsonElement root;
        try
        {
            root = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        }
        catch (RuntimeException e)
        {
            throw new RequestFailedException(0, "The response is no JSON: " + ConfigUtil.describe(e), e);
        }
        for (String path : paths)
            walk(root, ConfigUtil.splitList(path, false, '/'), 1, "json");
        if (configs == null)
            return;
        for (Map.Entry<?, ?> e : configs.entrySet())
        {
            String value = text(find(root, "/" + e.getKey()));
            if (value != null)
                response.put(String.valueOf(e.getValue()), value);
        }
    }

    private void walk(JsonElement node, String[] steps, int i, String name) throws ServiceException
    {
        if (node == null || node.isJsonNull())
            return;
        if (i == steps.length && aggregate && node.isJsonArray())
        {
            for (JsonElement e : node.getAsJsonArray())
                record(e, name);
        }
        else if (i == steps.length)
            record(node, name);
        else if (node.isJsonArray())
        {
            for (JsonElement e : node.getAsJsonArray())
                walk(e, steps, i, name);
        }
        else if (node.isJsonObject() && steps[i].equals("%"))
        {
            for (Map.Entry<String, JsonElement> e : node.getAsJsonObject().entrySet())
                walk(e.getValue(), steps, i + 1, e.getKey());
        }
        else if (node.isJsonObject())
            walk(member(node.getAsJsonObject(), steps[i]), steps, i + 1, steps[i]);
    }

    private void record(JsonElement node, String name) throws ServiceException
    {
        Row row = new Row();
        flatten(row, node.isJsonObject() ? null : name, node);
        response.setValues(row);
        if (handler != null)
            ((ResultHandler) handler).handleResult(response);
    }

    private void flatten(Row row, String prefix, JsonElement node)
    {
        if (node.isJsonObject() && (prefix == null || config != null))
        {
            for (Map.Entry<String, JsonElement> e : node.getAsJsonObject().entrySet())
                flatten(row, prefix == null ? e.getKey() : prefix + "." + e.getKey(), e.getValue());
        }
        else if (node.isJsonArray())
        {
            for (JsonElement e : node.getAsJsonArray())
                flatten(row, prefix, e);
        }
        else if (!node.isJsonObject())
            row.add(prefix, text(node));
    }

    /** Returns the value at a path (/json/a/b, the first element of an array on the way), or null. */
    static JsonElement find(JsonElement root, String path)
    {
        String[] steps = ConfigUtil.splitList(path, false, '/');
        JsonElement node = root;
        for (int i = 1; i < steps.length && node != null; i++)
        {
            if (node.isJsonArray())
                node = node.getAsJsonArray().isEmpty() ? null : node.getAsJsonArray().get(0);
            node = node != null && node.isJsonObject() ? member(node.getAsJsonObject(), steps[i]) : null;
        }
        return node;
    }

    /** Returns a value as text: a string or number as it is, other JSON as JSON text, null for none. */
    static String text(JsonElement e)
    {
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonElement member(JsonObject o, String name)
    {
        for (Map.Entry<String, JsonElement> m : o.entrySet())
            if (!o.has(name) && m.getKey().equalsIgnoreCase(name))
                return m.getValue();
        return o.get(name);
    }
}
