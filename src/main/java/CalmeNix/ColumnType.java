package CalmeNix;

/** A column as statements see it: its name, SQL type and options, read in any case. */
class ColumnType
{
    private final Row properties;

    /** Constructs the column of a request parameter (where, limit, lookupName, ...) with its value. */
    public ColumnType(String name, String value)
    {
        properties = new Row();
        properties.setValue("name", name);
        properties.setValue("other:internalname", name);
        properties.setValue("default", value);
    }

    /** Constructs a column from its attributes, as the metadata generator writes them. */
    public ColumnType(Row properties)
    {
        this.properties = properties;
    }

    /** Returns the name. */
    public String getName()
    {
        return properties.get("name");
    }

    /** Returns an option, or null. */
    public String getProperty(String name)
    {
        return properties.get(name);
    }

    /** Returns whether the column can't be written. */
    public boolean isReadOnly()
    {
        return ConfigUtil.toBoolean(properties.get("readonly"), false);
    }

    /** Returns the java.sql.Types code of the column's data type. */
    public int getSqlType()
    {
        String type = ConfigUtil.toLower(ConfigUtil.ifEmpty(properties.get("xs:type"), "string"));
        switch (type)
        {
            case "long":
                return java.sql.Types.BIGINT;
            case "integer":
            case "int":
                return java.sql.Types.INTEGER;
            case "number":
            case "double":
            case "decimal":
                return java.sql.Types.DOUBLE;
            case "boolean":
            case "bool":
                return java.sql.Types.BOOLEAN;
            case "datetime":
                return java.sql.Types.TIMESTAMP;
            case "date":
                return java.sql.Types.DATE;
            default:
                return java.sql.Types.VARCHAR;
        }
    }
}
