package CalmeNix;

import java.io.OutputStream;

/**
 * Parses the files custom service operation to either get base64 data for the attachment or download it to the specified directory
 * 
 */
public class AttachmentDownloader implements RequestHandler, ResultHandler
{
    /**
     Pick the specialized type of request to process
     */
    private String operation;

    /**
     * Dispatches on the "_op" parameter. An operation other than the three named ones sends no
     * request and commits nothing.
     */
    @Override
    public void execute(OscConnection connection, ParsedRequest request, ResponseFactory factory)
        throws ServiceException
    {
        // get the original command options
        Response response = factory.getResponse();

        // the objects that can be used in download and BASE64 encoding
        String[] objects = new String[] {"incidents", "answers", "answerVersions", "contacts", "opportunities", "organizations",
            "tasks"};

        // get the data we need
        String objectName = response.getParameter("objectname");
        String objectId = response.getParameter("objectId");
        String downloadLocation = response.getParameter("DownloadLocation");

        // validate the object name
        RequestFactory.checkAllowedValue(objects, objectName);

        // Kept in a field because handleResult runs later and needs it to tell the Base64
        // operation apart.
        operation = response.getParameter("_op");

        // validate the download location
        if (!ConfigUtil.isEmpty(downloadLocation) && ConfigUtil.isEmpty(objectName))
        {
            throw ErrorFactory.create("Name", "Column Required: {0}", new Object[] { "Name" });
        }

        // 0 = save to the download location, 1 = write into the caller's stream, 2 = return the
        // data in "filedata". A download location wins over a stream, and a stream wins over
        // inline data.
        int dataParam = 0;

        // check the encoding
        boolean useBase64 = ConfigUtil.equalsIgnoreCase("BASE64", response.getParameter("encoding"));

        OutputStream ostream = (OutputStream)response.getObject("stream:FileStream");

        if (!ConfigUtil.isEmpty(downloadLocation))
        {
            dataParam = 0;
            // Disk writes need "diskio" access for this operation, checked before anything is
            // fetched.
            connection.checkAccess("diskio", operation);
        }
        else if (ostream != null)
        {
            dataParam = 1;
        }
        else
        {
            dataParam = 2;
        }

        if (ConfigUtil.equalsIgnoreCase(operation, "downloadBase64FileAttachment"))
        {
            String filePath = "{0}/{1}/fileAttachments/{2}/data";
            String attachmentId = response.getParameter("attachmentId");

            HttpRequest httpRequest = RequestFactory.createHttpRequest(connection,
                ConfigUtil.format(filePath, new String[] {objectName, objectId, attachmentId}), true);
            // The parsed result comes back to this object's handleResult, which commits the
            // response.
            ResponseParser parser = RequestFactory.createResponseHandler(response, this, "/json", false, true);

            HttpRequestSender sender = new HttpRequestSender(httpRequest, parser);
            sender.setCallback(new ResponseCallback());

            sender.send();
        }
        else if (ConfigUtil.equalsIgnoreCase(operation, "downloadIndividualFileAttachment"))
        {
            String filePath = "{0}/{1}/fileAttachments/{2}?download";
            String attachmentId = response.getParameter("attachmentId");

            HttpRequest httpRequest = RequestFactory.createHttpRequest(connection,
                ConfigUtil.format(filePath, new String[] {objectName, objectId, attachmentId}), true);

            // With a caller stream the body goes straight into it, so nothing is saved or put in
            // "filedata" afterwards.
            if (dataParam == 1)
            {
                httpRequest.setOutputStream(ostream);
            }

            DownloadRequest getRequest = new DownloadRequest(httpRequest, null, "Download");

            getRequest.execute();

            if (dataParam == 0)
            {
                FileSaver.save(response, getRequest.getData(), response.getParameter("downloadlocation"), 2,
                    false);
            }
            else if (dataParam == 2)
            {
                // An "encoding" of BASE64, in any case, returns Base64 text; otherwise the bytes
                // are returned as text.
                response.put("filedata", useBase64 ? ConfigUtil.encodeBase64(getRequest.getData()) : ConfigUtil
                    .toText(getRequest.getData()));
            }

            response.getHeader().setValue("status", "Success");
            response.commit();
        }
        else if (ConfigUtil.equalsIgnoreCase(operation, "downloadAllFileAttachmentsOfAResource"))
        {
            String filePath = "{0}/{1}/fileAttachments?download";

            HttpRequest httpRequest = RequestFactory.createHttpRequest(connection,
                ConfigUtil.format(filePath, new String[] {objectName, objectId}), true);

            if (dataParam == 1)
            {
                httpRequest.setOutputStream(ostream);
            }

            DownloadRequest getRequest = new DownloadRequest(httpRequest, null, "Download");

            getRequest.execute();

            if (dataParam == 0)
            {
                FileSaver.save(response, getRequest.getData(), response.getParameter("downloadlocation"), 2, false);
            }
            else if (dataParam == 2)
            {
                response.put("filedata", useBase64 ? ConfigUtil.encodeBase64(getRequest.getData()) : ConfigUtil.toText(getRequest
                    .getData()));
            }

            response.getHeader().setValue("status", "Success");
            response.commit();
        }
    }

    @Override
    public void handleResult(Response response)
        throws ServiceException
    {
        // Only the Base64 operation commits here; the other operations commit inside execute.
        if (ConfigUtil.equalsIgnoreCase(operation, "downloadBase64FileAttachment"))
        {
            response.put("Status", "Success");
            response.commit();
        }
    }
}
