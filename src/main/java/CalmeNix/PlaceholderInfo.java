package CalmeNix;

/**
 * A placeholder of a template block and the value it stands for.
 */
class PlaceholderInfo
{
	/** Where it is (condition, body, else part or separator), the index of the object read, its line and offsets. */
	public int location, objectIndex, line, startPos, endPos;
	/** Its text, and the column, attribute, index within the value and expression it refers to. */
	public String placeHolder, columnId, attributeId, index, refExpr;
}
