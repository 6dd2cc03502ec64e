/*
 * Adapts a ParserListener to ParserCallback: it owns an Evaluator set up in the constructor,
 * evaluates expressions through parse, and forwards status, data and event callbacks to the
 * listener when one was given.
 */
package CalmeNix;

public class ParserHandler implements ParserCallback
{
	private Evaluator parser = null;
	private ParserListener listener = null;
		
    public ParserHandler()
    {
    	this(null);
    }
    
	public ParserHandler(ParserListener hndlr)
	{
		this(hndlr, null);
	}
	
	public ParserHandler(ParserListener hndlr, Object obj)
	{
		listener = hndlr;
		try
		{
            // When no target object is passed, the handler itself is given to the Evaluator as
            // both callback and target.
            parser = new Evaluator(this, obj == null  ? this : obj);
            parser.configuring = true;
			parser.setActive(false);
			parser.setOption(0);
			parser.setInput("");
		}
		catch(ComponentException e)
		{
			// setup errors are ignored
		}
		parser.configuring = false;
	}
    
    public String parse(String expr)
    {
        try
        {
            return parser.evaluate(expr);
        }
        catch(ComponentException e)
        {
            // A checked ComponentException from evaluation is rethrown wrapped, so parse declares
            // no checked exception.
            throw new WrappedException(e);
        }
    }
	
	@Override
	public void notifyStatus(int statusCode, String statusMessage)
	{
		if (listener != null) listener.onStatus(statusCode, statusMessage);
	}

	@Override
	public void notifyData(byte[] buffer)
	{
		if (listener != null) listener.onData(buffer);
	}

	@Override
   	public void notifyEvent(int eventCode, 
        String eventClass, int errorNumber, String whatFailed, String errorMessage, String description, int type)
   	{
		if (listener != null) listener.onEvent(eventCode, eventClass, errorNumber, whatFailed, errorMessage, description, type);
	}
}
