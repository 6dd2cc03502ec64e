package CalmeNix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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
 * The component, XML, resolver, block and dialect library parts.
 */
class ComponentsTest
{
    private static final String SAMPLE = "<?xml version=\"1.0\"?>\n<doc xmlns:a=\"urn:a\" xmlns:u=\"urn:unused\">"
        + "<!-- note --><a:e z=\"2\"  b='1'/><t>x &amp; y</t></doc>";

    private final List<String> events = new ArrayList<>();

    private <T> T rec(Class<T> type)
    {
        return LibraryExample.recorder(type, events);
    }

    @Test
    void upsertSqlAndQuoting() throws Exception
    {
        MySqlDialect d = new MySqlDialect();
        assertEquals("INSERT INTO `t` SELECT * FROM `s` AS B ON DUPLICATE KEY UPDATE `id`=B.`id`,`a``b`=B.`a``b`",
            d.buildUpsertSql(d.quoteIdentifier("t"), d.quoteIdentifier("s"), List.of("id", "a`b"), new int[] { Types.INTEGER, Types.VARCHAR }));
    }

    @Test
    void engineRunsCommandsOnASession(@TempDir Path dir) throws Exception
    {
        CallbackAdapter adapter = new CallbackAdapter(rec(Listener.class));
        adapter.sendCommand("SELECT REVERSE('abc') AS r, NULL AS n");
        assertTrue(events.containsAll(List.of("pairReceived(r, r)", "dataReceived(2, 0, 2, cba.)", "countReceived(1)",
            "statusChanged(0)")) && events.get(events.size() - 2).startsWith("flagsReceived(2, 0, [false, true,"), events.toString());
        assertEquals("3.141593", adapter.fetchString("SELECT PI()"));
        adapter.sendCommand(Files.writeString(dir.resolve("q.sql"), "SELECT 1 +").toString());
        assertTrue(events.get(events.size() - 2).startsWith("messageReceived(1105, You have an error in your SQL syntax"), events.toString());
        adapter.sendRequest(2, "nosuchdb", "use", "");
        assertEquals(List.of("messageReceived(1049, Unknown database 'nosuchdb'.)", "statusChanged(1049)"), events.subList(events.size() - 2, events.size()));
    }

    @Test
    void translatorFiresOneCallbackPerElement()
    {
        ForwardingHandler handler = new ForwardingHandler(rec(TranslationListener.class));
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
        ParserHandler handler = new ParserHandler(rec(ParserListener.class));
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
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ProtocolLogger log = new ProtocolLogger(rec(LogTarget.class), out);
        log.writeText("started\nnow");
        log.writeEntry(3, "query", "7", "SELECT 1");
        String[] lines = out.toString(StandardCharsets.UTF_8).split("\n");
        assertTrue(lines.length == 2 && lines[0].endsWith(" started now") && lines[1].endsWith(" 3 query 7 SELECT 1"), out.toString());
        assertEquals("2", log.readValue("Lines"));
        assertTrue(events.containsAll(List.of("message(0, started now)", "operation(3, query, 7)", "value(2)", "command(getProperty, Lines)")), events.toString());
        assertThrows(LogException.class, () -> log.readValue("nothing"));
    }

    @Test
    void fileCommentWriterSendsBytesAndRefusesWhileBusy() throws Exception
    {
        ByteArrayOutputStream target = new ByteArrayOutputStream();
        ComponentException[] busy = new ComponentException[1];
        FileCommentWriter[] w = new FileCommentWriter[1];
        w[0] = new FileCommentWriter((Transport) (total, data, len) -> busy[0] = assertThrows(ComponentException.class, () -> w[0].setComment("x")), target);
        w[0].setComment("a\u0001 comment");
        assertEquals("a comment", w[0].config("FileComment"));
        w[0].writeBytes("abcdef".getBytes(StandardCharsets.UTF_8), 2, 3);
        assertEquals("cde", target.toString(StandardCharsets.UTF_8));
        assertEquals("125 Component is busy.", busy[0].getCode() + " " + busy[0].getMessage());
        assertEquals(101, assertThrows(ComponentException.class, () -> w[0].config("Color")).getCode());
    }

    @Test
    void canonicalizesAndWritesXmlFromStringFileAndStream(@TempDir Path dir) throws Exception
    {
        TransformPipe pipe = new TransformPipe();
        pipe.addTransform("C14N", "inclusive", false, false, "");
        pipe.addTransformWithComments("EXC_C14N_COMMENTS", "exclusive", false, false, "", false);
        pipe.processText(SAMPLE);
        assertEquals("<doc><a:e xmlns:a=\"urn:a\" b=\"1\" z=\"2\"></a:e><t>x &amp; y</t></doc>", pipe.getOutput());
        pipe.reset();
        pipe.addTransformWithComments("EXC_C14N_COMMENTS", "exclusive", true, false, "", true);
        pipe.processText(SAMPLE);
        assertEquals("<doc xmlns:a=\"urn:a\" xmlns:u=\"urn:unused\"><!-- note --><a:e b=\"1\" z=\"2\"></a:e><t>x &amp; y</t></doc>", pipe.getOutput());
        ProcessingException e = assertThrows(ProcessingException.class, () -> pipe.addTransform("C14N_FAST", "", false, false, ""));
        assertEquals("602 The transform method 'C14N_FAST' is not supported.", e.getCode() + " " + e.getMessage());
        XmlStreamWriter writer = new XmlStreamWriter(null, null);
        writer.setListener(rec(WriterListener.class));
        writer.writeText("<r a=\"1\"><![CDATA[x<y]]><!--c-->t&lt;</r>", true);
        assertEquals("[onOutput(-1, ), onOutput(-1, <r a=\"1\">), onOutput(-1, ), onOutput(-1, <![CDATA[x<y]]>), "
            + "onOutput(-1, <!--c-->), onOutput(-1, t&lt;), onOutput(-1, </r>), onFinished(-1)]", events.toString());
        XmlStreamWriter fromFile = new XmlStreamWriter(null, null);
        fromFile.addInputFile(Files.writeString(dir.resolve("in.xml"), "<f>file</f>").toString());
        assertEquals("<f>file</f>", written(fromFile, null));
        fromFile.writeText("<w/>", true);
        assertEquals("<f>file</f>", Files.readString(dir.resolve("in.xml")));
        XmlStreamWriter fromString = new XmlStreamWriter(null, null);
        fromString.addInputString("<g>text</g>");
        assertEquals("<g>text</g>", written(fromString, null));
        Path dtd = Files.writeString(dir.resolve("e.dtd"), "<!ENTITY e 'x'>");
        assertThrows(XmlException.class, () -> writer.writeText("<!DOCTYPE d [<!ENTITY % p SYSTEM \"" + dtd.toUri() + "\"> %p;]><d>&e;</d>", true));
        pipe.reset();
        pipe.addTransform("C14N", "inclusive", false, false, "");
        pipe.processText("<!DOCTYPE d [<!ENTITY e SYSTEM \"" + dir.resolve("in.xml").toUri() + "\">]><d>&e;</d>");
        assertEquals("<d></d>", pipe.getOutput());
        XmlStreamWriter fromStream = new XmlStreamWriter(null, null);
        fromStream.setInputStream(new ByteArrayInputStream("<s>stream</s>".getBytes(StandardCharsets.UTF_8)));
        assertEquals("<s>stream</s>", written(fromStream, null));
        assertEquals("<q>read</q>", written(new XmlStreamWriter(null, null), new StringReader("<q>read</q>")));
        XmlException x = assertThrows(XmlException.class, () -> writer.writeText("<r><x></r>", true));
        assertTrue(x.getCode() == 301 && x.getMessage().endsWith("(at /r/x)"), x.getMessage());
    }

    private static String written(XmlStreamWriter writer, StringReader in)
    {
        StringWriter out = new StringWriter();
        writer.setState(new ParserState(in, out));
        writer.processPending();
        return out.toString();
    }

    @Test
    void resolverFollowsImportsQualifiersAndParentAndBlocksAreCollected() throws Exception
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
        assertEquals("Could not find the library 'io'.", assertThrows(ServiceException.class, () -> child.addImport("io", "io", "i")).getMessage());
        BlockBuilder b = new BlockBuilder();
        b.beginBlock(new Token("[rows]", 1, 0));
        b.setCondition(new Token("count > 0", 1, 7));
        b.setBody(new Token("[name]", 1, 17));
        b.addPlaceholder(1, "[name]", 0, "name", "", "", "", 1, 17, 23);
        b.setSeparator(new Token(", ", 1, 24));
        b.setElse(new Token("none", 1, 30));
        b.endBlock(new Token("[/rows]", 1, 34));
        Block k = b.getBlocks().get(0);
        assertEquals("count > 0|[name]|, |none|[/rows]|name", k.condition.text + "|" + k.body.text + "|" + k.separator.text + "|"
            + k.elsePart.text + "|" + k.end.text + "|" + k.placeholders.get(0).columnId);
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
