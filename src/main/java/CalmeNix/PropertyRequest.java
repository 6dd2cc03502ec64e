package CalmeNix;

/**
 * A request to read ("Name") or set ("Name=value") a component property.
 */
public class PropertyRequest
{
	private final String name;
	private final String value;

	/** Parses the request. */
	public PropertyRequest(String setting)
	{
		int eq = setting.indexOf('=');
		name = (eq < 0 ? setting : setting.substring(0, eq)).trim();
		value = eq < 0 ? null : setting.substring(eq + 1);
	}

	/** Returns true when the request is for the named property (any case). */
	public boolean is(String property)
	{
		return name.equalsIgnoreCase(property);
	}

	/** Returns true for a read, false for a set. */
	public boolean isGet()
	{
		return value == null;
	}

	/** Returns the property name. */
	public String getName()
	{
		return name;
	}

	/** Returns the value to set. */
	public String stringValue()
	{
		return value;
	}

	/** Returns the value to set as a boolean. */
	public boolean boolValue()
	{
		return ConfigUtil.toBoolean(value, false);
	}
}
