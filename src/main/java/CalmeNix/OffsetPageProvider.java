package CalmeNix;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Pages by offset and page size; its links read {@code offset=<n>&limit=<page size>}. */
final class OffsetPageProvider implements PageProvider
{
    private int pageSize;
    private int offset;
    private String next;

    /** Sets the page size. */
    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }

    /** Sets the offset of the next page. */
    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    @Override
    public void setNextPage(String page)
    {
        offset = page != null && page.matches("\\d+") ? Integer.parseInt(page) : offset;
        next = "offset=" + offset + "&limit=" + pageSize;
    }

    @Override
    public String takeNextPage()
    {
        String link = next;
        next = null;
        return link;
    }

    /** Reads a page link: returns its offset and puts its limit in {@code limit[0]}. */
    public static int parseNextLink(String link, int[] limit)
    {
        limit[0] = number(link, "limit");
        return number(link, "offset");
    }

    private static int number(String link, String name)
    {
        Matcher m = Pattern.compile(name + "=(\\d+)").matcher(link);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }
}
