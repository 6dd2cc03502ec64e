package CalmeNix;

/**
 * Resolves the names a script uses to the items of its libraries.
 */
interface Resolver
{
	/**
	 * Imports a library.
	 *
	 * @param namespaceName the library's name
	 * @param symbolName    the name its items are qualified with, or empty to search it unqualified only
	 * @param qualifier     the prefix a script writes before qualified names, or null
	 */
	void addImport(String namespaceName, String symbolName, String qualifier) throws ServiceException;

	/**
	 * Returns the item of the name that takes argCount arguments, or null.
	 */
	ResolvedItem resolve(String name, int argCount) throws ServiceException;
}
