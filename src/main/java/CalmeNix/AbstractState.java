package CalmeNix;

import java.io.IOException;
import java.io.StringReader;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.ext.Locator2;

/**
 * The state of an XML parse: the text fed so far, the node being reported and the events that
 * subclasses receive. The JDK's parser parses the text once it is complete (endParse).
 */
abstract class AbstractState
{
	/** The bytes last written out, kept by subclasses that need them. */
	protected byte[] outputBytes;

	private ProtocolLogger logger;
	private ParserState state;
	private boolean reportEvents = true;
	private boolean trackPath;
	private boolean validate;
	private boolean keepText = true;
	private final StringBuilder pending = new StringBuilder();
	private final StringBuilder path = new StringBuilder();
	private String node = "";

	/** Constructs a state. */
	protected AbstractState()
	{
	}

	/** Constructs a state that logs to parent when it is a ProtocolLogger, or to the logger of parent when it is a state. */
	protected AbstractState(Object parent, Object owner)
	{
		if (parent instanceof ProtocolLogger)
			logger = (ProtocolLogger) parent;
		else if (parent instanceof AbstractState)
			logger = ((AbstractState) parent).getLogger();
	}

	/** Sets the state up. */
	protected void init()
	{
		reset();
	}

	/** Drops the text fed so far. */
	public void reset()
	{
		pending.setLength(0);
		path.setLength(0);
		node = "";
	}

	/** Returns the logger, or null. */
	public ProtocolLogger getLogger()
	{
		return logger;
	}

	/** Sets the logger; null logs nothing. */
	public void setLogger(ProtocolLogger logger)
	{
		this.logger = logger;
	}

	/** Sets whether the parse events are fired. */
	public void setReportEvents(boolean value)
	{
		reportEvents = value;
	}

	/** Sets whether the element path is tracked and named in parse errors. */
	public void setTrackPath(boolean value)
	{
		trackPath = value;
	}

	/** Sets whether the document is validated against its DTD. */
	public void setValidate(boolean value)
	{
		validate = value;
	}

	/** Sets whether the XML text of each node is kept for currentNode. */
	public void setKeepText(boolean value)
	{
		keepText = value;
	}

	/** Sets the input and output channels. */
	public void setState(ParserState state)
	{
		this.state = state;
	}

	/** Returns the input and output channels, or null. */
	protected ParserState currentState()
	{
		return state;
	}

	/** Returns the XML text of the node being reported ("" for attributes and when text is not kept). */
	protected String currentNode()
	{
		return node;
	}

	/** Returns the encoding of byte input. */
	protected String encoding()
	{
		return "UTF-8";
	}

	/** Returns the length of the text; null has none. */
	protected int charLength(String s)
	{
		return s == null ? 0 : s.length();
	}

	/** Writes a line to the logger, if any. */
	protected void log(String text)
	{
		if (logger != null)
			logger.writeText(text);
	}

	/** Replaces each {n} in the pattern with the n-th argument. */
	protected String format(String pattern, Object... args)
	{
		return ConfigUtil.format(pattern, args);
	}

	/** Feeds text to the parse. */
	protected void parse(char[] buffer, int offset, int len)
	{
		pending.append(buffer, offset, len);
	}

	/** Fires the events of the text fed so far: none before endParse, as the JDK's parser reads whole documents. */
	protected void flushPending()
	{
	}

	/** Parses the text fed and fires its events; a malformed document fires onError and throws. */
	protected void endParse()
	{
		// The text is taken and cleared first, so a parse that throws still leaves the state empty
		// for the next document; path is cleared so that an error names only elements of this
		// parse.
		String xml = pending.toString();
		pending.setLength(0);
		path.setLength(0);
		// Text that is empty or only whitespace fires no events at all, not even onStartDocument.
		if (xml.trim().length() == 0)
			return;
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setValidating(validate);
			// Turned on so that xmlns declarations stay in the attribute list and appear in the
			// node text and in onAttribute.
			factory.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
			// The external DTD is read only when validating, since validation needs it.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", validate);
			// External entities are never read, whether or not the document is validated.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			Handler handler = new Handler();
			reader.setContentHandler(handler);
			reader.setErrorHandler(handler);
			reader.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
			reader.parse(new InputSource(new StringReader(xml)));
		}
		catch (SAXException | IOException | ParserConfigurationException e)
		{
			// When trackPath is set, the path names the elements that were open when the error
			// came, e.g. " (at /a/b)".
			String text = ConfigUtil.describe(e) + (trackPath && path.length() > 0 ? " (at " + path + ")" : "");
			// onError fires before the throw, with the same code 301 as the exception.
			onError(301, text);
			throw new XmlException(e, 301, "Could not parse XML: " + text);
		}
	}

	/** The document starts. */
	public void onStartDocument(String version) {}

	/** The document type: its public and system ids. */
	public void onDoctype(String publicId, String systemId) {}

	/** The encoding the document declares. */
	public void onEncoding(String encodingStr) {}

	/** Text. */
	public void onText(String text) {}

	/** A processing instruction. */
	public void onProcessingInstruction(String target, StringBuffer data) {}

	/** An element starts; its attributes follow. */
	public void onStartElement(String nameSpace, String localName, String rawName, boolean isTerminated) {}

	/** An element ends. */
	public void onEndElement(String nameSpace, String localName, String rawName, boolean isTerminated) {}

	/** A CDATA section. */
	public void onCData(String cdata) {}

	/** A comment. */
	public void onComment(String comment) {}

	/** An attribute of the element that just started. */
	public void onAttribute(String name, String value) {}

	/** An entity reference. */
	public void onEntity(String entity) {}

	/** A parse error. */
	public void onError(int errNum, String errText) {}

	/**
	 * Ampersands are replaced first; otherwise the & of each new &lt; would be escaped a second
	 * time.
	 */
	private static String escape(String s, boolean attribute)
	{
		s = ConfigUtil.replace(ConfigUtil.replace(s, "&", "&amp;"), "<", "&lt;");
		// Attribute values are quoted with ", so quotes are escaped there; text escapes > instead.
		return attribute ? ConfigUtil.replace(s, "\"", "&quot;") : ConfigUtil.replace(s, ">", "&gt;");
	}

	private class Handler extends DefaultHandler2
	{
		private Locator locator;
		private StringBuilder cdata;
		private final StringBuilder text = new StringBuilder();
		private boolean inDtd;

		/**
		 * Buffered text is flushed as its own onText event before the next node, so events keep
		 * document order. node is set even when events are off, and the return says whether to
		 * fire.
		 */
		private boolean at(String nodeText)
		{
			if (text.length() > 0)
			{
				String t = text.toString();
				text.setLength(0);
				// The text buffer is already empty here, so this recursion goes only one level
				// deep.
				if (at(escape(t, false)))
					onText(t);
			}
			node = keepText ? nodeText : "";
			return reportEvents;
		}

		@Override
		public void setDocumentLocator(Locator locator)
		{
			this.locator = locator;
		}

		@Override
		public void startDocument()
		{
			Locator2 l = locator instanceof Locator2 ? (Locator2) locator : null;
			if (at(""))
				onStartDocument(l == null || l.getXMLVersion() == null ? "1.0" : l.getXMLVersion());
			if (l != null && l.getEncoding() != null && at(""))
				onEncoding(l.getEncoding());
		}

		@Override
		public void startDTD(String name, String publicId, String systemId)
		{
			inDtd = true;
			if (at(""))
				onDoctype(publicId, systemId);
		}

		@Override
		public void endDTD()
		{
			inDtd = false;
		}

		@Override
		public void startEntity(String name)
		{
			// Skips entities inside the DTD, parameter entities (%), the external subset ("[dtd]")
			// and the five predefined entities. The predefined ones arrive as plain text.
			if (!inDtd && !name.matches("\\[.*|%.*|amp|lt|gt|quot|apos") && at(""))
				onEntity(name);
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes atts)
		{
			StringBuilder b = new StringBuilder("<").append(qName);
			for (int i = 0; i < atts.getLength(); i++)
				b.append(' ').append(atts.getQName(i)).append("=\"").append(escape(atts.getValue(i), true)).append('"');
			// The path grows even when events are off, so that it stays balanced with endElement,
			// which always trims it.
			if (trackPath)
				path.append('/').append(qName);
			if (!at(b.append('>').toString()))
				return;
			onStartElement(uri, localName, qName, false);
			// Attributes report an empty node text, and each one checks reportEvents again.
			for (int i = 0; i < atts.getLength() && at(""); i++)
				onAttribute(atts.getQName(i), atts.getValue(i));
		}

		@Override
		public void endElement(String uri, String localName, String qName)
		{
			if (at("</" + qName + ">"))
				onEndElement(uri, localName, qName, false);
			if (trackPath)
				path.setLength(Math.max(0, path.lastIndexOf("/")));
		}

		@Override
		public void characters(char[] ch, int start, int length)
		{
			(cdata != null ? cdata : text).append(ch, start, length);
		}

		@Override
		public void ignorableWhitespace(char[] ch, int start, int length)
		{
			// Ignorable whitespace is kept and reported as ordinary text.
			characters(ch, start, length);
		}

		@Override
		public void startCDATA()
		{
			// Flushes text that came before the section, so it is not merged with the CDATA.
			at("");
			cdata = new StringBuilder();
		}

		@Override
		public void endCDATA()
		{
			String data = cdata.toString();
			cdata = null;
			if (at("<![CDATA[" + data + "]]>"))
				onCData(data);
		}

		@Override
		public void comment(char[] ch, int start, int length)
		{
			String comment = new String(ch, start, length);
			if (!inDtd && at("<!--" + comment + "-->"))
				onComment(comment);
		}

		@Override
		public void processingInstruction(String target, String data)
		{
			if (at("<?" + target + (ConfigUtil.isEmpty(data) ? "" : " " + data) + "?>"))
				onProcessingInstruction(target, new StringBuffer(data == null ? "" : data));
		}

		@Override
		public void error(SAXParseException e) throws SAXException
		{
			// Recoverable errors, such as validation errors, are thrown, so they end the parse
			// like fatal ones.
			throw e;
		}
	}
}
