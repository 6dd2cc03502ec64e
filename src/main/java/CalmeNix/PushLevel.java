package CalmeNix;

/**
 * The clause of a query a filter or column reference is pushed to or evaluated in.
 */
enum PushLevel
{
    Where, Join, Grouping, Having, OrderBy, Limit, Offset, SubSelect, Union, NoTableSelectListItem, SelectListItem, Full, None
}
