package CalmeNix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.sql.*;
import java.util.*;
import java.util.zip.ZipInputStream;
import org.junit.jupiter.api.*;

/** The Oracle Service Cloud side against the stand-in, through OscConnection or a MySQL client. */
class OscTest
{
    static final String O = "OracleServiceCloud.";
    /**
     * Synchronized because the reader thread appends while tests search it.
     */
    static final List<String> stubLog = Collections.synchronizedList(new ArrayList<String>());
    static Process stub;
    static Properties settings = new Properties();
    static OscConnection osc;
    static Path dir;
    static int serverPort;

    @BeforeAll
    static void start() throws Exception
    {
        dir = Files.createTempDirectory("osc");
        // Runs the stub as a single Java source file, with the classpath set to wherever the Gson
        // class was loaded from. The port is read back from the first output line rather than
        // fixed.
        String gson = Path.of(com.google.gson.Gson.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
        stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", gson, "stubs/osc/OscStub.java", "0")
            .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(stub.getInputStream()));
        String started = out.readLine();
        // String.valueOf keeps the message readable if the process exits before printing anything.
        assertTrue(String.valueOf(started).contains("stand-in"), started);
        // Keeps draining the output, which pushed() searches. Without this the process could block
        // on a full pipe.
        daemon(() -> out.lines().forEach(stubLog::add));
        // The url is the text between " on " and "/services" in the banner. A page size of 2
        // forces paging, as the offset-4 request checks. diskio names admin only.
        String[] kv = { "url", started.replaceAll(".* on (.*?)/services.*", "$1"), "user", "admin", "password", "secret", "pagesize", "2", "includeCustomObjects", "true",
            "includeAnalyticsReportResults", "true", "location", dir.toString(), "diskio", "admin" };
        for (int i = 0; i < kv.length; i += 2)
            settings.setProperty(kv[i], kv[i + 1]);
        osc = new OscConnection(settings);

        Properties p = new Properties();
        // Each password equals the user name, which client() relies on. Connection settings are
        // copied in under the "osc." prefix.
        p.load(new StringReader("user.admin.password=admin\nuser.alice.password=alice\nrule.OracleServiceCloud=admin,alice"));
        for (String k : settings.stringPropertyNames())
            p.setProperty("osc." + k, settings.getProperty(k));
        Server server = new Server(new Settings(p));
        ServerSocket listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        serverPort = listener.getLocalPort();
        daemon(() -> {
            try
            {
                server.serve(listener);
            }
            catch (Exception e)
            {
                // Runnable cannot throw checked exceptions, so a failure ends the serving thread
                // unchecked.
                throw new IllegalStateException(e);
            }
        });
    }

    static void daemon(Runnable r)
    {
        Thread t = new Thread(r);
        // Daemon threads do not keep the JVM alive; only the stub process is stopped explicitly.
        t.setDaemon(true);
        t.start();
    }

    @AfterAll
    static void stop()
    {
        stub.destroy();
    }

    static ResultSpec run(String sql) throws Exception
    {
        // Runs on OscConnection directly, with no MySQL protocol in between.
        return osc.execute(null, ParsedRequest.parse(sql, ParserRegistry.getDefault()));
    }

    static List<String> column(String sql) throws Exception
    {
        return run(sql).rows.stream().map(row -> String.valueOf(row[0])).toList();
    }

    static String value(ResultSpec r, String column)
    {
        return String.valueOf(r.rows.get(0)[r.columns.indexOf(column)]);
    }

    static void pushed(String request) throws InterruptedException
    {
        // Log lines arrive asynchronously, so this polls up to 50 times 50 ms. Runs of spaces are
        // collapsed before matching.
        for (int i = 0; i < 50 && stubLog.stream().noneMatch(l -> l.replaceAll(" +", " ").contains(request)); i++)
            Thread.sleep(50);
        assertTrue(stubLog.stream().anyMatch(l -> l.replaceAll(" +", " ").contains(request)), request + " not in " + stubLog);
    }

    static Connection client(String user) throws SQLException
    {
        return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + serverPort + "/OracleServiceCloud", user, user);
    }

    static List<String> column(Statement s, String sql) throws SQLException
    {
        List<String> values = new ArrayList<String>();
        try (ResultSet rs = s.executeQuery(sql))
        {
            while (rs.next())
                values.add(rs.getString(1));
        }
        return values;
    }

    @Test
    void tablesWithCustomObjectsAndReports() throws Exception
    {
        String sql = "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES";
        // Both flags removed must hide custom objects and reports.
        assertTrue(column(sql).containsAll(List.of("accounts", "incidents", "CO.Gadget", "CO.GadgetParts", "Open Incidents")));
        Properties plain = (Properties) settings.clone();
        plain.remove("includeCustomObjects");
        plain.remove("includeAnalyticsReportResults");
        String standard = String.valueOf(new OscConnection(plain).execute(null, ParsedRequest.parse(sql, ParserRegistry.getDefault())).rows.stream().map(r -> r[0]).toList());
        assertTrue(standard.contains("incidents") && !standard.contains("CO.Gadget") && !standard.contains("Open Incidents"), standard);
    }

    @Test
    void fieldListOfTable() throws Exception
    {
        List<byte[]> answer = ServerTest.fieldList(serverPort, "admin", "incidents");
        assertTrue(answer.stream().anyMatch(p -> new String(p, java.nio.charset.StandardCharsets.UTF_8).contains("subject")));
        // The field list ends with a packet starting 0xfe, the MySQL EOF marker.
        assertEquals((byte) 0xfe, answer.get(answer.size() - 1)[0]);
        assertTrue(new String(ServerTest.fieldList(serverPort, "admin", "a`b").get(0)).endsWith("Table 'OracleServiceCloud.a`b' doesn't exist"));
    }

    @Test
    void columnsFromMetadataCatalog() throws Exception
    {
        // Nested fields are flattened, e.g. statusWithType.status.id becomes
        // statusWithTypestatusId. The dotted name is kept in the schema file written under
        // location.
        assertEquals(List.of("id", "lookupName", "subject", "primaryContactId", "primaryContactlookupName", "createdTime", "updatedTime", "fileAttachments",
            "threads", "statusWithTypestatusId", "statusWithTypestatuslookupName", "customFieldscpriority"),
            column("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = 'incidents'"));
        assertTrue(Files.readString(dir.resolve("incidentsInternal.rsd")).contains("other:internalname=\"statusWithType.status.id\""));
        assertEquals(List.of("Acme"), column("SELECT name FROM " + O + "OrganizationsInternal"));
        assertEquals(List.of("id|bigint", "lookupName|varchar", "Name|varchar", "Price|double", "Parts|varchar"),
            column("SELECT CONCAT(COLUMN_NAME, '|', DATA_TYPE) FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = 'CO.Gadget'"));
    }

    @Test
    void selectPushedDownAsRoql() throws Exception
    {
        ResultSpec r = run("SELECT id, subject FROM " + O + "incidents WHERE id IN (1,2) AND subject LIKE 'A%' ORDER BY id DESC LIMIT 1");
        assertEquals("[[2, Account locked]]", Arrays.deepToString(r.rows.toArray()));
        // LIMIT 1 is sent with an explicit offset 0.
        pushed("query=select id as id,subject from incidents where id IN (1,2) and subject like 'A%' order by id desc limit 1 offset 0");
        assertEquals(List.of(), column("SELECT id FROM " + O + "incidents WHERE subject = 'It''s'"));
    }

    @Test
    void countAndPaging() throws Exception
    {
        String count = column("SELECT COUNT(*) FROM " + O + "incidents").get(0);
        pushed("query=select count() from incidents");
        List<String> ids = column("SELECT id FROM " + O + "incidents ORDER BY id");
        assertEquals(count, String.valueOf(ids.size()));
        // One row per incident, however many attachments each one has.
        assertEquals(ids.size(), column("SELECT fileAttachments FROM " + O + "incidents").size());
        // With pages of two rows, the full scan reaches the page at offset 4. The count must equal
        // the rows paged in.
        pushed("query=select id as id from incidents order by id asc limit 2 offset 4");
    }

    @Test
    void childViewAndLocalGrouping() throws Exception
    {
        assertEquals(List.of("ann@example.com", "ann.alt@example.com", "bob@example.com"), column("SELECT address FROM " + O + "AccountsEmails"));
        // The child view is paged over accounts as well. GROUP BY is then done locally.
        pushed("query=select Emails.address from accounts limit 2 offset 2");
        assertEquals(List.of("1|2", "2|1"), column("SELECT CONCAT(accountsId, '|', COUNT(*)) FROM " + O + "AccountsEmails GROUP BY accountsId ORDER BY accountsId"));
    }

    @Test
    void filtersOfOneReport() throws Exception
    {
        try (Connection c = client("admin"); Statement s = c.createStatement())
        {
            String sql = "SELECT CONCAT(name, '|', prompt, '|', `values`) FROM AnalyticsReportsFilters";
            assertEquals(List.of("Status|Status is|[Unresolved]"), column(s, sql + " WHERE AnalyticsReportsId = 100"));
            pushed("GET /services/rest/connect/latest/analyticsReports/100/filters/0");
            assertEquals(List.of("Status|Status is|[Unresolved]"), column(s, sql + " WHERE AnalyticsReportsId IN (100)"));
            assertTrue(assertThrows(SQLException.class, () -> s.executeQuery(sql + " WHERE AnalyticsReportsId = 999")).getMessage().contains("No record with id 999"));
            // AnalyticsReportsId is required; without it the query is refused.
            assertTrue(assertThrows(SQLException.class, () -> s.executeQuery(sql)).getMessage().contains("Column Required: AnalyticsReportsId"));
        }
    }

    @Test
    void insertUpdateDelete() throws Exception
    {
        assertEquals(1, run("INSERT INTO " + O + "incidents (subject, primaryContactId) VALUES ('Test insert', 2)").affectedRows);
        String id = column("SELECT id FROM " + O + "incidents WHERE subject = 'Test insert'").get(0);
        // Only rows created today match TODAY, so older seed rows must not appear.
        List<String> today = column("SELECT subject FROM " + O + "incidents WHERE createdTime = TODAY");
        assertTrue(today.contains("Test insert") && !today.contains("Printer jam"), today.toString());
        assertEquals(1, run("UPDATE " + O + "incidents SET subject = 'Test update' WHERE id = " + id).affectedRows);
        assertEquals(List.of("Test update|2"), column("SELECT CONCAT(subject, '|', primaryContactId) FROM " + O + "incidents WHERE id = " + id));
        run("DELETE FROM " + O + "incidents WHERE id = " + id);
        pushed("query=delete from incidents where id=" + id);

        assertEquals(2, run("INSERT INTO " + O + "incidents (subject, primaryContactId) VALUES ('Bulk one', 1), ('Bulk two', 1)").affectedRows);
        assertEquals(2, run("DELETE FROM " + O + "incidents WHERE subject LIKE 'Bulk%'").affectedRows);
        pushed("query=delete from incidents where subject like 'Bulk%'");
        ServiceException e = assertThrows(ServiceException.class, () -> run("UPDATE " + O + "incidents SET lookupName = 'x' WHERE id = 1"));
        // lookupName cannot be updated; the message starts with a space.
        assertEquals(" This Operation is not supported for column lookupName.", e.getMessage());
    }

    @Test
    void insertWithRowsOfTempTable() throws Exception
    {
        try (Connection c = client("admin"); Statement s = c.createStatement())
        {
            // The incident insert names the temp table in fileAttachments, and its rows become
            // that incident's attachments.
            s.execute("INSERT INTO `IncidentsFileAttachments#TEMP` (fileName, contentType, data) VALUES ('a.txt', 'text/plain', 'QUFB'), ('b.txt', 'text/plain', 'QkJC')");
            s.execute("INSERT INTO incidents (subject, primaryContactId, fileAttachments) VALUES ('With files', 1, 'IncidentsFileAttachments#TEMP')");
            String id = column(s, "SELECT id FROM incidents WHERE subject = 'With files'").get(0);
            assertEquals(List.of("a.txt", "b.txt"), column(s, "SELECT fileName FROM IncidentsFileAttachments WHERE incidentsId = " + id));
            s.execute("DELETE FROM incidents WHERE id = " + id);
        }
    }

    @Test
    void attachmentDownloads() throws Exception
    {
        String base = "objectname='incidents', objectId=1, attachmentId=11";
        assertEquals("SGVsbG8gZnJvbSB0aGUgc3RhbmQtaW4K", value(run("EXEC " + O + "downloadBase64FileAttachment " + base), "data"));
        assertEquals("Hello from the stand-in\n", value(run("EXEC " + O + "downloadIndividualFileAttachment " + base), "filedata"));
        ServiceException e = assertThrows(ServiceException.class, () -> run("EXEC " + O + "downloadAllFileAttachmentsOfAResource objectname='nosuch', objectId=1"));
        assertEquals("nosuch can have following values : incidents,answers,answerVersions,contacts,opportunities,organizations,tasks", e.getMessage());
        try (Connection c = client("admin"); Statement s = c.createStatement())
        {
            String file = column(s, "EXEC downloadIndividualFileAttachment " + base + ", DownloadLocation='" + dir + "'").get(0);
            assertEquals("Hello from the stand-in\n", Files.readString(Path.of(file)));
            String zip = column(s, "EXEC downloadAllFileAttachmentsOfAResource objectname='incidents', objectId=1, DownloadLocation='" + dir + "'").get(0);
            try (ZipInputStream in = new ZipInputStream(Files.newInputStream(Path.of(zip))))
            {
                assertEquals("note.txt", in.getNextEntry().getName());
                assertEquals("Hello from the stand-in\n", new String(in.readAllBytes()));
            }
        }
        try (Connection c = client("alice"); Statement s = c.createStatement())
        {
            // Writing to DownloadLocation needs diskio, which only admin holds.
            SQLException denied = assertThrows(SQLException.class, () -> s.execute("EXEC downloadIndividualFileAttachment " + base + ", DownloadLocation='" + dir + "'"));
            assertTrue(denied.getMessage().contains("needs the diskio permission"), denied.getMessage());
        }
    }

    @Test
    void incidentResponses() throws Exception
    {
        // Thread texts and entry types are comma lists matched by position. The literal decodes to
        // 1,'' so the second type is an empty quoted value, read back as null.
        String id = value(run("EXEC " + O + "createIncidentResponse Subject='By response', PrimaryContactId=1, ThreadText='Hello,World', ThreadEntryType='1,'''''"), "id");
        assertEquals(List.of("Hello", "World"), column("SELECT text FROM " + O + "IncidentsThreads WHERE incidentsId = " + id));
        assertEquals(List.of("1", "null"), column("SELECT entryTypeId FROM " + O + "IncidentsThreads WHERE incidentsId = " + id));
        run("EXEC " + O + "updateIncidentResponse IncidentId=" + id + ", ThreadText='Thanks'");
        assertEquals(List.of("Hello", "World", "Thanks"), column("SELECT text FROM " + O + "IncidentsThreads WHERE incidentsId = " + id));
        ServiceException e = assertThrows(ServiceException.class,
            () -> run("EXEC " + O + "updateIncidentResponse IncidentId=1, ThreadText='a,b', ThreadEntryType='1'"));
        // Two texts against one entry type are refused.
        assertEquals("The execute statement should have all the columns in an array.", e.getMessage());
        run("DELETE FROM " + O + "incidents WHERE id = " + id);
    }

    @Test
    void limitZeroAsksNoRows() throws Exception
    {
        // Remembers the log size so only requests made by this query are checked. LIMIT 0 must
        // still give column metadata without querying contacts.
        int seen = stubLog.size();
        try (Connection c = client("admin"); ResultSet rs = c.createStatement().executeQuery("SELECT * FROM contacts LIMIT 0"))
        {
            assertFalse(rs.next());
            assertEquals("namefirst", rs.getMetaData().getColumnName(3));
        }
        assertTrue(stubLog.subList(seen, stubLog.size()).stream().noneMatch(l -> l.contains("from contacts")));
    }

    @Test
    void joinSideFilterPushed() throws Exception
    {
        try (Connection c = client("admin"); Statement s = c.createStatement())
        {
            assertEquals(List.of("2", "4"), column(s, "SELECT i.id FROM incidents i JOIN contacts c ON i.primaryContactId = c.id WHERE c.lookupName = 'Dora Client' ORDER BY i.id"));
        }
        // The filter on the joined side is sent with the contacts query.
        pushed("from contacts where lookupName='Dora Client'");
    }

    @Test
    void analyticDimensionNotSelected() throws Exception
    {
        try (Connection c = client("admin"); Statement s = c.createStatement())
        {
            // Ordering by a report column that is not selected is refused with the service's own
            // error. Filtering through Filters or a selected Status works.
            SQLException e = assertThrows(SQLException.class, () -> s.executeQuery("SELECT Subject FROM `Open Incidents` ORDER BY Status"));
            assertTrue(e.getMessage().contains("393220: [The query cannot be supported because the OrderBy clause references column 'Status'"), e.getMessage());
            assertEquals(List.of("Account locked|Solved", "Broken screen|Solved"), column(s, "SELECT CONCAT(Subject, '|', Status) FROM `Open Incidents` WHERE Filters = 'Status=Solved'"));
            assertEquals(List.of("Solved", "Solved"), column(s, "SELECT Status FROM `Open Incidents` WHERE Status = 'Solved'"));
        }
    }
}
