/*
 * Declares a ConnectionHelper subclass that adds no members of its own.
 */
package CalmeNix;

class ConnectionHelper2 extends ConnectionHelper
{
}
