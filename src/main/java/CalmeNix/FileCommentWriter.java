/*
 * Byte sink that forwards each written slice to emitData, and exposes a file comment and a
 * progress-event flag as string properties.
 */
package CalmeNix;

import java.io.InputStream;

public class FileCommentWriter extends ComponentBase implements ByteSink
{
	private InputStream stream = null;
	private String fileComment = ""; 
	private String lastValue = "";
	private byte[] buffer = DEFAULT_BYTES;

	public FileCommentWriter(Object tr, Object parent)
	{	
		super(parent);
      
		if (tr instanceof Transport)
		{	
			transport = (Transport)tr;
		}
	}

	@Override
	public void writeBytes(byte[] data, int offset, int len)
	{
		// Copies just data[offset, offset+len), so the emitted array holds exactly len bytes
		// whatever the size of the caller's buffer.
		emitData(java.util.Arrays.copyOfRange(data, offset, offset + len), len, target, writeToProgressEvent);	
	}

	public void setComment(String comment) throws ComponentException
	{ 
		// While state is 2 the comment cannot change, and the call raises the busy error instead.
		if (state == 2) raiseError(125, "Component is busy.");
		fileComment = sanitize(comment);
	}

	@Override
	protected void onReset() {}
	
	@Override
	protected String getProperty(PropertyRequest f) throws ComponentException
	{
		if (f.is("writetoprogressevent")) 
		{ 
			if (f.isGet()) return "" + isWriteToProgressEvent();
			setWriteToProgressEvent(f.boolValue());
		}
		else if (f.is("FileComment")) 
		{ 
			if (f.isGet()) return fileComment;
			else fileComment = f.stringValue();
		} 
		else return super.getProperty(f); 
		return "";   
	}
}
