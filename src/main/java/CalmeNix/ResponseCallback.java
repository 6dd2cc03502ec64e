/*
 * Turns an HTTP response with status 400 or above into a RequestFailedException whose message
 * names the request method and URL; the error text and code are looked up in the JSON body at
 * paths taken from the request's response options.
 */
package CalmeNix;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;

/** Checks each HTTP response: an error status becomes a RequestFailedException with the body's message. */
class ResponseCallback
{
    /** Checks a response. */
    public void check(HttpRequest request, int status, byte[] body) throws ServiceException
    {
        if (status < 400)
            return;
        String message = null;
        String code = null;
        try
        {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            message = ResponseParser.text(ResponseParser.find(json, request.getResponseOption("errormessagepath")));
            code = ResponseParser.text(ResponseParser.find(json, request.getResponseOption("errorcodepath")));
        }
        catch (RuntimeException e)
        {
            // A body that is not JSON, or a lookup that throws, leaves the raw body text as the
            // message.
            message = new String(body, StandardCharsets.UTF_8);
        }
        throw new RequestFailedException(ConfigUtil.toInt(code, status), ConfigUtil.format("{0} {1}: {2}", new Object[] { request.getMethod(), request.getUrl(),
            ConfigUtil.ifEmpty(message, "HTTP status " + status) }), null);
    }
}
