package CalmeNix;

/**
 * Receives bytes.
 */
public interface ByteSink
{
	/** Writes len bytes of data. */
	void writeBytes(byte[] data, int offset, int len);
}
