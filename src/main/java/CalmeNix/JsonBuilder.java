/*
 * Builds a JSON tree from values put at slash-separated paths, then writes it as text. put splits
 * the path with ConfigUtil.splitList and walks the steps recursively, creating objects and arrays
 * as it goes. value turns each text into a JSON element by its format. toString writes only the
 * value under the holder's first member.
 */
package CalmeNix;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.math.BigDecimal;

/** Builds a JSON document from values put at paths ({@code /json/a/b}, {@code /json/list[0]/name}). */
final class JsonBuilder
{
    /**
     * The top container; toString returns the value of its first member.
     */
    private final JsonObject holder = new JsonObject();

    /** Puts a value at the path. */
    public void put(String path, String value, int format) throws ServiceException
    {
        put(holder, ConfigUtil.splitList(path, false, '/'), 0, value(value, format));
    }

    private static JsonElement put(JsonElement container, String[] steps, int i, JsonElement value)
    {
        // Past the last step the value replaces whatever was there, so a second put on the same
        // path overwrites the first.
        if (i == steps.length)
            return value;
        // A container that is not an object, such as a primitive put earlier, is replaced by a new
        // object and its value is lost.
        JsonObject o = container != null && container.isJsonObject() ? container.getAsJsonObject() : new JsonObject();
        String name = steps[i];
        int at = name.indexOf('[');
        if (at < 0)
        {
            o.add(name, put(o.get(name), steps, i + 1, value));
            return o;
        }
        // A step "list[2]" gives index 2 and name "list"; indexes here are 0-based, and a
        // non-numeric index throws NumberFormatException out of put.
        int index = Integer.parseInt(name.substring(at + 1, name.length() - 1));
        name = name.substring(0, at);
        JsonArray list = o.get(name) != null && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
        // Pads with JSON nulls: index 2 on an empty array adds three nulls, and then slot 2 is
        // set.
        while (list.size() <= index)
            list.add(JsonNull.INSTANCE);
        list.set(index, put(list.get(index), steps, i + 1, value));
        o.add(name, list);
        return o;
    }

    private static JsonElement value(String text, int format) throws ServiceException
    {
        if (text == null)
            return JsonNull.INSTANCE;
        try
        {
            return switch (format)
            {
                case JsonFormat.NUMBER -> new JsonPrimitive(new BigDecimal(text.trim()));
                case JsonFormat.BOOLEAN -> new JsonPrimitive(ConfigUtil.toBoolean(text, false));
                case JsonFormat.PLAIN -> JsonParser.parseString(text);
                default -> new JsonPrimitive(text);
            };
        }
        catch (NumberFormatException e)
        {
            // A NUMBER text that is no number is kept as a string instead of failing.
            return new JsonPrimitive(text);
        }
        catch (RuntimeException e)
        {
            // Other runtime errors, such as malformed PLAIN text, become a ServiceException naming
            // the value.
            throw ErrorFactory.create("JSON", "The value {0} is no JSON: {1}", new Object[] { text, ConfigUtil.describe(e) });
        }
    }

    /** Returns the document as JSON text ({} when nothing was put). */
    @Override
    public String toString()
    {
        return holder.size() == 0 ? "{}" : holder.entrySet().iterator().next().getValue().toString();
    }
}
