package CalmeNix;

/**
 * A placeholder of a template block and the value it stands for.
 */
class PlaceholderInfo
{
	/** Where the placeholder is: in the condition, the body, the else part or the separator. */
	public int location;
	/** The placeholder text. */
	public String placeHolder;
	/** The index of the object the value is read from. */
	public int objectIndex;
	/** The column the value is read from. */
	public String columnId;
	/** The attribute the value is read from. */
	public String attributeId;
	/** The index within the value. */
	public String index;
	/** The expression the placeholder refers to. */
	public String refExpr;
	/** The line. */
	public int line;
	/** The offset of the first character. */
	public int startPos;
	/** The offset after the last character. */
	public int endPos;
}
