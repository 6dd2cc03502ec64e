package CalmeNix;

import java.util.Vector;

/**
 * A resolver for libraries
 */
class LibraryResolver implements Resolver
{
	private Vector libraries = new Vector();
	private LibrarySource libraryLoader;
	private Resolver parent;
	private Vector imports = new Vector();

	public LibraryResolver(Resolver parent, LibrarySource libraryLoader)
	{
		this.parent = parent;
		this.libraryLoader = libraryLoader;
	}

	/**
	 * Each library is added to the search list once. Only imports with a symbol name are recorded
	 * for qualified lookup, and a null qualifier is stored as "".
	 */
	@Override
	public void addImport(String namespaceName, String symbolName, String qualifier) throws ServiceException
	{
		// first, find it in the loader; null means it is not known
		LibrarySource ns = libraryLoader.getLibrary(namespaceName);
		if (ns == null)
		{
			throw new ServiceException("rsb:import", "Could not find the library '" + namespaceName + "'.");
		}

		// we have a valid one, so add it to the vector so we can search it.
		if (!libraries.contains(ns))
		{
			libraries.add(ns);
		}

		// if the user specified a qualifier, store that too
		if (qualifier == null)
		{
			qualifier = "";
		}

		// only named imports are kept for qualified lookups
		if (!ConfigUtil.isEmpty(symbolName))
		{
			imports.add(new ImportEntry(qualifier, symbolName, ns));
		}
	}

	private ResolvedItem findInLibraries(String name, int argCount) throws ServiceException
	{
		for (int i = 0; i < libraries.size(); i++)
		{
			ResolvedItem item = ((LibrarySource) libraries.get(i)).resolve(name, argCount);

			if (item != null)
			{
				return item;
			}
		}

		return null;
	}

	/**
	 * Lookup order: qualified imports first, then every library by the full name, then the parent.
	 */
	@Override
	public ResolvedItem resolve(String name, int argCount) throws ServiceException
	{
		ResolvedItem item = null;

		String qualifier = "";
		String symbolToResolve = name;

		// break up the immediate string
		int start = name.indexOf('.');
		// Splits only at a dot after the first character. "ns.fn" gives qualifier "ns" and symbol
		// "fn"; a name with no dot, or starting with one, keeps qualifier "".
		if (start > 0)
		{
			// in this case we are looking for a specific alias prefix
			qualifier = name.substring(0, start);
			symbolToResolve = name.substring(start + 1);
		}

		// see if we can find it in the aliased libraries
		if (qualifier != null)
		{
			item = resolveQualified(qualifier, symbolToResolve, argCount);
		}

		// if that fails, go talk to the libraries
		if (item == null)
		{
			// Libraries are searched with the whole name, prefix included.
			item = findInLibraries(name, argCount);
		}

		// go to the parent if necessary
		if (item == null)
		{
			// The parent must be non-null whenever nothing resolves locally.
			item = parent.resolve(name, argCount);
		}

		return item;
	}

	private ResolvedItem resolveQualified(String qualifier, String symbolName, int argCount) throws ServiceException
	{
		// Searched newest first, so a later import with the same qualifier wins.
		for (int i = imports.size() - 1; i >= 0; --i)
		{
			ImportEntry ie = (ImportEntry) imports.get(i);
			if (ie.qualifier.equals(qualifier))
			{
				// For example, import name "M" with symbol "fn" is resolved as "M.fn" in that
				// import's library.
				String name = ie.name + "." + symbolName;

				ResolvedItem ri = ie.library.resolve(name, argCount);
				if (ri != null)
				{
					return ri;
				}
			}
		}

		return null;
	}

	class ImportEntry
	{
		public String qualifier;
		public String name;
		public LibrarySource library;

		public ImportEntry(String qualifier, String name, LibrarySource library)
		{
			this.qualifier = qualifier;
			this.name = name;
			this.library = library;
		}
	}
}
