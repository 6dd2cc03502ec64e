package CalmeNix;

/**
 * This enumeration identifies the various kind of scopes associated with session variables.
 * 
 */
enum ScopeType
{
	/**
	 * Scoping of the session variable to a database connection.
	 */
	DATABASE,
	/**
	 * Scoping of the session variable to the current user session.
	 */
	USER,
	/**
	 * No scope.
	 */
	NONE;
}
