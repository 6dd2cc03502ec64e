package CalmeNix;

/** Tells a paged query whether another page of rows is to be read. */
interface PageProvider
{
    /** Marks that another page follows, starting at the offset given (text that is no number keeps the offset). */
    void setNextPage(String page);

    /** Returns the link of the next page and forgets it, or null when no page follows. */
    String takeNextPage();
}
