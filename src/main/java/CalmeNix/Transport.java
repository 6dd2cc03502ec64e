package CalmeNix;

/**
 * Receives the progress events of a component that moves bytes.
 */
public interface Transport
{
	/** Bytes were moved: the total so far, and the bytes when the component writes them to this event (else null). */
	void onProgress(long total, byte[] data, int len);
}
