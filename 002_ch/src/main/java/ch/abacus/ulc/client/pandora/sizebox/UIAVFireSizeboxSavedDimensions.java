/*
 * Immutable holder of the four ints x, y, cx and cy, readable only within its package.
 */
package ch.abacus.ulc.client.pandora.sizebox;

/**
 * The position and size a size box drag ended with, handed back by
 * UIAVFireSizeboxes.dragAction so the next drag step can compare against them.
 */
public class UIAVFireSizeboxSavedDimensions {

	/**
	 * The fields are package-private, so only code in this package reads them.
	 */
	final int x;
	final int y;
	final int cx;
	final int cy;

	public UIAVFireSizeboxSavedDimensions(int x, int y, int cx, int cy) {
		this.x = x;
		this.y = y;
		this.cx = cx;
		this.cy = cy;
	}
}
