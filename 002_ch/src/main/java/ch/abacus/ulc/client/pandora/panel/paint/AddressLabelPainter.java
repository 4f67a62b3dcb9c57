/*
 * Draws the design-time placeholder for an address field: the field is outlined with a box and
 * both diagonals, and a localized caption is centered on top. The caption is chosen from the
 * panel's data bank language on every paint. If a background colour is set, it fills the field
 * first and again behind the caption, so the diagonals do not run through the text. The foreground
 * colour falls back to the panel's default field foreground colour when none is set.
 */
package ch.abacus.ulc.client.pandora.panel.paint;

import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldPanel;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;
import ch.abacus.ulc.shared.pandora.misc.ULCFireFieldType;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.LineMetrics;

public class AddressLabelPainter  extends BaseFieldPainter implements FieldPainterInterface {
    /**
     * The index that stringOf returns for the language is used directly into languageText, so both
     * arrays must keep the same order and length.
     */
    private static final String[] languageStrings = { "de", "fr", "en" };
    private static final String[] languageText = { "Adressfeld", "Champ adresse", "Address field" };
    private String addressLabelText;

    public void paintComponent(Graphics2D g, UIAVFireFieldPanel panel) {
        addressLabelText = languageText[ULCFireFieldType.stringOf(languageStrings, panel.getClientDataBank().getLanguage(), 0)];
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        Dimension dimField = panel.getSize();
        if (bgColor != null) {
            g.setColor(bgColor);
            g.fillRect(1, 1, dimField.width - 2, dimField.height - 2);
        }

        g.setColor(fgColor == null ? panel.getSystemColor(ULCFireColorConstants.DEFAULT_FIELD_FG_COLOR) : fgColor);
        g.drawRect(0, 0, dimField.width - 1, dimField.height - 1);
        g.drawLine(0, 0, dimField.width - 1, dimField.height - 1);
        g.drawLine(0, dimField.height - 1, dimField.width - 1, 0);

        Font fnt = panel.getFont();
        g.setFont(fnt);
        FontMetrics fm = g.getFontMetrics(fnt);
        int iWidth = fm.stringWidth(addressLabelText);
        LineMetrics lm = fm.getLineMetrics(addressLabelText, g);
        int ascent = (int)lm.getAscent();
        int iHeight = (int)lm.getHeight();

        if (bgColor != null) {
            g.setColor(bgColor);
            // Clears a patch just behind the caption, one pixel larger on each side, so the
            // crossing lines drawn above stay hidden under the text.
            g.fillRect((dimField.width - iWidth) / 2 - 1, (dimField.height - iHeight) / 2 - 1,
                    iWidth + 2, ascent + 2);
        }
        g.setColor(fgColor == null ? panel.getSystemColor(ULCFireColorConstants.DEFAULT_FIELD_FG_COLOR) : fgColor);
        // Example: a 200x100 field with a caption 80 wide, line height 16 and ascent 12 puts the
        // baseline at x=60, y=(100-16)/2+12=54.
        g.drawString(addressLabelText, (dimField.width - iWidth) / 2, (dimField.height - iHeight) / 2 + ascent);
    }
}
