package CalmeNix;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/** Writes the columns the metadata generator found: to a table's .rsd file and as the rows of the response. */
final class RsdWriter
{
    /** Writes the table's schema file; no columns found means the table's internal columns. */
    public static void writeFile(String table, String fileName, ArrayList<Column> columns, OscConnection connection) throws ServiceException
    {
        // Without a location setting, files go to a CalmeNix-rsd folder under the temp directory.
        File file = new File(ConfigUtil.ifEmpty(connection.getProperty("location"), System.getProperty("java.io.tmpdir") + "/CalmeNix-rsd"), fileName);
        if (columns.isEmpty())
            columns.addAll(connection.getInternalColumns(table));
        try
        {
            StringBuilder b = new StringBuilder("<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/ns?v1\">\n");
            b.append("  <api:info title=\"").append(escape(table)).append("\">\n");
            for (Column c : columns)
            {
                b.append("    <attr");
                // Attributes are sorted by name so the same columns always give the same file.
                for (Map.Entry<String, String> e : new TreeMap<String, String>(c.getProperties()).entrySet())
                    b.append(' ').append(e.getKey()).append("=\"").append(escape(e.getValue())).append('"');
                b.append("/>\n");
            }
            // mkdirs' result is ignored; a folder that cannot be made fails in the write below.
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), b.append("  </api:info>\n</api:script>\n"));
        }
        catch (IOException e)
        {
            throw ErrorFactory.create("RSD", "Cannot use the schema file {0}: {1}", new Object[] { file, ConfigUtil.describe(e) });
        }
    }

    /** Writes each column's attributes as a row of the response. */
    public static void writeResult(ArrayList<Column> columns, Response response)
    {
        for (Column c : columns)
        {
            for (Map.Entry<String, String> e : c.getProperties().entrySet())
                response.put(e.getKey(), e.getValue());
            // One committed row per column.
            response.commit();
        }
    }

    private static String escape(String text)
    {
        // "&" goes first so the ampersands of the other entities are not escaped again; "&#10;"
        // keeps a newline that XML would turn into a space inside an attribute.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;").replace("\n", "&#10;");
    }
}
