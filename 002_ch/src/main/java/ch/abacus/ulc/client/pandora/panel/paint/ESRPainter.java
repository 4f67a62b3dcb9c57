/*
 * Paints an ESR field as a filled, outlined box crossed from corner to corner, with a centered
 * label on its own background patch so the crossing lines do not run through the text. The label
 * is built once per painter instance on the first paint and then cached, so a later change of the
 * client object's path is not shown. Colors come from the inherited background and foreground
 * fields and fall back to system defaults when null.
 */
package ch.abacus.ulc.client.pandora.panel.paint;

import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldPanel;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;
import ch.abacus.ulc.shared.pandora.misc.ULCFireFieldType;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.LineMetrics;

/**
 * This class is for the ESR.
 */
public class ESRPainter extends BaseFieldPainter implements FieldPainterInterface {
	
	/**
	 * Cached label text; it stays null until the first paint.
	 */
	private String addressLabelText;
	private static final String[] languageText = {"ESR", "ESR", "ESR"};
	private static final String[] languageStrings = {"de", "fr", "en"};
	
	/**
	 * Paints itself.
	 */
	@Override
	public void paintComponent(Graphics2D g, UIAVFireFieldPanel panel) {

		int iWidth, iHeight;
		final Font fnt;

		// The label ends up as the first languageText entry, followed by " - " and the path when
		// the path is non-empty.
		if (addressLabelText == null) {
			addressLabelText = languageText[ULCFireFieldType.stringOf(languageStrings, panel.getClientDataBank().getLanguage(), 0)];
			addressLabelText = languageText[0];
			String path = panel.getClientFireObject().getPath();
			if (!StringUtil.isEmpty(path)) {
				addressLabelText += " - " + path;
			}
		}

		final Dimension dimField = panel.getSize();

		g.setColor(bgColor == null ? panel.getSystemColor(ULCFireColorConstants.DEFAULT_FIELD_BACKGROUND_COLOR) : bgColor);
		g.fillRect(1, 1, dimField.width - 2, dimField.height - 2);
		g.setColor(fgColor == null ? panel.getSystemColor(ULCFireColorConstants.DEFAULT_FIELD_FG_COLOR) : fgColor);
		g.drawRect(0, 0, dimField.width - 1, dimField.height - 1);
		g.drawLine(0, 0, dimField.width - 1, dimField.height - 1);
		g.drawLine(0, dimField.height - 1, dimField.width - 1, 0);

		// Prepare to center the label text
		fnt = panel.getFont();
		g.setFont(fnt);

		final FontMetrics fm = g.getFontMetrics(fnt);
		iWidth = fm.stringWidth(addressLabelText);
		final LineMetrics lm = fm.getLineMetrics(addressLabelText, g);
		iHeight = (int) lm.getHeight();

		g.setColor(bgColor == null ? panel.getSystemColor(ULCFireColorConstants.DEFAULT_FIELD_BACKGROUND_COLOR) : bgColor);
		// The patch covers the text's ascent with one pixel to spare on each side; e.g. field
		// width 200 and text width 40 give x 79 and width 42.
		g.fillRect((dimField.width - iWidth) / 2 - 1, (dimField.height - iHeight)/2 -1, iWidth + 2, (int)lm.getAscent() + 2);

		g.setColor(fgColor == null ? panel.getSystemColor(ULCFireColorConstants.DEFAULT_FIELD_FG_COLOR) : fgColor);
		g.drawString(addressLabelText, (dimField.width - iWidth) / 2, (dimField.height - iHeight)/2 + (int)lm.getAscent());
	}
}
