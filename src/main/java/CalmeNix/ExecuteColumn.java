package CalmeNix;

/** A parameter of a stored procedure, with its JSON options. */
record ExecuteColumn(String procedureName, String parameterName, Row properties)
{
    /** Returns the procedure's name. */
    public String getProcedureName()
    {
        return procedureName;
    }

    /** Returns the parameter's name. */
    public String getParameterName()
    {
        return parameterName;
    }

    /** Returns an option, or null. */
    public String getProperty(String name)
    {
        return properties.get(name);
    }

    /** Returns the java.sql.Types code of the parameter's data type. */
    public int getSqlType()
    {
        return new ColumnType(properties).getSqlType();
    }
}
