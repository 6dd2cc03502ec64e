package CalmeNix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The component, XML, resolver, block and dialect library parts (J25-J33).
 */
class ComponentsTest
{
    private static final String SAMPLE = "<?xml version=\"1.0\"?>\n<doc xmlns:a=\"urn:a\" xmlns:u=\"urn:unused\">"
        + "<!-- note --><a:e z=\"2\"  b='1'/><t>x &amp; y</t></doc>";

    @Test
    void upsertSqlAndQuoting() throws Exception
    {
        MySqlDialect d = new MySqlDialect();
        assertEquals("INSERT INTO `t` SELECT * FROM `s` AS B ON DUPLICATE KEY UPDATE `id`=B.`id`,`a``b`=B.`a``b`",
            d.buildUpsertSql(d.quoteIdentifier("t"), d.quoteIdentifier("s"), List.of("id", "a`b"),
                new int[] { Types.INTEGER, Types.VARCHAR }));
        assertEquals("DATETIME", d.getTypeMapper().getTypeName(Types.TIMESTAMP));
    }

    @Test
    void engineRunsCommandsOnASession(@TempDir Path dir) throws Exception
    {
        List<String> events = new ArrayList<>();
        CallbackAdapter adapter = new CallbackAdapter(LibraryExample.recorder(Listener.class, events));
        adapter.sendCommand("SELECT REVERSE('abc') AS r, NULL AS n");
        assertTrue(events.containsAll(List.of("pairReceived(r, r)", "dataReceived(2, 0, 2, cba.)", "countReceived(1)",
            "statusChanged(0)")) && events.get(events.size() - 2).startsWith("flagsReceived(2, 0, [false, true,"), events.toString());
        assertEquals("3.141593", adapter.fetchString("SELECT PI()"));
        events.clear();
        Path file = Files.writeString(dir.resolve("q.sql"), "SELECT 1 +");
        adapter.sendCommand(file.toString());
        assertTrue(events.get(events.size() - 2).startsWith("messageReceived(1105, You have an error in your SQL syntax"), events.toString());
        adapter.sendRequest(2, "nosuchdb", "use", "");
        assertEquals(List.of("messageReceived(1049, Unknown database 'nosuchdb'.)", "statusChanged(1049)"), events.subList(events.size() - 2, events.size()));
    }

    @Test
    void translatorFiresOneCallbackPerElement()
    {
        List<String> events = new ArrayList<>();
        ForwardingHandler handler = new ForwardingHandler(LibraryExample.recorder(TranslationListener.class, events));
        assertEquals("SELECT UPPER(`a`.`name`) AS `n` FROM `s`.`t` AS `a` INNER JOIN `u` ON `a`.`id` = `u`.`id` WHERE `u`.`x` IN (?, 2)",
            handler.translate("select upper(a.name) n from s.t a join u on a.id = u.id where u.x in (?, 2)"));
        assertTrue(events.containsAll(List.of("onReset()", "onFunction(upper, SELECT, 0, `a`.`name`)", "onAlias(n, UPPER(`a`.`name`))",
            "onColumn(t, name, 1, null)", "onTable(s, t, a)", "onSchema(def, s, t)", "onJoin(INNER, `s`.`t` AS `a`, `u`, `a`.`id` = `u`.`id`)",
            "onCondition(WHERE, `u`.`x`, IN, (?, 2))", "onPlaceholder(1, `u`.`x`, 70, IN, WHERE, u, null, 1)", "onKeyword(JOIN)")), events.toString());
        events.clear();
        assertNull(handler.translate("SELECT FROM t"));
        assertEquals(List.of("onReset()", "onError(1064, near 'FROM t' at line 1)"), events);
    }

    @Test
    void evaluatorGivesTheValueAndItsErrors()
    {
        List<String> events = new ArrayList<>();
        ParserHandler handler = new ParserHandler(LibraryExample.recorder(ParserListener.class, events));
        assertEquals("cba", handler.parse("REVERSE('abc')"));
        assertEquals(List.of("onData(cba)", "onStatus(0, REVERSE('abc'))"), events);
        events.clear();
        WrappedException e = assertThrows(WrappedException.class, () -> handler.parse("NO_SUCH(1)"));
        assertEquals(1305, ((ComponentException) e.getCause()).getCode());
        assertTrue(events.get(0).startsWith("onEvent(1305, 1305, 1305, NO_SUCH(1), FUNCTION ") && events.get(1).startsWith("onStatus(1305,"), events.toString());
    }

    @Test
    void loggerWritesLinesFiresEventsAndReadsProperties()
    {
        List<String> events = new ArrayList<>();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ProtocolLogger log = new ProtocolLogger(LibraryExample.recorder(LogTarget.class, events), out);
        log.writeText("started\nnow");
        log.writeEntry(3, "query", "7", "SELECT 1");
        String[] lines = out.toString(StandardCharsets.UTF_8).split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0].endsWith(" started now") && lines[1].endsWith(" 3 query 7 SELECT 1"), lines[1]);
        assertEquals("2", log.readValue("Lines"));
        assertEquals("60", log.readValue("version"));
        assertTrue(events.contains("message(0, started now)") && events.contains("operation(3, query, 7)")
            && events.contains("value(2)") && events.contains("command(getProperty, Lines)"), events.toString());
        assertThrows(LogException.class, () -> log.readValue("nothing"));
    }

    @Test
    void fileCommentWriterSendsBytesAndRefusesWhileBusy() throws Exception
    {
        ByteArrayOutputStream target = new ByteArrayOutputStream();
        List<ComponentException> errors = new ArrayList<>();
        FileCommentWriter[] writer = new FileCommentWriter[1];
        Transport transport = (total, data, len) -> {
            try
            {
                writer[0].setComment("during write");
            }
            catch (ComponentException e)
            {
                errors.add(e);
            }
        };
        writer[0] = new FileCommentWriter(transport, target);
        writer[0].setComment("a\u0001 comment");
        assertEquals("a comment", writer[0].config("FileComment"));
        writer[0].writeBytes("hello".getBytes(StandardCharsets.UTF_8), 0, 5);
        assertEquals("hello", target.toString(StandardCharsets.UTF_8));
        assertEquals(125, errors.get(0).getCode());
        assertEquals("Component is busy.", errors.get(0).getMessage());
        writer[0].config("WriteToProgressEvent=true");
        assertEquals("true", writer[0].config("writetoprogressevent"));
        assertEquals(101, assertThrows(ComponentException.class, () -> writer[0].config("Color")).getCode());
    }

    @Test
    void chainedCanonicalization()
    {
        TransformPipe pipe = new TransformPipe();
        pipe.addTransform("C14N", "inclusive", false, false, "");
        pipe.addTransformWithComments("EXC_C14N_COMMENTS", "exclusive", false, false, "", false);
        pipe.processText(SAMPLE);
        assertEquals("<doc><a:e xmlns:a=\"urn:a\" b=\"1\" z=\"2\"></a:e><t>x &amp; y</t></doc>", pipe.getOutput());

        TransformPipe kept = new TransformPipe();
        kept.addTransformWithComments("EXC_C14N_COMMENTS", "exclusive", true, false, "", true);
        kept.processText(SAMPLE);
        assertEquals("<doc xmlns:a=\"urn:a\" xmlns:u=\"urn:unused\"><!-- note --><a:e b=\"1\" z=\"2\"></a:e>"
            + "<t>x &amp; y</t></doc>", kept.getOutput());
    }

    @Test
    void unknownCanonicalizationMethod()
    {
        ProcessingException e = assertThrows(ProcessingException.class,
            () -> new TransformPipe().addTransform("C14N_FAST", "", false, false, ""));
        assertEquals(602, e.getCode());
        assertEquals("The transform method 'C14N_FAST' is not supported.", e.getMessage());
    }

    @Test
    void streamWriterWritesStringFileAndStream(@TempDir Path dir) throws Exception
    {
        List<String> events = new ArrayList<>();
        XmlStreamWriter writer = new XmlStreamWriter(null, null);
        writer.setListener(LibraryExample.recorder(WriterListener.class, events));
        writer.writeText("<r a=\"1\"><![CDATA[x<y]]><!--c-->t&lt;</r>", true);
        assertEquals("[onOutput(-1, ), onOutput(-1, <r a=\"1\">), onOutput(-1, ), onOutput(-1, <![CDATA[x<y]]>), "
            + "onOutput(-1, <!--c-->), onOutput(-1, t&lt;), onOutput(-1, </r>), onFinished(-1)]", events.toString());

        File file = dir.resolve("in.xml").toFile();
        Files.writeString(file.toPath(), "<f>file</f>");
        XmlStreamWriter fromFile = new XmlStreamWriter(null, null);
        StringWriter out = new StringWriter();
        fromFile.setState(new ParserState(null, out));
        fromFile.addInputString(file.getPath());
        fromFile.processPending();
        assertEquals("<f>file</f>", out.toString());

        XmlStreamWriter fromStream = new XmlStreamWriter(null, null);
        StringWriter out2 = new StringWriter();
        fromStream.setState(new ParserState(null, out2));
        fromStream.setInputStream(new ByteArrayInputStream("<s>stream</s>".getBytes(StandardCharsets.UTF_8)));
        fromStream.processPending();
        assertEquals("<s>stream</s>", out2.toString());

        XmlStreamWriter fromReader = new XmlStreamWriter(null, null);
        StringWriter out3 = new StringWriter();
        fromReader.setState(new ParserState(new StringReader("<q>read</q>"), out3));
        fromReader.processPending();
        assertEquals("<q>read</q>", out3.toString());
    }

    @Test
    void malformedXmlNamesItsPath()
    {
        XmlStreamWriter writer = new XmlStreamWriter(null, null);
        XmlException e = assertThrows(XmlException.class, () -> writer.writeText("<r><x></r>", true));
        assertEquals(301, e.getCode());
        assertTrue(e.getMessage().endsWith("(at /r/x)"), e.getMessage());
    }

    @Test
    void resolverFollowsImportsQualifiersAndParent() throws Exception
    {
        LibrarySource loader = new LibrarySource("")
            .addLibrary(new LibrarySource("math").addItem(new ResolvedItem("sqrt", 1, "root")))
            .addLibrary(new LibrarySource("text").addItem(new ResolvedItem("upper", -1, "upper")));
        LibraryResolver parent = new LibraryResolver(LibraryExample.ROOT, loader);
        parent.addImport("text", "", null);
        LibraryResolver child = new LibraryResolver(parent, loader);
        child.addImport("math", "math", "m");
        assertEquals("root", child.resolve("m.sqrt", 1).getValue());
        assertEquals("root", child.resolve("sqrt", 1).getValue());
        assertNull(child.resolve("sqrt", 2));
        assertEquals("upper", child.resolve("upper", 3).getValue());
        ServiceException e = assertThrows(ServiceException.class, () -> child.addImport("io", "io", "i"));
        assertEquals("Could not find the library 'io'.", e.getMessage());
    }

    @Test
    void blocksAreCollectedWithPlaceholders()
    {
        BlockBuilder b = new BlockBuilder();
        b.beginBlock(new Token("[rows]", 1, 0));
        b.setCondition(new Token("count > 0", 1, 7));
        b.setBody(new Token("[name]", 1, 17));
        b.addPlaceholder(1, "[name]", 0, "name", "", "", "", 1, 17, 23);
        b.setSeparator(new Token(", ", 1, 24));
        b.setElse(new Token("none", 1, 30));
        b.endBlock(new Token("[/rows]", 1, 34));
        Block block = b.getBlocks().get(0);
        assertEquals("count > 0", block.getCondition().getText());
        assertEquals("none", block.getElse().getText());
        assertEquals("name", block.getPlaceholders().get(0).columnId);
    }

    @Test
    void coderNamesAndTraceMessages()
    {
        assertEquals("Lzma2", CoderNames.getCoderName(33));
        assertEquals("", CoderNames.getCoderName(7));
        assertEquals("Query has been evaluated in 5 msec",
            TraceMessage.QueryEvaluatedIn.appendText("5").appendText(TraceMessage.MsecSuffix.getText()).getText());
    }
}
