package CalmeNix;

/**
 * Receives the output of the XML processors of a pipe.
 */
interface TransformListener
{
	/** The processor at the index wrote output. */
	void onOutput(int index, String output);

	/** The processor at the index finished its output. */
	void onProcessorFlush(int index);
}
