/*
 * Collects blocks one at a time: beginBlock opens a new current block, the setters and
 * addPlaceholder fill it, and endBlock closes it, appends it to the list and clears it. Every
 * filler and endBlock works on the current block, so they must come between a beginBlock and its
 * endBlock.
 */
package CalmeNix;

import java.util.ArrayList;

class BlockBuilder
{
	private ArrayList<Block> blocks = new ArrayList<>();
	private Block currentBlock;

	public void beginBlock(Token data) {
		this.currentBlock = new Block();
		this.currentBlock.setStart(data);
	}

	public void endBlock(Token data){
		this.currentBlock
		.setEnd(data);
		this.blocks
		.add(this.currentBlock);
		// Clearing the current block means a block already in the list cannot be changed by later
		// fill calls without a new beginBlock.
		this.currentBlock = null;
	}

	/**
	 * Returns the builder's own list, not a copy, so changes by the caller show up here.
	 */
	public ArrayList<Block> getBlocks()
	{
		return this.blocks;
	}

	public void setCondition(Token data)
	{
		this.currentBlock.setCondition(data);
	}

	public void setBody(Token data)
	{
		this.currentBlock.setBody(data);
	}

	public void setElse(Token data)
	{
		this.currentBlock.setElse(data);
	}

	public void setSeparator(Token data)
	{
		this.currentBlock.setSeparator(data);
	}

	public void addPlaceholder(int location, String placeHolder, int objectIndex, String columnId, String attributeId, String index, String refExpr, int line, int startPos, int endPos)
	{
		PlaceholderInfo placeholder = new PlaceholderInfo();
		placeholder.location = location;
		placeholder.placeHolder = placeHolder;
		placeholder.objectIndex = objectIndex;
		placeholder.columnId = columnId;
		placeholder.attributeId = attributeId;
		placeholder.index = index;
		placeholder.refExpr = refExpr;
		placeholder.line = line;
		placeholder.endPos = endPos;
		placeholder.startPos = startPos;
		this.currentBlock.addPlaceholder(placeholder);
	}
}
