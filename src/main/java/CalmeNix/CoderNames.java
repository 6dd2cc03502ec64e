package CalmeNix;

class CoderNames
{

	/**
	 * Maps a numeric coder id to its display name. An unknown id gives an empty string; 0 maps to
	 * "Copy".
	 */
	public static String getCoderName(long id)
	{

		if (id == 3)
			return "Delta";
		if (id == 196865)
			return "Lzma";
		if (id == 50528515)
			return "BCJ";
		if (id == 50528539)
			return "BCJ2";
		if (id == 50528773)
			return "PPC";
		if (id == 50529025)
			return "Alpha";
		if (id == 50529281)
			return "IA64";
		if (id == 50529537)
			return "ARM";
		if (id == 50529797)
			return "M68";
		if (id == 50530049)
			return "ARMT";
		if (id == 50530309)
			return "Sparc";
		if (id == 197633)
			return "PPMD";
		if (id == 229121)
			return "Experimental";
		if (id == 262658)
			return "BZip2";
		if (id == 0)
			return "Copy";
		if (id == 262408)
			return "Deflate";
		if (id == 116459265)
			return "AES256";
		if (id == 33)
			return "Lzma2";

		return "";
	}
}
