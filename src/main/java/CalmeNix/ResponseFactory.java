package CalmeNix;

/** Gives the response of the request being run. */
interface ResponseFactory
{
    /** Returns the response. */
    Response getResponse();
}
