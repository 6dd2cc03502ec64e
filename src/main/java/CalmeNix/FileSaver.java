package CalmeNix;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Saves downloaded data to a file. */
final class FileSaver
{
    /** Saves data to a file, replacing it (the mode and append flags its callers give), and puts its path in the response's header (FilePath). */
    public static void save(Response response, byte[] data, String path, int mode, boolean append) throws ServiceException
    {
        File file = new File(path);
        if (file.isDirectory())
        {
            String attachment = response.getParameter("attachmentId");
            file = new File(file, response.getParameter("objectname") + "-" + response.getParameter("objectId")
                + (ConfigUtil.isEmpty(attachment) ? ".zip" : "-" + attachment));
        }
        try
        {
            Files.write(file.toPath(), data);
        }
        catch (IOException e)
        {
            throw ErrorFactory.create("File", "Cannot write {0}: {1}", new Object[] { file, ConfigUtil.describe(e) });
        }
        response.getHeader().setValue("FilePath", file.getPath());
    }
}
