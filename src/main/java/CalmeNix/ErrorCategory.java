package CalmeNix;

/**
 * The kinds of error the back end reports.
 */
enum ErrorCategory
{
    GENERAL,
    SQL,
    DATA_SOURCE
}
