/*
 * Plain text view that swaps the default font metrics for UIAVFireFontMetrics built from the
 * container's font and component, so row height can be overridden.
 */
package ch.abacus.ulc.client.pandora.floater;

import java.awt.Component;
import java.awt.Font;

import javax.swing.text.Element;
import javax.swing.text.PlainView;

public class UIAVFireFloaterPlainView extends PlainView {
	public UIAVFireFloaterPlainView(Element elem) {
		super(elem);
	}

	/* (non-Javadoc)
	 * @see javax.swing.text.PlainView#updateMetrics()
	 */
	@Override
	public void updateMetrics() {
		super.updateMetrics();

		Component c = this.getContainer();
		Font fnt = c.getFont();

		// Replaces the metrics the superclass just computed; it must come after super or it would
		// be overwritten.
		metrics = new UIAVFireFontMetrics (fnt,c);
	}

	public void setRowHeight (int height) {
		if (metrics instanceof UIAVFireFontMetrics) {
			// updateMetrics creates a fresh metrics object, so the height is set on the new one
			// and any earlier override is dropped.
			updateMetrics();
			((UIAVFireFontMetrics)metrics).setRowHeight (height);
		}
	}

}
