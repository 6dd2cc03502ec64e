package CalmeNix;

/** Downloads the body of a request (a file attachment or a zip of them). */
final class DownloadRequest
{
    private final HttpRequest request;
    private final String label;
    private byte[] data = new byte[0];

    /** Constructs the download (its callers read no records: the parser is not used). */
    public DownloadRequest(HttpRequest request, ResponseParser parser, String label)
    {
        this.request = request;
        this.label = label;
    }

    /** Downloads; the body is kept unless the request writes it to a stream. */
    public void execute() throws ServiceException
    {
        try
        {
            data = new HttpRequestSender(request, null).send();
        }
        catch (RequestException e)
        {
            throw new RequestFailedException(e.getInternalCode(), label + " failed: " + e.getMessage(), e);
        }
    }

    /** Returns the downloaded body. */
    public byte[] getData()
    {
        return data;
    }
}
