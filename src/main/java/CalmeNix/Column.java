package CalmeNix;

import java.util.Hashtable;
import java.util.Map;

/** A column of a table as the metadata generator describes it; its attributes are kept by their .rsd names. */
final class Column
{
    private final Hashtable<String, String> properties;

    private Column(Hashtable<String, String> properties)
    {
        this.properties = properties;
    }

    /** Returns the catalog. */
    public String getCatalog() { return properties.get("catalog"); }
    /** Returns the schema. */
    public String getSchema() { return properties.get("schema"); }
    /** Returns the table. */
    public String getTable() { return properties.get("table"); }
    /** Returns the name. */
    public String getName() { return properties.get("name"); }
    /** Returns the data type name (string, long, DateTime, ...). */
    public String getDataType() { return properties.get("xs:type"); }
    /** Returns the path of the value in the service's records. */
    public String getPath() { return properties.get("other:internalname"); }
    /** Returns the description. */
    public String getDescription() { return properties.get("desc"); }
    /** Returns the default value. */
    public String getDefaultValue() { return properties.get("default"); }
    /** Returns the table the column refers to. */
    public String getReference() { return properties.get("reference"); }
    /** Returns the size. */
    public int getColumnSize() throws ServiceException { return number("columnsize"); }
    /** Returns the precision. */
    public int getPrecision() throws ServiceException { return number("precision"); }
    /** Returns the scale. */
    public int getScale() throws ServiceException { return number("scale"); }
    /** Returns the position. */
    public int getOrdinal() throws ServiceException { return number("ordinal"); }
    /** Returns whether the column is the key. */
    public boolean isPrimaryKey() { return flag("key", false); }
    /** Returns whether the column is read-only. */
    public boolean isReadOnly() { return flag("readonly", false); }
    /** Returns whether the column may be null (a key may not, by default). */
    public boolean isNullable() { return flag("nullable", !isPrimaryKey()); }
    /** Returns whether the column holds a list of records. */
    public boolean isNestedList() { return flag("nestedlist", false); }
    /** Returns whether the value is generated. */
    public boolean isAutoIncrement() { return flag("autoincrement", false); }
    /** Returns whether comparisons are case sensitive. */
    public boolean isCaseSensitive() { return flag("casesensitive", false); }
    /** Returns whether the column can be searched. */
    public boolean isSearchable() { return flag("searchable", true); }
    /** Returns whether the number is signed. */
    public boolean isSigned() { return flag("signed", false); }
    /** Returns all attributes, by lower-case name. */
    public Hashtable<String, String> getProperties() { return properties; }

    private boolean flag(String name, boolean fallback)
    {
        return ConfigUtil.toBoolean(properties.get(name), fallback);
    }

    private int number(String name) throws ServiceException
    {
        return ConfigUtil.toInt(properties.get(name), 0);
    }

    /** Builds a column. */
    public static final class Builder
    {
        private final Hashtable<String, String> properties = new Hashtable<String, String>();

        /** Sets an attribute (null values are left out). */
        public Builder setProperty(String name, String value)
        {
            if (value != null)
                properties.put(name.toLowerCase(), value);
            return this;
        }

        /** Sets all the attributes of the table. */
        public Builder setProperties(Hashtable<?, ?> values)
        {
            for (Map.Entry<?, ?> e : values.entrySet())
                setProperty(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            return this;
        }

        /** Sets the catalog. */
        public Builder setCatalog(String value) { return setProperty("catalog", value); }
        /** Sets the schema. */
        public Builder setSchema(String value) { return setProperty("schema", value); }
        /** Sets the table. */
        public Builder setTable(String value) { return setProperty("table", value); }
        /** Sets the name. */
        public Builder setName(String value) { return setProperty("name", value); }
        /** Sets the data type name. */
        public Builder setDataType(String value) { return setProperty("xs:type", value); }
        /** Sets the path of the value in the service's records. */
        public Builder setPath(String value) { return setProperty("other:internalname", value); }
        /** Sets the description. */
        public Builder setDescription(String value) { return setProperty("desc", value); }
        /** Sets the default value. */
        public Builder setDefaultValue(String value) { return setProperty("default", value); }
        /** Sets the table the column refers to. */
        public Builder setReference(String value) { return setProperty("reference", value); }
        /** Sets the size. */
        public Builder setColumnSize(int value) { return setProperty("columnsize", String.valueOf(value)); }
        /** Sets the precision. */
        public Builder setPrecision(int value) { return setProperty("precision", String.valueOf(value)); }
        /** Sets the scale. */
        public Builder setScale(int value) { return setProperty("scale", String.valueOf(value)); }
        /** Sets the position. */
        public Builder setOrdinal(int value) { return setProperty("ordinal", String.valueOf(value)); }
        /** Sets whether the column is the key. */
        public Builder setPrimaryKey(boolean value) { return setProperty("key", String.valueOf(value)); }
        /** Sets whether the column is read-only. */
        public Builder setReadOnly(boolean value) { return setProperty("readonly", String.valueOf(value)); }
        /** Sets whether the column may be null. */
        public Builder setNullable(boolean value) { return setProperty("nullable", String.valueOf(value)); }
        /** Sets whether the column holds a list of records. */
        public Builder setNestedList(boolean value) { return setProperty("nestedlist", String.valueOf(value)); }
        /** Sets whether the column is one of the service's standard fields. */
        public Builder setStandard(boolean value) { return setProperty("other:isstandard", String.valueOf(value)); }
        /** Sets whether the value is generated. */
        public Builder setAutoIncrement(boolean value) { return setProperty("autoincrement", String.valueOf(value)); }
        /** Sets whether comparisons are case sensitive. */
        public Builder setCaseSensitive(boolean value) { return setProperty("casesensitive", String.valueOf(value)); }
        /** Sets whether the column can be searched. */
        public Builder setSearchable(boolean value) { return setProperty("searchable", String.valueOf(value)); }
        /** Sets whether the number is signed. */
        public Builder setSigned(boolean value) { return setProperty("signed", String.valueOf(value)); }

        /** Builds the column. */
        public Column build()
        {
            return new Column(new Hashtable<String, String>(properties));
        }
    }
}
