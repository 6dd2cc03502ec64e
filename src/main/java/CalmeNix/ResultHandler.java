package CalmeNix;

/** Receives each record a response parser reads. */
interface ResultHandler
{
    /** Handles the record just read, found in {@code response.getValues()}. */
    void handleResult(Response response) throws ServiceException;
}
