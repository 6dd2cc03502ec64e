package CalmeNix;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A step of a TransformPipe: parses its XML input and writes it out in its output format.
 */
class XmlProcessor extends AbstractState
{
	private TransformListener listener;
	private int index;
	private boolean active;
	private int outputFormat;
	private String name = "";
	private boolean debug;
	private final StringBuilder input = new StringBuilder();
	private InputStream stream;
	private String inputLog = "";

	/** Constructs a step; parent is a ProtocolLogger, or a state whose logger is shared. */
	public XmlProcessor(Object parent, Object owner)
	{
		super(parent, owner);
	}

	/** Sets the receiver of the output. */
	public void setListener(TransformListener listener)
	{
		this.listener = listener;
	}

	/** Sets the position in the pipe. */
	public void setIndex(int index)
	{
		this.index = index;
	}

	/** Sets whether the step is processing. */
	public void setActive(boolean active)
	{
		this.active = active;
	}

	/** Sets the output format: 0 compact, 1 indented, 2 compact with the XML declaration. */
	public void setOutputFormat(int outputFormat)
	{
		this.outputFormat = outputFormat;
	}

	/** Sets the step's name, used in its errors. */
	public void setName(String name)
	{
		this.name = name;
	}

	/** Sets whether the input is kept in the input log. */
	public void setDebug(boolean debug)
	{
		this.debug = debug;
	}

	/** Returns the input kept since the log was last cleared. */
	public String getInputLog()
	{
		return inputLog;
	}

	/** Sets the input log. */
	public void setInputLog(String inputLog)
	{
		this.inputLog = inputLog;
	}

	/** Sets the whole input text. */
	public void setInputText(String text)
	{
		input.setLength(0);
		input.append(text);
	}

	/** Sets a stream to read the input from. */
	public void setInputStream(InputStream stream)
	{
		this.stream = stream;
	}

	/** Adds input text; the last piece starts the processing. */
	public void feed(String text, boolean last)
	{
		input.append(text);
		if (last)
			process();
	}

	/** Processes the input and passes the output to the listener. */
	public void process()
	{
		// A call made while processing, e.g. from the listener, fails with 601, as does one after
		// setActive(true).
		if (active)
			throw new ProcessingException(601, format("The XML step '{0}' is busy.", name));
		active = true;
		try
		{
			// A set stream takes precedence over the input text and is read in encoding().
			String text = stream == null ? input.toString() : new String(stream.readAllBytes(), encoding());
			// The input is cleared before transforming, so a failed transform does not leave it
			// for the next call.
			input.setLength(0);
			stream = null;
			// The log only grows here; setInputLog clears it.
			if (debug)
				inputLog += text;
			String output = transform(text);
			if (listener != null)
			{
				// Each process call sends one output and then one flush.
				listener.onOutput(index, output);
				listener.onProcessorFlush(index);
			}
		}
		catch (IOException e)
		{
			throw new ProcessingException(305, format("The XML step '{0}' could not read its input: {1}", name, ConfigUtil.describe(e)));
		}
		finally
		{
			active = false;
		}
	}

	/** Returns the output for the input text. */
	protected String transform(String xml)
	{
		try
		{
			Transformer t = TransformerFactory.newInstance().newTransformer();
			// Only format 2 keeps the declaration; other values other than 1 behave as 0.
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, outputFormat == 2 ? "no" : "yes");
			t.setOutputProperty(OutputKeys.INDENT, outputFormat == 1 ? "yes" : "no");
			StringWriter w = new StringWriter();
			t.transform(new DOMSource(parseDocument(xml)), new StreamResult(w));
			return w.toString();
		}
		catch (Exception e)
		{
			throw fail(e);
		}
	}

	/** Parses the text into a namespace-aware DOM. */
	protected Document parseDocument(String xml) throws Exception
	{
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		// External DTDs and entities are not loaded, so parsing reads nothing beyond the given
		// text.
		f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		f.setFeature("http://xml.org/sax/features/external-general-entities", false);
		f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder b = f.newDocumentBuilder();
		// DefaultHandler ignores warnings and recoverable errors and rethrows fatal ones, instead
		// of printing them.
		b.setErrorHandler(new DefaultHandler());
		return b.parse(new InputSource(new StringReader(xml)));
	}

	/** Returns the error of the step for a failure. */
	protected ProcessingException fail(Exception e)
	{
		// A ProcessingException passes through unchanged; anything else becomes 603.
		return e instanceof ProcessingException ? (ProcessingException) e
				: new ProcessingException(603, format("The XML step '{0}' failed: {1}", name, ConfigUtil.describe(e)));
	}
}
