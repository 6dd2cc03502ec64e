package CalmeNix;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A library of named items, which also loads the libraries it holds by name.
 */
class LibrarySource
{
	private final String name;
	private final Vector<ResolvedItem> items = new Vector<>();
	private final Hashtable<String, LibrarySource> libraries = new Hashtable<>();

	/** Constructs an empty library. */
	public LibrarySource(String name)
	{
		this.name = name;
	}

	/** Adds an item. */
	public LibrarySource addItem(ResolvedItem item)
	{
		items.add(item);
		return this;
	}

	/** Adds a library that getLibrary loads by its name. */
	public LibrarySource addLibrary(LibrarySource library)
	{
		libraries.put(library.name, library);
		return this;
	}

	/** Returns the library of the name, or null when it is not known. */
	public LibrarySource getLibrary(String libraryName)
	{
		return libraries.get(libraryName);
	}

	/**
	 * Returns the item of the name, bare or qualified with this library's name, that takes argCount
	 * arguments, or null.
	 */
	public ResolvedItem resolve(String itemName, int argCount)
	{
		String bare = itemName.startsWith(name + ".") ? itemName.substring(name.length() + 1) : itemName;
		for (ResolvedItem item : items)
			if (item.name.equals(bare) && (item.argCount < 0 || item.argCount == argCount))
				return item;
		return null;
	}
}
