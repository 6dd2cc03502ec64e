package CalmeNix;

import java.io.OutputStream;
import java.util.Hashtable;

/** An HTTP request to the Oracle Service Cloud REST API. */
final class HttpRequest
{
    private final Hashtable<String, String> headers = new Hashtable<String, String>();
    private Hashtable<String, String[]> responseOptions = new Hashtable<String, String[]>();
    private final int timeout;
    private String method = "GET";
    private String url;
    private OutputStream outputStream;

    /** Constructs a GET request. */
    public HttpRequest(int timeout)
    {
        this.timeout = timeout;
    }

    /** Returns the headers, to be added to. */
    public Hashtable<String, String> getHeaders()
    {
        return headers;
    }

    /** Sets the Authorization header. */
    public void setAuthorization(String value)
    {
        headers.put("Authorization", value);
    }

    /** Sets the Accept header. */
    public void setAccept(String value)
    {
        headers.put("Accept", value);
    }

    /** Sets the URL. */
    public void setUrl(String url)
    {
        this.url = url;
    }

    /** Returns the URL. */
    public String getUrl()
    {
        return url;
    }

    /** Sets the method (GET unless set). */
    public void setMethod(String method)
    {
        this.method = method;
    }

    /** Returns the method. */
    public String getMethod()
    {
        return method;
    }

    /** Returns the seconds to wait for a response. */
    public int getTimeout()
    {
        return timeout;
    }

    /** Sets the response options: errormessagepath and errorcodepath, the JSON paths of an error's details. */
    public void setResponseOptions(Hashtable<String, String[]> options)
    {
        responseOptions = options;
    }

    /** Returns a response option's first value, or null. */
    public String getResponseOption(String name)
    {
        String[] values = responseOptions.get(name);
        return values == null || values.length == 0 ? null : values[0];
    }

    /** Sets the stream a successful response's body is written to instead of being kept. */
    public void setOutputStream(OutputStream stream)
    {
        outputStream = stream;
    }

    /** Returns the stream the body is written to, or null. */
    public OutputStream getOutputStream()
    {
        return outputStream;
    }
}
