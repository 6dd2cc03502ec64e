package CalmeNix;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The back end's start: reads the settings, builds the catalog and serves each MySQL client on 127.0.0.1.
 */
final class Server
{
    /**
     * The databases served.
     */
    public final Catalog catalog;
    /**
     * The settings.
     */
    public final Settings settings;
    /**
     * The server's log.
     */
    public final QueryContext context;
    /**
     * The results of the statements run.
     */
    public final ResultCache cache = new ResultCache();

    /**
     * Constructs the server from its settings.
     */
    public Server(Settings settings) throws ServiceException
    {
        this.settings = settings;
        // Log level 2 when loglevel is not set.
        this.context = new QueryContext(ConfigUtil.toInt(settings.properties.getProperty("loglevel"), 2), System.err);
        this.catalog = new Catalog(settings.accessRules);
        OscConnection connection = new OscConnection(settings.connectionProperties());
        // All three databases share this one connection.
        catalog.add(new DatabaseEntry("INFORMATION_SCHEMA", connection));
        catalog.add(new DatabaseEntry("mysql", connection));
        catalog.add(new DatabaseEntry("OracleServiceCloud", connection));
    }

    /**
     * Accepts clients until the process ends.
     */
    public void serve(ServerSocket listener) throws Exception
    {
        context.log(1, 0, "listening on 127.0.0.1:" + listener.getLocalPort());
        int nextId = 1;
        while (true)
        {
            // An exception from accept ends serve and stops taking clients.
            Socket socket = listener.accept();
            Thread t = new Thread(new Session(this, socket, nextId++));
            // Daemon threads do not keep the process alive after the main thread ends.
            t.setDaemon(true);
            t.start();
        }
    }

    /**
     * Starts the server: `java CalmeNix.Server [settings.properties]`.
     */
    public static void main(String[] args) throws Exception
    {
        Server server = new Server(Settings.read(args.length > 0 ? args[0] : null));
        int port = ConfigUtil.toInt(server.settings.properties.getProperty("port"), 3307);
        // Bound to the loopback address only, with a backlog of 50; port 3307 when not set.
        server.serve(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
    }
}
