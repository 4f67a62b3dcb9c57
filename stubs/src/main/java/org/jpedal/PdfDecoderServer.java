// Stand-in for JPedal's headless decoder org.jpedal.PdfDecoderServer (not in the served OpenViewerFX),
// written from the project's callers (lib.print: PrintJobConverter, StandardPrinterJob,
// BasePdfToePosConverter; lib.preview.LinkContainer through PdfDecoderInt). It is the stand-in
// PdfDecoder (opening, page data and rendering on OpenViewerFX's FileAccess and Parser) without its
// display: it is never shown, so the display members only keep their values.
package org.jpedal;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.border.Border;

import org.jpedal.exception.PdfException;
import org.jpedal.external.Options;
import org.jpedal.grouping.PdfGroupingAlgorithms;
import org.w3c.dom.Document;

/**
 * A PDF decoder without display: opens a document (file, bytes, stream or URL, with a password),
 * gives its page data, links and objects, decodes pages (into a custom renderer registered as
 * {@link Options#CustomOutput}) and renders them as images.
 */
public class PdfDecoderServer extends PdfDecoder {
	private static final long serialVersionUID = 1L;

	private boolean borderPresent;
	private Border border;

	/**
	 * @param render whether pages are rendered (always, in this stand-in)
	 */
	public PdfDecoderServer(boolean render) {
		super(render);
	}

	public PdfDecoderServer() {
		this(true);
	}

	/** Nothing to show: the page stays as the caller sets it. */
	@Override
	void afterOpen() {
	}

	@Override
	public void closePdfFile() {
		fileAccess.closePdfFile();
	}

	/**
	 * Always null in this stub, whatever the file holds; JPedal's decoder gives the document's
	 * outline as an XML document.
	 */
	@Override
	public Document getOutlineAsXML() {
		return null;
	}

	/** Decoded pages go to a renderer registered as {@link Options#CustomOutput}, or stay in the decoder. */
	@Override
	boolean showsPages() {
		return false;
	}

	@Override
	public PdfGroupingAlgorithms getGroupingObject() throws PdfException {
		return parser.getGroupingObject();
	}

	/**
	 * Always null here; JPedal's decoder returns an image of the area between the two corners at
	 * the given scaling.
	 */
	@Override
	public BufferedImage getSelectedRectangleOnscreen(float x1, float y1, float x2, float y2, float scaling) {
		return null;
	}

	@Override
	public int getDisplayView() {
		return options.getDisplayView() == 0 ? 1 : options.getDisplayView();
	}

	// ---- display (none: the values are only kept)

	@Override
	public void setPDFBorder(Border border) {
		this.border = border;
	}

	@Override
	public void setBorderPresent(boolean present) {
		this.borderPresent = present;
	}

	@Override
	public boolean isBorderPresent() {
		return borderPresent && border != null;
	}

	@Override
	public void resetForNonPDFPage(int pageCount) {
	}

	@Override
	public int[] getPaneBounds() {
		return new int[] {getPDFWidth(), getPDFHeight()};
	}

	@Override
	public void requestFocus() {
	}

	@Override
	public Rectangle getVisibleRect() {
		return new Rectangle(0, 0, getPDFWidth(), getPDFHeight());
	}

	@Override
	public void repaint() {
	}
}
