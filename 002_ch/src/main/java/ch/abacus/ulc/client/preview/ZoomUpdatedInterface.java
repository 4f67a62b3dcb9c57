package ch.abacus.ulc.client.preview;

import ch.abacus.lib.print.PdfDisplayMode;

/**
 * Interface for listening to zoom, scale and display mode changes in the viewer.
 */
public interface ZoomUpdatedInterface {
	/**
	 * Called by the viewer when the zoom has been updated.
	 * 
	 * @param op
	 *        the zoom mode used by the viewer
	 * @param value
	 *        the zoom value
	 */
	void zoomUpdated(int op, float value);

	/**
	 * Receives the new scale factor.
	 */
	void scaleUpdated(float scale);

	/**
	 * Receives the display mode now in use.
	 */
	void displayModeChanged(PdfDisplayMode mode);
}
