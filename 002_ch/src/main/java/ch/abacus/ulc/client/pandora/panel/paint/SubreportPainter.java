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
 * Paint method for a Subreport field. Draws Subreport as a X. It
 * takes in account the bounding box.<BR/>
 * 
 *  
 */

public class SubreportPainter extends BaseFieldPainter implements FieldPainterInterface {

	// Language Strings

	private static final String[] languageText = { 
			"Report", "Report", "Report"};//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private static final String[] languageStrings = { "de", "fr", "en" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private String lastPath = null;



	/**
	 * Paints the Subreport as a crossed box with the report label and, if
	 * present, the path of the subreport.
	 * 
	 * @param g Graphics2D
	 * @param panel UIAVFireFieldPanel
	 */
	public void paintComponent(Graphics2D g, UIAVFireFieldPanel panel) {
		String newPath = panel.getClientFireObject().getPath();
		// After this block lastPath always equals newPath.
		if((lastPath==null) || (!lastPath.equals(newPath))) {
			lastPath = newPath;
		}

		// Get the language to be used to display Subreport text
		String addressLabelText = languageText[ULCFireFieldType.stringOf(languageStrings, panel.getClientDataBank().getLanguage(), 0)];

		// Append path to the label, if path is present.
		if (!StringUtil.isEmpty(lastPath)) {
			addressLabelText += " - " + lastPath; //$NON-NLS-1$
		}

		Dimension dimField = panel.getSize();

		// The interior is filled one pixel inside the edge, so the outline drawn next stays
		// visible.
		g.setColor(bgColor == null ? panel.getSystemColor(ULCFireColorConstants.DEFAULT_FIELD_BACKGROUND_COLOR)			: bgColor);
		
		g.fillRect(1,1, dimField.width-2,dimField.height-2);
		// Draw an X-sign and a box around it
		g.setColor(fgColor == null ? panel.getSystemColor(ULCFireColorConstants.DEFAULT_FIELD_FG_COLOR)
				: fgColor);
		
		g.drawRect(0, 0, dimField.width - 1, dimField.height - 1);
		g.drawLine(0, 0, dimField.width - 1, dimField.height - 1);
		g.drawLine(0, dimField.height - 1, dimField.width - 1, 0);

		Font fnt = panel.getFont();

		// The text is centered in both directions
		g.setFont(fnt);
		FontMetrics font = g.getFontMetrics(fnt);
		int iWidth = font.stringWidth(addressLabelText);
		LineMetrics lm = font.getLineMetrics(addressLabelText, g);
		int iHeight = (int) lm.getHeight();

		// Draw background under Subreport text
		g.setColor(bgColor == null ? panel.getSystemColor(ULCFireColorConstants.DEFAULT_FIELD_BACKGROUND_COLOR) : bgColor);
		
		// Covers the cross lines behind the label. The box is one pixel larger than the text width
		// and ascent on each side.
		g.fillRect((dimField.width - iWidth) / 2 - 1, (dimField.height - iHeight) / 2 - 1, iWidth + 2,
				(int) lm.getAscent() + 2);
		// Draw Subreport text
		g.setColor(fgColor == null ? panel.getSystemColor(ULCFireColorConstants.DEFAULT_FIELD_FG_COLOR)
				: fgColor);
		// The baseline is the top of the vertically centred line box plus the ascent, as in
		// drawCenterText.
		g.drawString(addressLabelText, (dimField.width - iWidth) / 2, (dimField.height - iHeight) / 2
				+ (int) lm.getAscent());
	}

}
