/*
 * Mutable holder of a maximum height and a last split position; both start at zero, and the
 * setters store values without checks.
 */
package ch.abacus.lib.phoenix.util.font;

/**
 * Holds layout information of a renderer.
 */
public class BaseFormatRenderer
{

	private int maxHeight;
	private int lastSplitPos;

	public int getMaxHeight()
	{
		return maxHeight;
	}

	public void setMaxHeight(int maxHeight)
	{
		this.maxHeight = maxHeight;
	}

	public int getLastSplitPos()
	{
		return lastSplitPos;
	}

	public void setLastSplitPos(int lastSplitPos)
	{
		this.lastSplitPos = lastSplitPos;
	}
}
