package CalmeNix;

import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Map;

/** Sends an HttpRequest with the JDK's HTTP client, checks the response through its callback and hands the body to its parser. */
final class HttpRequestSender
{
    private static final HttpClient CLIENT = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();
    private final HttpRequest request;
    private final ResponseParser parser;
    private ResponseCallback callback = new ResponseCallback();
    private String body;

    /** Constructs a sender. */
    public HttpRequestSender(HttpRequest request, ResponseParser parser)
    {
        this.request = request;
        this.parser = parser;
    }

    /** Sets the callback that checks the response. */
    public void setCallback(ResponseCallback callback)
    {
        this.callback = callback;
    }

    /** Sets the JSON body. */
    public void setBody(String body)
    {
        this.body = body;
    }

    /** Sends the request with its method, without a body; returns the response body. */
    public byte[] send() throws ServiceException
    {
        return exchange(request.getMethod(), null);
    }

    /** Sends the body by POST (or by the request's method when it is another than GET); returns the response body. */
    public byte[] sendWithBody() throws ServiceException
    {
        return exchange(ConfigUtil.equalsIgnoreCase(request.getMethod(), "GET") ? "POST" : request.getMethod(), ConfigUtil.ifEmpty(body, "{}"));
    }

    private byte[] exchange(String method, String content) throws ServiceException
    {
        byte[] data;
        int status;
        try
        {
            java.net.http.HttpRequest.Builder b = java.net.http.HttpRequest.newBuilder(URI.create(request.getUrl()))
                .timeout(Duration.ofSeconds(request.getTimeout()))
                .method(method, content == null ? java.net.http.HttpRequest.BodyPublishers.noBody() : java.net.http.HttpRequest.BodyPublishers.ofString(content));
            for (Map.Entry<String, String> h : request.getHeaders().entrySet())
                b.header(h.getKey(), h.getValue());
            if (content != null)
                b.header("Content-Type", "application/json");
            HttpResponse<InputStream> r = CLIENT.send(b.build(), HttpResponse.BodyHandlers.ofInputStream());
            status = r.statusCode();
            try (InputStream in = r.body())
            {
                if (request.getOutputStream() != null && status < 400)
                {
                    in.transferTo(request.getOutputStream());
                    data = new byte[0];
                }
                else
                    data = in.readAllBytes();
            }
        }
        catch (Exception e)
        {
            throw new RequestFailedException(0, ConfigUtil.format("{0} {1}: {2}", new Object[] { method, request.getUrl(), ConfigUtil.describe(e) }), e);
        }
        callback.check(request, status, data);
        if (parser != null)
            parser.parse(data);
        return data;
    }
}
