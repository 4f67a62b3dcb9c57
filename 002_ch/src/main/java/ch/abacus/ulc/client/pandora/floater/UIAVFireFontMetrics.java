/*
 * Font metrics whose measurements come from a metrics object taken from the graphics of a small
 * offscreen image, except for line height, which can be overridden. Height starts from the
 * standard value. It is replaced by the floater's row height when the component is a floater, and
 * replaced again by an explicit row height when one was set. Width, ascent, descent, leading and
 * render context queries are all delegated to the offscreen metrics.
 */
package ch.abacus.ulc.client.pandora.floater;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;

public class UIAVFireFontMetrics extends FontMetrics {
	/**
	 * 0 means no override; any other value, even a negative one, is returned by getHeight as is.
	 */
	private int rowHeight = 0;
	
	
	BufferedImage bufferedImage;
	FontMetrics internalMetrics;
	
	Component c;

	public UIAVFireFontMetrics(Font fnt,Component c) {
		super(fnt);
		this.c = c;
		// A 5 by 5 image is only used to obtain a graphics context for measuring; nothing is drawn
		// on it here.
		this.bufferedImage = new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB);
		// Uses the font handed to the constructor, which the superclass keeps in its font field.
		this.internalMetrics = this.bufferedImage.getGraphics().getFontMetrics(this.font);
	}

	/* (non-Javadoc)
	 * @see java.awt.FontMetrics#getHeight()
	 */
	@Override
	public int getHeight() {
		// The base height comes from the superclass.
		int retval = super.getHeight();
		if ((this.c != null)&&(this.c instanceof UIAVFireTextAreaFloater)) {
			UIAVFireTextAreaFloater fl = (UIAVFireTextAreaFloater)this.c;
			retval = fl.getRowHeight();
		}
		// For example, a floater row height of 16 with rowHeight 0 gives 16, while rowHeight 20
		// gives 20 regardless of the floater.
		if (this.rowHeight == 0)return retval;
		return this.rowHeight ;
	}
	
	
	public void setRowHeight (int rowHeight) {
		this.rowHeight = rowHeight;
	}

	/* (non-Javadoc)
	 * @see java.awt.FontMetrics#getFontRenderContext()
	 */
	@Override
	public FontRenderContext getFontRenderContext() {
		return this.internalMetrics.getFontRenderContext();
	}

	/* (non-Javadoc)
	 * @see java.awt.FontMetrics#charWidth(char)
	 */
	@Override
	public int charWidth(char c) {
		return this.internalMetrics.charWidth(c);
	}

	/* (non-Javadoc)
	 * @see java.awt.FontMetrics#charWidth(int)
	 */
	@Override
	public int charWidth(int codePoint) {
		return this.internalMetrics.charWidth(codePoint);
	}

	/* (non-Javadoc)
	 * @see java.awt.FontMetrics#stringWidth(java.lang.String)
	 */
	@Override
	public int stringWidth(String s) {
		return this.internalMetrics.stringWidth(s);
	}

	/* (non-Javadoc)
	 * @see java.awt.FontMetrics#charsWidth(char[], int, int)
	 */
	@Override
	public int charsWidth(char[] data, int offset, int length) {
		return this.internalMetrics.charsWidth(data, offset, length);
	}

	/* (non-Javadoc)
	 * @see java.awt.FontMetrics#getWidths()
	 */
	@Override
	public int[] getWidths() {
		return this.internalMetrics.getWidths();
	}

	/* (non-Javadoc)
	 * @see java.awt.FontMetrics#getMaxAdvance()
	 */
	@Override
	public int getMaxAdvance() {
		return this.internalMetrics.getMaxAdvance();
	}

	/* (non-Javadoc)
	 * @see java.awt.FontMetrics#getAscent()
	 */
	@Override
	public int getAscent() {
		return this.internalMetrics.getAscent();
	}

	/* (non-Javadoc)
	 * @see java.awt.FontMetrics#getDescent()
	 */
	@Override
	public int getDescent() {
		return this.internalMetrics.getDescent();
	}

	/* (non-Javadoc)
	 * @see java.awt.FontMetrics#getLeading()
	 */
	@Override
	public int getLeading() {
		return this.internalMetrics.getLeading();
	}
}
