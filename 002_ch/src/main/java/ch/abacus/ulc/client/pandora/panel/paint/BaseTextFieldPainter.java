/*
 * Paints the text of label-like fields: a background fill, an optional shaded band for unused
 * lines, text split into lines and drawn left, centered, right or justified, and a minimum-line
 * marker. paintComponent only stores the panel. The drawing methods read the pane, font, colors
 * and size through that field, so paintComponent must be called before doTextOutput,
 * internalDoTextOutput or doMinLineDraw. Plain text is placed with FontMetrics. Strikeout or
 * underline switches to AttributedString rendering with its own vertical layout.
 */
package ch.abacus.ulc.client.pandora.panel.paint;

import ch.abacus.ulc.client.pandora.border.UIAVFireFieldPanelBorder;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldPanel;
import ch.abacus.ulc.shared.pandora.aligner.FireAlignment;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.border.Border;

/**
 * This class manages the painting of the fields object.
 */

public class BaseTextFieldPainter extends BaseFieldPainter implements FieldPainterInterface {


	/**
	 * Panel being painted; it is set by paintComponent and stays null until then, so the drawing
	 * methods depend on that call having happened first.
	 */
	private UIAVFireFieldPanel panel;

	/**
	 * Returns the unshaded height
	 */

	private int getUnshadedHeight() {

		// Smallest height the text needs. For label, NLS text and data fields it is the font size
		// times min lines (at least one line); other fields use the full panel height. Twice the
		// border is then added, e.g. size 12, 3 min lines and border 1 give 38.
		Font font = this.panel.getFont();
		int minlines = this.panel.getPane().getMinLines();
		int retVal = 0;
		if (!(panel.getPane().isLabelField() || panel.getPane().isNLSTextField() || panel.getPane().isDataField())) {
			retVal = panel.getSize().height;
		} else {
			if (minlines <= 1) {
				retVal = font.getSize();
			} else {
				retVal = font.getSize() * minlines;
			}
			
		}
		retVal += panel.getPane().getBorderWidth() * 2;
		return retVal;
	}

	/**
	 * Creates the text for text output.
	 */

	protected void doTextOutput(Graphics g, String sDefaultValue) {
		// In display-name state the panel's name is drawn instead of the pane text.
		String sText;
		if (panel.isDisplayNameState()) {
			sText = panel.getName();
		} else {
			sText = panel.getPane().getText();
		}

		internalDoTextOutput(g, sText);

	}

	/**
	 * Draws sText, treating null as empty: fills the background, works out how many lines to
	 * print, shades unused lines for baseline-aligned fields, then draws each line either plainly
	 * or, when strikeout or underline is set, as attributed text.
	 */
	protected void internalDoTextOutput(Graphics g, String sText) {

		final Graphics2D gg = (Graphics2D) g;
		
		FireAlignment alignment = panel.getPane().getFireAlignment();

		// gib den text aus

		String sText2;

		boolean bStrikeout,
		bUnderline,
		bBold,
		bItalic;
		int iHorzStart = 0,
		i,
		iCharWidth;
		Dimension dimField;
		LineMetrics lineMetrics;

		final Font fnt = panel.getFont();
		gg.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		gg.setFont(fnt);
		final int iFontHeight = fnt.getSize();
		Color bgColor;
		final int iBorderWidth = panel.getPane().getBorderWidth();
		AttributedString sAttributedString;

		dimField = panel.getSize(); // Feldgröße in Pixels
		final UIAFireObject fireObject = panel.getPane();
		bgColor = fireObject.getClrBackground();
		Color fgColor = fireObject.getClrForeground();

		// When the pane has a drag panel, a missing background falls back to the system
		// transparency color so the area below is still filled.
		if (panel.getPane().getDragPanel() != null) {
			bgColor = bgColor == null ? panel.getSystemColor(ULCFireColorConstants.DEFAULT_TRANSPARENCY_COLOR) : bgColor;
		}

		// Fills only the area inside the border; with no background color the field is not filled
		// here.
		if (bgColor != null) {
			g.setColor(bgColor);
			g.fillRect(iBorderWidth, iBorderWidth, 
					   dimField.width - iBorderWidth * 2,
					   dimField.height - iBorderWidth * 2);
		}

		//Berechnung der Textposition
		sText2 = sText;

		gg.setColor(fgColor == null ? panel.getSystemColor(ULCFireColorConstants.DEFAULT_FIELD_FG_COLOR) : fgColor);
		if (sText2 == null) {
			sText2 = "";
		}

		FontMetrics metrics = panel.getFontMetrics(fnt);
		int iDescent = metrics.getDescent();
		int overallFontHeight = 0;

		List<String> strings = new ArrayList<>();
		// split drops trailing empty strings, so text ending in newlines yields fewer lines and
		// text made only of newlines yields none; overallFontHeight sums each line's metric
		// height.
		String[] lineStrings = sText2.split("\n");
		for (String string : lineStrings) {

			strings.add(string);

			lineMetrics = metrics.getLineMetrics(string, g);
			overallFontHeight += (int) lineMetrics.getHeight();
		}
		


		int iVerticalOffset = 0;
		int linesToPrint;
		int minimumLines = panel.getPane().getMinLines();
		int maximumLines = panel.getPane().getMaxLines();

		// Min lines is raised to at least 1 and max lines to at least min lines, and only as many
		// lines as exist are printed; e.g. min 0, max 0 and three text lines give linesToPrint 1.
		if (minimumLines < 1) {
			minimumLines = 1;
		}

		if (maximumLines < minimumLines) {
			maximumLines = minimumLines;                        // max approx minimal setting
		}
		linesToPrint = Math.min(maximumLines, strings.size());
		int iShadedOffset = 0;
		// Baseline-aligned fields shown at max-lines height (dragged or outside an XY section)
		// bottom-align the text; e.g. height 60, font size 12, 2 lines, 3 min lines and border 1
		// give offset 60-24-2=34 and shaded offset 60-36-2=22.
		if (panel.getPane().isBaseLineAlignment() && ((panel.getPane().isDragged() || !panel.getPane().isInXYSection())) 
			&& this.panel.getPane().isMaxLinesHeightDisplayState()) {
			int contentHeight = linesToPrint * iFontHeight;
			iVerticalOffset = panel.getSize().height - contentHeight - 2 * panel.getPane().getBorderWidth();
			int iUnusedLines = Math.max(linesToPrint, minimumLines);
			iShadedOffset = panel.getSize().height - (iUnusedLines * iFontHeight) - 2 *  panel.getPane().getBorderWidth();
		} else {
			// Otherwise there is no shading and the offset becomes -2, which the clamp below
			// raises to 0, or to 1 when the pane is selected.
			iShadedOffset = iVerticalOffset;
			iVerticalOffset -= 2;
		}
		if (iVerticalOffset < 0) {
			iVerticalOffset = 0;
		}
		if (iVerticalOffset < 1 && panel.getPane().isSelected()) {
			iVerticalOffset = 1;
		}

		// The second fill starts at the offset but never above the border and runs to the inner
		// bottom edge.
		int beginningPoint = iVerticalOffset;
		if (beginningPoint < iBorderWidth) {
			beginningPoint = iBorderWidth;
		}
		if (bgColor != null) {
			g.setColor(bgColor);
			g.fillRect(iBorderWidth, beginningPoint, dimField.width - iBorderWidth * 2, dimField.height - beginningPoint - iBorderWidth);

			if (panel.getPane().isBaseLineAlignment() && ((panel.getPane().isDragged() || !panel.getPane().isInXYSection())) &&
					panel.getPane().isMaxLinesHeightDisplayState()) {

				// The top band down to the shaded offset plus the border marks lines beyond the
				// minimum; in the example above it is 23 pixels high.
				Color unusedrgb = panel.getSystemColor(ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants.UNUSED_LINES_IN_FIELD_COLOR);
				g.setColor(unusedrgb);
				g.fillRect(iBorderWidth, iBorderWidth, dimField.width - iBorderWidth * 2, iShadedOffset + panel.getPane().getBorderWidth());
			}
		}




		g.setColor(fgColor == null ? panel.getSystemColor(ULCFireColorConstants.DEFAULT_FIELD_FG_COLOR) : fgColor);

		bStrikeout = panel.getPane().isFontStrikeout();
		bUnderline = panel.getPane().isFontUnderline();
		bBold = panel.getPane().isFontBold();
		bItalic = panel.getPane().isFontItalic();


		int iVisualTopPadding = panel.getPane().convertVerticalUniversalToVisual(panel.getPane().getTopPad());
		int iVisualLeftPadding = panel.getPane().convertVerticalUniversalToVisual(panel.getPane().getLeftPad());
		// On the plain path the offset is recomputed so the summed line heights end at the bottom
		// border, at least 1 pixel from the top; the earlier offset only served the fills.
		if (!bStrikeout && !bUnderline) {
			int borderWidth = panel.getPane().getBorderWidth();
			// normale ausgabe
 
			iVerticalOffset = panel.getHeight() - overallFontHeight;
			iVerticalOffset -= borderWidth;
			if (iVerticalOffset < 1) {
				iVerticalOffset = 1;
			}
			Border border;
			for (i = 0; i < linesToPrint; i++) {

				sText2 = strings.get(i);

				// Horizontale Ausrichtung

				switch (alignment.getAlignment()) {
					case 1:

					case 8:
						border = panel.getBorder();
						if (border instanceof UIAVFireFieldPanelBorder) {
							iHorzStart =  ((UIAVFireFieldPanelBorder) panel.getBorder()).getBorderWidth();
						} else {
							iHorzStart = 1;
						}
						break;

					case 2:
						iCharWidth = metrics.stringWidth(sText2);
						iHorzStart = (dimField.width - iCharWidth) / 2;
						break;

					case 4:
						iCharWidth = metrics.stringWidth(sText2);
						iHorzStart = dimField.width - iCharWidth;
						break;
				}

				// Words split on spaces share the leftover panel width evenly; e.g. width 100 and
				// word widths 20, 30, 10 give a gap of 20, so the words start at 0, 40 and 90 plus
				// the start. A single word gets no gap.
				if (alignment.getAlignment() == 8) {
					
					StringTokenizer st3 = new StringTokenizer(sText2, " ");
					List<JustifiedPart> justifiedList = new ArrayList<>();
					int totalWidth = 0;

					while (st3.hasMoreElements()) {
						String part = st3.nextToken();
						int width = metrics.stringWidth(part);
						justifiedList.add(new JustifiedPart(part, width));
						totalWidth += width;
					}
					
					int justificationWidth = justifiedList.size() > 1 ? (this.panel.getWidth() - totalWidth) / (justifiedList.size() - 1) : 0;
					int wordOffset = 0;
					for (final JustifiedPart part : justifiedList) {
										
						gg.drawString(part.getPart(), wordOffset + iHorzStart + iVisualLeftPadding, 
									  iVisualTopPadding + iVerticalOffset + iFontHeight);
						wordOffset += justificationWidth + part.getWidth();
					}
					
				} else {
					// The baseline is raised by the descent minus one only for this draw and then
					// restored, so the line step stays at the font size.
					iVerticalOffset -= (iDescent - 1);
					gg.drawString(sText2, iVisualLeftPadding + iHorzStart, 
								  iVisualTopPadding + iVerticalOffset + iFontHeight);
					iVerticalOffset += (iDescent - 1);
				}

				// Each line moves down by the font size, not by the metric line height that was
				// used for the starting offset.
				iVerticalOffset += iFontHeight;
				
			}
		} else {
			// Text mit durchgestrichen/unterstrichen

			if (panel.getPane().isBaseLineAlignment() && !panel.getPane().isInXYSection()) {
				int contentHeight = linesToPrint * iFontHeight;
				iVerticalOffset = panel.getSize().height - contentHeight - iDescent - panel.getPane().getBorderWidth() ;
				if (lineStrings.length == 0) {
					iVerticalOffset = 0;
				}
			}

			for (i = 0; i < linesToPrint; i++) {


				sText2 = strings.get(i);

				// Empty lines are skipped but still keep their slot, because y is computed from
				// the line index i.
				if (sText2 == null || sText2.length() <= 0) {
					continue;
				}

				sAttributedString = new AttributedString(sText2);
				addTextAttributes(sAttributedString, fnt, bStrikeout, bUnderline, bBold, bItalic);
				// Horizontale Ausrichtung
				switch (alignment.getAlignment()) {
					// Here 8 falls through to 1, and another border type gives 0; the clamp below
					// raises that, and any centered or right start at or past the left edge, to 1.
					case 8:

					case 1:
						Border border = panel.getBorder();
						if (border instanceof UIAVFireFieldPanelBorder) {
							iHorzStart =  ((UIAVFireFieldPanelBorder) panel.getBorder()).getBorderWidth();
						} else {
							iHorzStart = 0;
						}
						break;

					case 2:
						iCharWidth = metrics.stringWidth(sText2);
						iHorzStart = (dimField.width - iCharWidth) / 2;
						break;

					case 4:
						iCharWidth = metrics.stringWidth(sText2);
						iHorzStart = dimField.width - iCharWidth;
						break;
				}
				if  (iHorzStart <= 0) {
					iHorzStart = 1;
				}

				if (alignment.getAlignment() == 8) {

					StringTokenizer st2 = new StringTokenizer(sText2, " ");
					List<JustifiedPart> justifiedList = new ArrayList<>();
					int totalWidth = 0;

					while (st2.hasMoreElements()) {
						String part = st2.nextToken();
						int width = metrics.stringWidth(part);
						justifiedList.add(new JustifiedPart(part, width));
						totalWidth += width;
					}
					
					
					int justificationWidth = justifiedList.size() > 1 ? (this.panel.getWidth() - totalWidth) / (justifiedList.size() - 1) : 0;
					int wordOffset = 0;
					
					for (JustifiedPart part : justifiedList) {
						// Each word gets its own AttributedString, so the styles cover the words
						// but not the gaps between them.
						sAttributedString = new AttributedString(part.getPart());
						addTextAttributes(sAttributedString, fnt, bStrikeout, bUnderline, bBold, bItalic);
						gg.drawString(sAttributedString.getIterator(), wordOffset + iHorzStart + iVisualLeftPadding, 
						iVerticalOffset + (i + 1) * iFontHeight + iVisualTopPadding);
						wordOffset += justificationWidth + part.getWidth();
					}
				} else {
					gg.drawString(sAttributedString.getIterator(), iHorzStart + iVisualLeftPadding, 
					iVerticalOffset + (i + 1) * iFontHeight + iVisualTopPadding);
				}
			}
		}
	}

	/**
	 * Applies the font to the whole string, then each chosen style on top of it: bold sets the
	 * weight and italic sets an oblique posture.
	 */
	private void addTextAttributes(final AttributedString sAttributedString, final Font fnt, boolean bStrikeout, boolean bUnderline, boolean bBold, boolean bItalic) {
		sAttributedString.addAttribute(TextAttribute.FONT, fnt);
		if (bStrikeout) {
			sAttributedString.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
		}
		if (bUnderline) {
			sAttributedString.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		}
		if (bBold) {
			sAttributedString.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
		}
		if (bItalic) {
			sAttributedString.addAttribute(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
		}
	}


	/**
	 * This method draws the line in the field to describe where the minimum line border is.
	 */
	protected void doMinLineDraw(Graphics g) {
		// The marker is drawn only in max-lines height display state, and only when the field is
		// taller than its unshaded height; e.g. height 50 and unshaded height 38 give an offset of
		// 12.
		if (this.panel.getPane().isMaxLinesHeightDisplayState()) {
			Dimension dimField;
			int iMinHeight, iHeight, iWidth, iVertAlignment, iOffset;
			Color clrSaved;
			final Color lineColor;

			iMinHeight = getUnshadedHeight(); // kleinst mögliche Höhe
			dimField = panel.getSize(); // Feldgröße in Pixels
			iHeight = dimField.height;
			iWidth = dimField.width;
			iOffset = iHeight - iMinHeight;

			if (iOffset <= 0) {
				return ;
			}

			// The caller's color is saved and restored at the end, so the marker color does not
			// leak into later drawing.
			clrSaved = g.getColor();

			lineColor = panel.getSystemColor(ULCFireColorConstants.MINIMUM_LINE_COLOR);

			g.setColor(lineColor);


			iVertAlignment =panel.getPane().getVerticalAlignment();

			// Vertical alignment 0 and 3 draw the line at the offset (12 in the example) and 1 at
			// the unshaded height (38); other values draw nothing.
			switch (iVertAlignment) {

				case 0:

					// Zeichne die Linie.
					g.drawLine(0, iOffset, iWidth, iOffset);

					break;

				case 1:
					// Zeichne die Linie.
					g.drawLine(0, iMinHeight, iWidth, iMinHeight);
					break;

				case 3:
					// Zeichne die Linie.
					g.drawLine(0, iOffset, iWidth, iOffset);
					break;

				default:

			}

			g.setColor(clrSaved);
		}
	}

	/**
	 * Draws nothing itself and only records the panel for the text and marker methods.
	 */
	@Override
	public void paintComponent(Graphics2D g, UIAVFireFieldPanel panel) {
		this.panel = panel;
	}

	/**
	 * A word of justified text with its pixel width measured once, used both to total the words'
	 * width and to advance past each word.
	 */
	protected static class JustifiedPart {
		private String part;
		private int width;
		
		public JustifiedPart(String part, int width) {
			this.part = part;
			this.width = width;
		}
		
		public String getPart() {
			return this.part;
		}
		
		public int getWidth() {
			return this.width;
		}
	}
}
