package CalmeNix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/** One record: names, looked up in any case, each with one or more values, in the order they were added. */
final class Row
{
    private final LinkedHashMap<String, List<String>> data = new LinkedHashMap<String, List<String>>();

    /** Adds a value under the name. */
    public void add(String name, String value)
    {
        List<String> values = list(name);
        if (values == null)
            data.put(name, values = new ArrayList<String>());
        values.add(value);
    }

    /** Sets the value of the name, replacing its values. */
    public void setValue(String name, String value)
    {
        List<String> values = list(name);
        if (values != null)
            values.clear();
        add(name, value);
    }

    /** Returns the first value of the name, or null. */
    public String get(String name)
    {
        return getAt(name, 0);
    }

    /** Returns the value at the index of the name, or null. */
    public String getAt(String name, int index)
    {
        List<String> values = list(name);
        return values == null || index >= values.size() ? null : values.get(index);
    }

    /** Returns the count of values of the name. */
    public int count(String name)
    {
        List<String> values = list(name);
        return values == null ? 0 : values.size();
    }

    /** Returns the values of the name. */
    public String[] getArray(String name)
    {
        List<String> values = list(name);
        return values == null ? new String[0] : values.toArray(new String[0]);
    }

    /** Returns the names that match the pattern, where * stands for any text; case is ignored. */
    public List<String> match(String pattern)
    {
        Pattern p = Pattern.compile(("\\Q" + pattern + "\\E").replace("*", "\\E.*\\Q"), Pattern.CASE_INSENSITIVE);
        List<String> names = new ArrayList<String>();
        for (String name : data.keySet())
            if (p.matcher(name).matches())
                names.add(name);
        return names;
    }

    /** Returns a map of each name to itself, to be pointed at the names they stand for. */
    public HashMap<String, String> getColumnMap()
    {
        HashMap<String, String> map = new HashMap<String, String>();
        for (String name : data.keySet())
            map.put(name, name);
        return map;
    }

    /** Returns the names and their values. */
    public Map<String, List<String>> getData()
    {
        return data;
    }

    private List<String> list(String name)
    {
        if (data.containsKey(name))
            return data.get(name);
        for (Map.Entry<String, List<String>> e : data.entrySet())
            if (e.getKey().equalsIgnoreCase(name))
                return e.getValue();
        return null;
    }
}
