package CalmeNix;

/**
 * Resolves the names a script uses to the items of its libraries.
 */
interface Resolver
{
	/**
	 * Imports a library; its items are then found by name, and, when symbolName is not empty, by
	 * the qualifier (or none) followed by a dot and the name.
	 */
	void addImport(String namespaceName, String symbolName, String qualifier) throws ServiceException;

	/** Returns the item of the name that takes argCount arguments, or null. */
	ResolvedItem resolve(String name, int argCount) throws ServiceException;
}
