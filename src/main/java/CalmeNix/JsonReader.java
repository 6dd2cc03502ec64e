package CalmeNix;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.Strictness;
import com.google.gson.stream.JsonToken;
import java.io.StringReader;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads JSON and selects nodes by path /json/name/[n]/...; node types: 0 object, 1 array, 2 string, 3 number, 4 boolean, 5 null. */
final class JsonReader
{
    private static final Pattern STEP = Pattern.compile("([^\\[\\]]*)((?:\\[\\d{1,9}\\])*)");
    private static final Pattern INDEX = Pattern.compile("\\[(\\d+)\\]");

    private JsonElement root;
    private JsonElement node;
    private boolean lenient;
    private boolean unquote;

    /** Constructs a reader of the text, or (for null) an empty one to load later. */
    public JsonReader(String text) throws ServiceException
    {
        if (text != null)
            load(text);
    }

    /** Sets whether relaxed JSON (single quotes, unquoted names, comments) is read. */
    public void setLenient(boolean lenient)
    {
        this.lenient = lenient;
    }

    /** Sets an option Name=Value; only StringProcessingOptions applies here (bit 1: strings without quotes). */
    public void setOption(String option) throws ServiceException
    {
        String name = "StringProcessingOptions=";
        if (option.regionMatches(true, 0, name, 0, name.length()))
            unquote = (ConfigUtil.toInt(option.substring(name.length()), 0) & 1) != 0;
    }

    /** Parses the JSON text and selects its root. */
    public void load(String text) throws ServiceException
    {
        try
        {
            com.google.gson.stream.JsonReader in = new com.google.gson.stream.JsonReader(new StringReader(text));
            in.setStrictness(lenient ? Strictness.LENIENT : Strictness.STRICT);
            root = new Gson().getAdapter(JsonElement.class).read(in);
            if (in.peek() != JsonToken.END_DOCUMENT)
                throw new IllegalStateException("text after the JSON value");
        }
        catch (Exception e)
        {
            throw new ServiceException("JSON", "Invalid JSON text: " + ConfigUtil.describe(e));
        }
        node = root;
    }

    /** Returns true when the path names a node (a JSON null is a node). */
    public boolean hasPath(String path)
    {
        return find(path) != null;
    }

    /** Selects the node the path names. */
    public void selectPath(String path) throws ServiceException
    {
        JsonElement found = find(path);
        if (found == null)
            throw new ServiceException("JSON", "No JSON node at " + path);
        node = found;
    }

    /** Returns the selected node's type. */
    public int getNodeType()
    {
        return typeOf(node);
    }

    /** Returns the selected node's value as text (objects and arrays as JSON). */
    public String getNodeValue()
    {
        return valueOf(node);
    }

    /** Returns the number of elements or members of the selected node. */
    public int getChildCount()
    {
        return children().size();
    }

    /** Returns the type of the selected node's i-th child (0-based). */
    public int getChildType(int i)
    {
        return typeOf(children().get(i));
    }

    /** Returns the value of the selected node's i-th child (0-based). */
    public String getChildValue(int i)
    {
        return valueOf(children().get(i));
    }

    private JsonElement find(String path)
    {
        if (root == null || !(path + "/").startsWith("/json/"))
            return null;
        JsonElement e = root;
        for (String step : path.substring(5).split("/"))
        {
            Matcher m = STEP.matcher(step);
            if (!m.matches())
                return null;
            if (!m.group(1).isEmpty())
                e = e.isJsonObject() ? e.getAsJsonObject().get(m.group(1)) : null;
            for (Matcher i = INDEX.matcher(m.group(2)); e != null && i.find(); )
            {
                int n = Integer.parseInt(i.group(1)) - 1;
                e = e.isJsonArray() && n >= 0 && n < e.getAsJsonArray().size() ? e.getAsJsonArray().get(n) : null;
            }
            if (e == null)
                return null;
        }
        return e;
    }

    private List<JsonElement> children()
    {
        return node.isJsonArray() ? node.getAsJsonArray().asList()
            : node.isJsonObject() ? List.copyOf(node.getAsJsonObject().asMap().values()) : List.of();
    }

    private static int typeOf(JsonElement e)
    {
        if (!e.isJsonPrimitive())
            return e.isJsonObject() ? 0 : e.isJsonArray() ? 1 : 5;
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isString() ? 2 : p.isNumber() ? 3 : 4;
    }

    private String valueOf(JsonElement e)
    {
        return unquote && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() ? e.getAsString() : e.toString();
    }
}
