package CalmeNix;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The server's settings, read from a properties file: port, users, access rules and the
 * Oracle Service Cloud connection (keys starting with `osc.`).
 */
final class Settings
{
    /**
     * All settings as read.
     */
    public final Properties properties;
    /**
     * The access rules.
     */
    public final Permissions accessRules;
    /**
     * The provider that answers queries over several databases; none is set up, so they are refused.
     */
    public final DatabaseProvider multiDatabaseProvider = null;

    /**
     * Constructs the settings.
     */
    public Settings(Properties properties)
    {
        this.properties = properties;
        this.accessRules = Permissions.load(properties);
    }

    /**
     * Reads the settings from a file, or from the shipped backend.properties when the path is null.
     */
    public static Settings read(String path) throws IOException
    {
        Properties p = new Properties();
        try (InputStream in = path != null ? new FileInputStream(path) : Settings.class.getResourceAsStream("/backend.properties"))
        {
            p.load(in);
        }
        return new Settings(p);
    }

    /**
     * Returns the Oracle Service Cloud connection properties, without their `osc.` prefix.
     */
    public Properties connectionProperties()
    {
        Properties p = new Properties();
        for (String key : properties.stringPropertyNames())
        {
            if (key.startsWith("osc."))
                p.setProperty(key.substring(4), properties.getProperty(key));
        }
        return p;
    }

    /**
     * Returns the password of a user, or null when the user is not known.
     */
    public String password(String user)
    {
        return properties.getProperty("user." + user + ".password");
    }
}
