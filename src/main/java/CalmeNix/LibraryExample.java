package CalmeNix;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.interfaces.DSAPrivateKey;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs each library part on input it makes, and prints each result.
 */
public class LibraryExample
{
	/** The root of the resolvers: it imports nothing and resolves no name. */
	static final Resolver ROOT = new Resolver()
	{
		// Imports are dropped here, so the root keeps no state.
		@Override
		public void addImport(String namespaceName, String symbolName, String qualifier)
		{
		}

		// Every name fails here; resolvers that reach the root get null.
		@Override
		public ResolvedItem resolve(String name, int argCount)
		{
			return null;
		}
	};

	/**
	 * Shared by all jobs. show clears it before each job, so the events printed belong to that job
	 * alone.
	 */
	private static final List<String> EVENTS = new ArrayList<>();

	/** Runs the jobs. */
	public static void main(String[] args)
	{
		HexFormat hex = HexFormat.of();
		byte[] key = hex.parseHex("404142434445464748494a4b4c4d4e4f");
		byte[] utf8 = "secret".getBytes(StandardCharsets.UTF_8);

		show("ccm", () -> {
			Parameters p = new Parameters();
			p.key = key;
			p.nonce = hex.parseHex("10111213141516");
			p.associatedData = hex.parseHex("0001020304050607");
			// The tag buffer must match the tag length: 4 bytes here.
			p.tagLength = 4;
			p.tag = new byte[4];
			byte[] data = hex.parseHex("20212223");
			CcmCipher.processCcm(p, data, 0, data.length, true);
			Session session = new Session(null, null, 1);
			session.setSecurityContext(key);
			new EncryptingWriter(session, new EncryptionParameters(utf8)).write();
			// The packet is read from the session only after write has returned, then decrypted
			// with the same key to check the round trip.
			byte[] packet = session.getOutputStream().toByteArray();
			return hex.formatHex(data) + " tag " + hex.formatHex(p.tag) + " (NIST SP 800-38C example 1: 7162015b tag 4dac255d); EncryptingWriter wrote "
					+ packet.length + " bytes, decrypted: " + new String(PacketCipher.decrypt(key, packet, false), StandardCharsets.UTF_8);
		});

		show("dsa", () -> {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
			generator.initialize(2048);
			DSAPrivateKey jdk = (DSAPrivateKey) generator.generateKeyPair().getPrivate();
			DsaKey dsa = new DsaKey();
			dsa.primeP = jdk.getParams().getP();
			dsa.primeQ = jdk.getParams().getQ();
			dsa.generatorG = jdk.getParams().getG();
			// Only P, Q, G and X are copied. publicValue is read only after initialize has run.
			dsa.privateValue = jdk.getX();
			dsa.initialize(null);
			return dsa.getKeySize() + "-bit key, derived Y of " + dsa.publicValue.bitLength() + " bits";
		});

		show("frame", () -> {
			MessageFrame frame = new MessageFrame();
			frame.setType(0x1234);
			FrameAttribute login = new LoginRequestAttribute();
			login.setMessageId(77);
			frame.setAttributes(login);
			frame.setPayload(utf8);
			StreamBuffer buffer = new StreamBuffer();
			buffer.append(frame.toBytes());
			// The frame is parsed back from the buffered bytes, so type, message id and payload
			// show the round trip.
			MessageFrame parsed = MessageFrame.parse(buffer);
			return "type " + Integer.toHexString(parsed.getType()) + ", message " + parsed.getMessageId() + ", payload " + new String(parsed.getPayload(), StandardCharsets.UTF_8);
		});

		show("sections", () -> {
			SectionedPacket packet = new SectionedPacket();
			packet.optionalB.setPresent(true);
			packet.optionalB.setValue(utf8);
			PacketOutput out = new PacketOutput();
			packet.write(out);
			SectionedPacket read = new SectionedPacket();
			// The tag is the first byte written for the packet.
			return read.read(out.toByteArray(), 0) + " bytes read back, tag " + out.toByteArray()[0] + ", optional B "
					+ new String(read.optionalB.getValue(), StandardCharsets.UTF_8);
		});

		show("packets", () -> {
			// An empty anonymous subclass is enough to get an instance of the abstract writer.
			AbstractPacketWriter raw = new AbstractPacketWriter() {};
			raw.read(new ServicePacket("listTables", "schema=x").toBytes());
			SettingsRecord record = new SettingsRecord();
			// A negative offset checks that the sign survives toBytes and read.
			record.setOffset(-5);
			SettingsRecord back = new SettingsRecord();
			back.read(record.toBytes());
			ColumnPacket column = new ColumnPacket();
			column.setValue(column.fromBytes(new byte[300]), 0);
			ColumnPacket columnBack = new ColumnPacket();
			// The field is compared with Arrays.equals, because arrays compare by identity with
			// equals.
			columnBack.read(column.toBytes());
			return ServicePacket.wrap(raw).getOperation() + ", offset " + back.getOffset() + ", column read back: "
					+ Arrays.equals(column.getField(0), columnBack.getField(0));
		});

		show("upsert", () -> {
			MySqlDialect dialect = new MySqlDialect();
			return dialect.buildUpsertSql(dialect.quoteIdentifier("target"), dialect.quoteIdentifier("source"),
					Arrays.asList("id", "name"), new int[] { Types.INTEGER, Types.VARCHAR });
		});

		show("command", () -> {
			CallbackAdapter adapter = new CallbackAdapter(recorder(Listener.class, EVENTS));
			adapter.sendRequest(2, "INFORMATION_SCHEMA", "use", "");
			adapter.sendCommand("SELECT REVERSE('abc') AS r, NULL AS n");
			return adapter.fetchString("SELECT DATABASE()");
		});

		show("translate", () -> new ForwardingHandler(recorder(TranslationListener.class, EVENTS))
				.translate("SELECT a.id FROM t a WHERE a.name = ?"));

		show("log", () -> {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ProtocolLogger log = new ProtocolLogger(recorder(LogTarget.class, EVENTS), out);
			log.writeText("example started");
			log.writeEntry(1, "query", "1", "SELECT 1");
			// Lines counts the lines written so far, including the text line written before the
			// entry.
			return out.toString(StandardCharsets.UTF_8).trim() + "\n  lines=" + log.readValue("Lines");
		});

		show("evaluate", () -> new ParserHandler(recorder(ParserListener.class, EVENTS)).parse("COALESCE(NULL, REVERSE('abc'))"));

		show("write", () -> {
			ByteArrayOutputStream target = new ByteArrayOutputStream();
			FileCommentWriter writer = new FileCommentWriter(recorder(Transport.class, EVENTS), target);
			writer.setComment("written by the example");
			writer.writeBytes(utf8, 2, 3);
			return target.toString(StandardCharsets.UTF_8) + ", FileComment=" + writer.config("FileComment");
		});

		show("canonical", () -> {
			TransformPipe pipe = new TransformPipe();
			pipe.addTransform("C14N", "inclusive", false, false, "");
			pipe.addTransformWithComments("EXC_C14N_COMMENTS", "exclusive", false, false, "", false);
			pipe.processText("<doc xmlns:a=\"urn:a\"><!-- c --><a:e z=\"2\" b='1'/></doc>");
			XmlStreamWriter writer = new XmlStreamWriter(null, null);
			writer.setListener(recorder(WriterListener.class, EVENTS));
			writer.writeText(pipe.getOutput(), true);
			return pipe.getOutput();
		});

		show("resolve", () -> {
			LibraryResolver resolver = new LibraryResolver(ROOT, new LibrarySource("")
					.addLibrary(new LibrarySource("math").addItem(new ResolvedItem("sqrt", 1, "square root"))));
			// The qualifier "m" is what lets "m.sqrt" resolve in the return below.
			resolver.addImport("math", "math", "m");
			BlockBuilder builder = new BlockBuilder();
			builder.beginBlock(new Token("[rows]", 1, 0));
			builder.setBody(new Token("[name]", 1, 6));
			builder.addPlaceholder(1, "[name]", 0, "name", "", "", "", 1, 6, 12);
			builder.endBlock(new Token("[/rows]", 1, 12));
			Block block = builder.getBlocks().get(0);
			return resolver.resolve("m.sqrt", 1).getValue() + "; block " + block.body.text + " -> column " + block.placeholders.get(0).columnId;
		});

		show("names", () -> CoderNames.getCoderName(33) + ", " + ScopeType.USER + ", "
				+ TraceMessage.QueryEvaluatedIn.appendText("5" + TraceMessage.MsecSuffix.getText()).getText()
				+ ", third=" + new DefaultedPair("a", "b").third);
	}

	/** Prints the job's result and the events recorded meanwhile, or its error. */
	private static void show(String job, Callable<Object> part)
	{
		// Cleared first, so a failed job shows only its own events.
		EVENTS.clear();
		try
		{
			System.out.println(job + ": " + part.call());
		}
		catch (Exception e)
		{
			System.out.println(job + ": failed: " + e);
		}
		if (!EVENTS.isEmpty())
			System.out.println("  events: " + EVENTS);
	}

	/** Returns a listener of the interface that records each event as "name(arguments)" (bytes as text, control characters as dots). */
	static <T> T recorder(Class<T> type, List<String> events)
	{
		// Every method records its call and returns null. This suits only interfaces whose methods
		// return void or objects: a primitive return type would fail on the null.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			StringBuilder b = new StringBuilder(method.getName()).append('(');
			// args is null for a method with no parameters.
			for (int i = 0; args != null && i < args.length; i++)
			{
				Object a = args[i];
				// Bytes that are not valid UTF-8 decode to U+FFFD, which is dotted like control
				// characters, so binary data prints on one line.
				b.append(i > 0 ? ", " : "").append(a instanceof byte[] ? new String((byte[]) a, StandardCharsets.UTF_8).replaceAll("[\\p{Cntrl}\uFFFD]", ".")
						: a instanceof boolean[] ? Arrays.toString((boolean[]) a) : String.valueOf(a));
			}
			events.add(b.append(')').toString());
			return null;
		}));
	}
}
