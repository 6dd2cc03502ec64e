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
        return switch (ConfigUtil.toLower(ConfigUtil.ifEmpty(properties.get("xs:type"), "string")))
        {
            case "long" -> java.sql.Types.BIGINT;
            case "integer", "int" -> java.sql.Types.INTEGER;
            case "number", "double", "decimal" -> java.sql.Types.DOUBLE;
            case "boolean", "bool" -> java.sql.Types.BOOLEAN;
            case "datetime" -> java.sql.Types.TIMESTAMP;
            case "date" -> java.sql.Types.DATE;
            default -> java.sql.Types.VARCHAR;
        };
    }
}
