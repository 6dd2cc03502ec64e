package CalmeNix;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The access rules of the server: which users may read a schema or a table.
 * A rule is a setting `rule.<schema>[.<table>] = user1,user2` (`*` for everyone).
 */
final class Permissions
{
    private final Map<String, Set<String>> rules;
    private final String schema;

    private Permissions(Map<String, Set<String>> rules, String schema)
    {
        this.rules = rules;
        this.schema = schema;
    }

    /**
     * Reads the rules from the settings.
     */
    public static Permissions load(Properties settings)
    {
        Map<String, Set<String>> rules = new HashMap<String, Set<String>>();
        for (String key : settings.stringPropertyNames())
        {
            if (key.startsWith("rule."))
            {
                Set<String> users = new HashSet<String>();
                for (String user : ConfigUtil.splitList(settings.getProperty(key)))
                    users.add(user);
                rules.put(key.substring(5).toLowerCase(), users);
            }
        }
        return new Permissions(rules, null);
    }

    /**
     * Returns the rules bound to one schema of the catalog.
     */
    public static Permissions of(Catalog catalog, DatabaseEntry schema)
    {
        return new Permissions(catalog.accessRules.rules, schema.getName());
    }

    /**
     * Returns the users allowed on "schema.table": the table's rule, else the schema's; everyone on the system schemas.
     */
    public Set<String> findRule(String canonicalName)
    {
        if (canonicalName == null)
            return null;
        String schemaName = canonicalName.substring(0, canonicalName.indexOf('.'));
        if (ConfigUtil.equalsIgnoreCase("INFORMATION_SCHEMA", schemaName) || ConfigUtil.equalsIgnoreCase("mysql", schemaName))
            return Set.of("*");
        Set<String> rule = rules.get(canonicalName.toLowerCase());
        return rule != null ? rule : rules.get(schemaName.toLowerCase());
    }

    /**
     * Returns whether the user may run the command on the bound schema.
     */
    public boolean isGranted(String user, CommandType privilege)
    {
        Set<String> rule = findRule(schema + ".");
        return rule != null && (rule.contains(user) || rule.contains("*"));
    }
}
