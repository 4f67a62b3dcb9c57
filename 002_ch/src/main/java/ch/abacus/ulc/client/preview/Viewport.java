package ch.abacus.ulc.client.preview;

import java.awt.geom.AffineTransform;

/**
 * Hold data to scale and position the page content in the preview viewer
 */

public class Viewport {
	/**
	 * All values start at 0.
	 */
	public int dx = 0;
	public int dy = 0;
	public int x = 0;
	public int y = 0;
	public int height = 0;
	public int width = 0;
	/**
	 * Null until assigned.
	 */
	public AffineTransform viewScaling;
}
