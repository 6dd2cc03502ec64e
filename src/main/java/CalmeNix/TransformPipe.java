package CalmeNix;

import java.io.InputStream;
import java.util.Vector;

/**
 * The processing pipeline that is used to influence the output of the xml operations
 */
class TransformPipe extends AbstractState implements TransformListener
{
	protected Vector processors = new Vector();
	protected Counter output = new Counter();

	/**
	 * Create a pipe of processors
	 */
	TransformPipe()
	{
		init();
	}

	public int getProcessorCount()
	{
		return processors.size();
	}

	/**
	 * Appends an XmlProcessor whose index equals its position in the list. It starts inactive, and
	 * debug is on only when a logger is set.
	 */
	public void addStep(String name, int xmlOutFormat)
	{
		XmlProcessor xml = new XmlProcessor(null, new Object());

		processors.add(xml);

		xml = (XmlProcessor) processors.get(processors.size() - 1);
		xml.setListener(this);
		xml.setLogger(getLogger());

		xml.setIndex(processors.size() - 1);
		xml.setActive(false);
		xml.setOutputFormat(xmlOutFormat);
		xml.setName(name);

		if (xml.getLogger() != null)
		{
			xml.setDebug(true);
		}
	}

	public void addTransform(String algorithm, String functionName, boolean propagateXmlns,
			boolean propagateXsiType, String nsList)
	{
		addTransformWithComments(algorithm, functionName, propagateXmlns, propagateXsiType, nsList, false);
	}

	/**
	 * Adds a transform step at the end of the pipe. An unknown algorithm name throws before the
	 * step is configured, but after it has been added to the list.
	 */
	public void addTransformWithComments(String algorithm, String functionName, boolean propagateXmlns,
			boolean propagateXsiType, String nsList, boolean propagateComments)
	{
		TransformProcessor trans = new TransformProcessor(this, new Object());
		processors.add(trans);

		trans = (TransformProcessor) processors.get(processors.size() - 1);
		trans.setListener(this);
		trans.setLogger(getLogger());

		trans.setIndex(processors.size() - 1);
		trans.setActive(false);
		trans.setFunctionName(functionName);
		trans.setAlgorithm(toAlgorithmId(algorithm));
		trans.setPropagateXmlns(propagateXmlns);
		trans.setPropagateXsiType(propagateXsiType);
		trans.setNamespaceList(nsList);
		trans.setPropagateComments(propagateComments);

		if (trans.getLogger() != null)
		{
			trans.setDebug(true);
		}
	}

	/**
	 * Drops all processors as well as the collected output.
	 */
	@Override
	public void reset()
	{
		processors.clear();
		output.clear();
	}

	/**
	 * Feeds the first processor, if there is one. The pipeline is logged only when concatenate is
	 * true.
	 */
	public void setFirstInput(String input, boolean concatenate)
	{
		if (processors.size() > 0)
		{
			((XmlProcessor) processors.get(0)).feed(input, concatenate);
		}

		if (concatenate)
		{
			logPipeline();
		}
	}

	public void processText(String input)
	{
		// Output from a previous run is cleared so getOutput returns only this run's result.
		output.clear();
		if (processors.size() > 0)
		{
			XmlProcessor xml = ((XmlProcessor) processors.get(0));
			xml.setInputText(input);
			xml.process();
		}

		logPipeline();
	}

	public void processStream(InputStream input)
	{
		output.clear();
		if (processors.size() > 0)
		{
			XmlProcessor xml = ((XmlProcessor) processors.get(0));
			xml.setInputStream(input);
			xml.process();
		}

		logPipeline();
	}

	public String getOutput()
	{
		return output.get();
	}

	/**
	 * Output of processor i feeds processor i+1, and only the last processor's output is
	 * collected. For example, with 3 processors: 0 feeds 1, 1 feeds 2, and 2 feeds the result.
	 */
	@Override
	public void onOutput(int index, String output)
	{
		if (index < (getProcessorCount() - 1))
		{
			((XmlProcessor) processors.get(index + 1)).feed(output, false);
		}
		else
		{
			this.output.append(output);
		}
	}

	/**
	 * A flush passes an empty, concatenating feed to the next processor; the last processor's
	 * flush does nothing.
	 */
	@Override
	public void onProcessorFlush(int index)
	{
		if (index < (getProcessorCount() - 1))
		{
			((XmlProcessor) processors.get(index + 1)).feed("", true);
		}
	}

	/**
	 * C14N gives 0, C14N_COMMENTS 1, EXC_C14N 2, EXC_C14N_COMMENTS 3, C14N11 4 and C14N11_COMMENTS
	 * 5. Any other name throws ProcessingException 602.
	 */
	private int toAlgorithmId(String input)
	{
		int index = -1;

		Counter builder = new Counter();
		builder.set(input);

		// determine the algorithm to run
		if (builder.matches("EXC_C14N"))
			index = 2;
		else if (builder.matches("EXC_C14N_COMMENTS"))
			index = 3;
		else if (builder.matches("C14N"))
			index = 0;
		else if (builder.matches("C14N_COMMENTS"))
			index = 1;
		else if (builder.matches("C14N11"))
			index = 4;
		else if (builder.matches("C14N11_COMMENTS"))
			index = 5;
		else
		{
			Counter message = new Counter();
			message.set("The transform method '{0}' is not supported.");
			message.replace("{0}", input);
			throw new ProcessingException(602, message.get());
		}

		return index;
	}

	protected void logPipeline()
	{
		// Without a logger nothing is logged and the input logs are kept.
		if (getLogger() == null)
		{
			return;
		}

		log(format("The pipe contains {0} XML processors.", processors.size()));

		for (int i = 0; i < processors.size(); i++)
		{
			XmlProcessor processor = (XmlProcessor) processors.get(i);
			log(format("Input for processor {0}:", i));
			log(processor.getInputLog());
			// Cleared after logging so the next run shows only new input.
			processor.setInputLog("");
		}

		log("Output for the last processor:");
		log(output.get());
	}
}
