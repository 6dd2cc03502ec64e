package CalmeNix;

/**
 * Base of the connection helpers; it holds nothing of its own.
 */
class ConnectionHelper
{
}
