package CalmeNix;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import javax.xml.XMLConstants;
import javax.xml.crypto.NodeSetData;
import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.dom.DOMStructure;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.TransformService;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.spec.ExcC14NParameterSpec;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A step of a TransformPipe that canonicalizes its XML input with the JDK's XML-DSig C14N transforms.
 */
class TransformProcessor extends XmlProcessor
{
	private static final String[] METHODS = { CanonicalizationMethod.INCLUSIVE,
			CanonicalizationMethod.INCLUSIVE_WITH_COMMENTS, CanonicalizationMethod.EXCLUSIVE,
			CanonicalizationMethod.EXCLUSIVE_WITH_COMMENTS, "http://www.w3.org/2006/12/xml-c14n11",
			"http://www.w3.org/2006/12/xml-c14n11#WithComments" };

	private int algorithm;
	private boolean propagateXmlns;
	private boolean propagateXsiType;
	private boolean propagateComments;
	private String namespaceList = "";

	/** Constructs a step; parent is a ProtocolLogger, or a state whose logger is shared. */
	public TransformProcessor(Object parent, Object owner)
	{
		super(parent, owner);
	}

	/** Sets the method: 0 C14N, 1 C14N_COMMENTS, 2 EXC_C14N, 3 EXC_C14N_COMMENTS, 4 C14N11, 5 C14N11_COMMENTS. */
	public void setAlgorithm(int algorithm)
	{
		this.algorithm = algorithm;
	}

	/** Sets the step's name. */
	public void setFunctionName(String name)
	{
		setName(name);
	}

	/** Exclusive methods: sets whether every declared namespace is output where it is declared. */
	public void setPropagateXmlns(boolean value)
	{
		propagateXmlns = value;
	}

	/** Exclusive methods: sets whether the namespaces of xsi:type values are output. */
	public void setPropagateXsiType(boolean value)
	{
		propagateXsiType = value;
	}

	/** Exclusive methods: sets the prefixes output as by inclusive C14N (space or comma separated). */
	public void setNamespaceList(String value)
	{
		namespaceList = value == null ? "" : value;
	}

	/** Sets whether comments are kept, whatever the method. */
	public void setPropagateComments(boolean value)
	{
		propagateComments = value;
	}

	@Override
	protected String transform(String xml)
	{
		int method = propagateComments ? algorithm | 1 : algorithm;
		try
		{
			Document doc = parseDocument(xml);
			List<Node> nodes = new ArrayList<>();
			TreeSet<String> prefixes = new TreeSet<>();
			for (String p : namespaceList.split("[\\s,]+"))
				if (p.length() > 0)
					prefixes.add(p);
			collect(doc, nodes, prefixes);
			TransformService ts = TransformService.getInstance(METHODS[method], "DOM");
			ts.init(method == 2 || method == 3 ? new ExcC14NParameterSpec(new ArrayList<>(prefixes)) : null);
			ts.marshalParams(new DOMStructure(doc.createElementNS(XMLSignature.XMLNS, "ds:Transform")), null);
			NodeSetData<Node> data = nodes::iterator;
			OctetStreamData out = (OctetStreamData) ts.transform(data, null);
			return new String(out.getOctetStream().readAllBytes(), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			throw fail(e);
		}
	}

	private void collect(Node n, List<Node> nodes, TreeSet<String> prefixes)
	{
		nodes.add(n);
		NamedNodeMap atts = n.getAttributes();
		for (int i = 0; atts != null && i < atts.getLength(); i++)
		{
			Attr a = (Attr) atts.item(i);
			nodes.add(a);
			if (propagateXmlns && XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(a.getNamespaceURI()))
				prefixes.add("xmlns".equals(a.getPrefix()) ? a.getLocalName() : "#default");
			if (propagateXsiType && "type".equals(a.getLocalName())
					&& XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI.equals(a.getNamespaceURI()))
			{
				int colon = a.getValue().indexOf(':');
				prefixes.add(colon < 0 ? "#default" : a.getValue().substring(0, colon));
			}
		}
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
			collect(c, nodes, prefixes);
	}
}
