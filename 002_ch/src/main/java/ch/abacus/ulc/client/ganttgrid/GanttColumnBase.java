/*
 * Base Swing component with drawing helpers for Gantt grid columns: solid and dotted vertical
 * lines, right-aligned icons, filled time bars and text placed centered, left- or right-aligned or
 * over several lines, shortened to fit. Subclasses call these protected helpers from their own
 * painting code. Three caches live in the instance: a dotted-line image rebuilt when size or color
 * changes, a reduced font keyed by factor or maximum height, and rendered icon images keyed by
 * IconID. The text helpers measure with the Graphics' current font, so the caller sets the font
 * first. Every text helper that must shorten text goes through getDisplayableText.
 */
package ch.abacus.ulc.client.ganttgrid;

import ch.abacus.icons.IconID;
import ch.abacus.ulc.client.UIUtilities;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.Icon;
import javax.swing.JComponent;

public class GanttColumnBase extends JComponent {
    /**
     * Used only by centerTextCheckWidth, which triples its measured width for both the fit check
     * and the centering.
     */
    private static final String ONE_DOT = " . ";
    /**
     * Appended to text shortened at a word boundary; its width is reserved before searching for
     * the cut.
     */
    public static final String THREE_DOTS = "...";
    public static final String IN_CALCULATION = "?";

    /**
     * Holds only one size and color at a time and is replaced whole when either changes, dropping
     * its per-background images.
     */
    private DottedVerticalImage dottedVerticalImage = null;
    private Font smallFont = null;
    private int heightSmallFont = 0;
    /**
     * Only the field for the active sizing mode is set in getSmallFont; the other is zeroed.
     */
    private float factorSmallFont = 0F;
    /**
     * Entries are added only for icons that resolve and are never removed.
     */
    private HashMap<IconID, BufferedImage> mapIconImage = new HashMap<IconID, BufferedImage>(10);


    /**
     * A null color draws nothing; the previous graphics color is restored so the caller's color
     * survives.
     */
    protected void drawVerticalLine(Graphics g, int x1, int y1, int x2, int y2, Color color) {
        if (color != null) {
            Color colorContext = g.getColor();
            g.setColor(color);
            g.drawLine(x1, y1, x2, y2);
            g.setColor(colorContext);
        }
    }

    @Nullable
    private Image getDottedImage(int width, int height, Color color, Color bkgndColor) {
        // The cache matches on exact width, height and line color; any difference builds a new
        // one.
        if (dottedVerticalImage == null || !dottedVerticalImage.supportsImages(width, height, color))
            dottedVerticalImage = new DottedVerticalImage(width, height, color);
        return dottedVerticalImage.getImage(bkgndColor);
    }

    /**
     * A null color draws nothing, and bkgndColor must be non-null once an image is requested,
     * because DottedVerticalImage.getImage rejects null.
     */
    protected void drawDottedVerticalLine(Graphics g, int x1, int y1, int x2, int y2, Color color, Color bkgndColor) {
        if (color != null) {
            // die Linie wird aus einem gepunkteten Image kopiert, sonst als durchgezogene Linie gezeichnet
            int width = x2 - x1 + 1;
            int height = y2 - y1 + 1;
            Image image = getDottedImage(width, height, color, bkgndColor);
            // The image is null when no GraphicsConfiguration is available, so a solid line is
            // drawn instead.
            if (image != null)
                g.drawImage(image, x1, y1, x2+1, y2+1, 0, 0, x2-x1+1, y2-y1+1, null);
            else {
                Color colorContext = g.getColor();
                g.setColor(color);
                g.drawLine(x1, y1, x2, y2);
                g.setColor(colorContext);
            }
        }
    }

    /**
     * An image at least as tall as the row is top-aligned at y; otherwise it is centered, e.g. row
     * 20 and image 16 give yPos = y + 2.
     */
    protected void drawImage(Graphics g, BufferedImage img, int x, int y, int height) {
        int yPos;
        if (img.getHeight() >= height)
            yPos = y;
        else
            yPos = y + (height - img.getHeight()) / 2; // vertikal zentrieren
        g.drawImage(img, x, yPos, null);
    }

    /** vertikal zentriert ausgeben */
    protected int drawIcon(Graphics g, IconID iconID, int x, int y, int height) {
        // x is the right edge: the icon ends at x. Returns the drawn width, or 0 when the icon
        // cannot be resolved, so the caller can move further left by it.
        int result = 0;
        // BufferedImage-Cache pro IconID
        BufferedImage img;
        // schneller Zugriff via HashMap
        if ((img = mapIconImage.get(iconID)) == null) {
            // langsamer Zugriff via UIUtilities
            Icon icon = UIUtilities.getIconByID(iconID);
            // Icons that UIUtilities cannot resolve are not cached, so they are looked up again on
            // every call.
            if (icon != null) {
                // The icon is painted once into an ARGB buffer with no component; later calls
                // reuse that buffer.
                img = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
				icon.paintIcon(null, img.getGraphics(), 0, 0);
				mapIconImage.put(iconID, img);
            }
        }
        if (img != null) {
            drawImage(g, img, x - img.getWidth(), y, height);
            result = img.getWidth();
        }
        return result;
    }

    protected void drawResourceTime(Graphics2D g2D, int x, int y, int width, int height,
                                    Color color, boolean paintGradient) {
        if (paintGradient) {
            // Cyclic gradient from color at the top to 80% of each channel at the bottom, e.g.
            // (200,100,50) to (160,80,40).
            g2D.setPaint(new GradientPaint(x, y, color, x, y+height, darkerColor(color, 0.8), true));
            g2D.fill(new Rectangle(x, y, width, height));
        } else {
            // Without the gradient the Graphics color stays changed after the call.
            g2D.setColor(color);
            g2D.fillRect(x, y, width, height);
        }
    }

    // Farbe um factor abdunkeln, Alpha bleibt erhalten
    private static Color darkerColor(@Nonnull Color color, double factor) {
        // Each channel is multiplied and truncated, and alpha is kept. The max only guards
        // negative results. A factor above 1 could push a channel past 255, which the Color
        // constructor rejects, so factor belongs in 0..1.
        return new Color(Math.max((int)(color.getRed()*factor), 0),
                         Math.max((int)(color.getGreen()*factor), 0),
                         Math.max((int)(color.getBlue()*factor), 0),
                         color.getAlpha());
    }

    protected int getVerticalTextOffset(FontMetrics fm, int rowLineHeight) {
        // Centers the font's line height in the row, adds the ascent to reach the baseline and
        // moves down one pixel. Example: row 20, height 15, ascent 12 gives 5/2 + 12 + 1 = 15.
        return (rowLineHeight - fm.getHeight()) / 2 + fm.getAscent() + 1;
    }

    /**
     * Swaps the font only for measuring and restores it, so the caller's Graphics state is
     * unchanged.
     */
    protected int getTextWidth(Graphics g, Font f, String text) {
        Font orgFont = g.getFont();
        g.setFont(f);
        FontMetrics fm = g.getFontMetrics();
        int width = fm.stringWidth(text);
        g.setFont(orgFont);
        return width;
    }

    /**
     * Verkleinerter Font, entweder über fontFactor oder passend zu maxHeight.
     * Bei null passt kein verkleinerter Font in maxHeight.
     **/
    @Nullable
    protected Font getSmallFont(Graphics g, int maxHeight, float fontFactor) {
        // A positive fontFactor scales the component's font, or the Graphics font if the component
        // has none, and is cached until the factor changes. Otherwise the largest tried size whose
        // line height fits maxHeight is cached for that height.
        if (fontFactor > 0F) {
            // Fontfactor genutzt
            if (smallFont == null || factorSmallFont != fontFactor) {
                Font normalFont = getFont();
                if (normalFont == null)
                    normalFont = g.getFont();
                // Example: size 12 with factor 0.75 derives a 9-point font.
                smallFont = normalFont.deriveFont(normalFont.getSize() * fontFactor);
                heightSmallFont = 0;
                factorSmallFont = fontFactor;
            }
        } else {
            // MaxHeight Verfahren
            if (smallFont == null || heightSmallFont != maxHeight) {
                Font normalFont = getFont();
                float factor = 1F;
                if (normalFont == null)
                    normalFont = g.getFont();

                // Cleared before the search, so a failed search returns null; a null result is
                // recomputed on the next call.
                smallFont = null;
                heightSmallFont = maxHeight;
                factorSmallFont = 0F;
                // Tries at most five factors, about 1.0, 0.9, 0.8, 0.7 and 0.6 (float steps), and
                // stops at the first whose height fits.
                for (int i = 0; i < 5 && factor > 0F; factor -= 0.1F, i++) {
                    Font testFont = normalFont.deriveFont(normalFont.getSize() * factor);
                    FontMetrics fm = g.getFontMetrics(testFont);
                    if (fm.getHeight() <= maxHeight) {
                        smallFont = testFont;
                        break;
                    }
                }
            }
        }
        return smallFont;
    }

    /** Bei null kann der gesuchte Text nicht mehr dargestellt werden **/
    @Nullable
    private String getDisplayableText(FontMetrics fm, String text, int maxWidth, boolean maximizeDisplayedText) {
        // Called only when text is at least as wide as maxWidth. With maximizeDisplayedText,
        // characters are removed from the end until the rest is strictly narrower, possibly down
        // to an empty string. Otherwise the text is cut at a whitespace and followed by dots. Null
        // is returned only in that second mode, when maxWidth is not wider than the dots.
        StringBuilder buffer = new StringBuilder(text);
        String result = null;
        if (maximizeDisplayedText) {
            // Starts at length-1, so at least one character is removed; empty text skips the loop
            // and yields an empty string.
            for (int i = text.length() - 1; i >= 0; i--) {
                buffer.setLength(i);
                if (fm.stringWidth(buffer.toString()) < maxWidth) {
                    break;
                }
            }
            result = buffer.toString();
        } else {
            int widthPoints = fm.stringWidth(THREE_DOTS);
            if (maxWidth > widthPoints) {
                boolean truncated = false;

                // den nächstkleineren Text welcher noch Breite 'width' aufweist suchen
                for (int i = text.length() - 1, maxWidth2 = maxWidth - widthPoints; i >= 0; i--) {
                    // Cuts only at whitespace, dropping it, e.g. "Project Alpha Beta" becomes
                    // "Project Alpha..." if "Project Alpha" fits with the dots.
                    if (Character.isWhitespace(buffer.charAt(i))) {
                        buffer.setLength(i);
                        if (fm.stringWidth(buffer.toString()) < maxWidth2) {
                            truncated = true;
                            break;
                        }
                    }
                }
                // No word boundary fits, so the result is just the dots.
                if (!truncated)
                    buffer.setLength(0);
                buffer.append(THREE_DOTS);
                result = buffer.toString();
            }
        }
        return result;
    }

    /**
     * Text wird horizontal auf Spaltenmitte zentriert ausgegeben vertikal auf header Mittel Reihe 1
     **/
    protected void centerHeaderText(Graphics g, String text, int x, int y, int width, int height) {
        // Text that is not strictly narrower than width is skipped entirely rather than shortened.
        FontMetrics fm = g.getFontMetrics();
        int valueWidth = fm.stringWidth(text);
        // The baseline sits at the box bottom minus the descent, so descenders end at y + height.
        int yPos = y + height - fm.getDescent(); // vertikal auf header Mittel Reihe 1
        if (valueWidth < width) {
            int xPos = x + (width - valueWidth) / 2; // horizontal auf Spaltemitte
            g.drawString(text, xPos, yPos);
        }
    }

    /**
     * Text wird wenn breit genug horizontal auf Spaltenmitte zentriert ausgegeben
     * sonst höchstens die beiden 1.optischen Spalten übernommen
     * vertikal auf Headermitte Reihe n
     **/
    protected void centerTextCheckWidth(Graphics g, String text, int x , int y,
              int widthOneCol, int widthColSpan, int height) {
        // Three cases by measured width: centered in one column, left-aligned across the column
        // span, or a single dot as a placeholder.
        FontMetrics fm = g.getFontMetrics();
        int valueWidth = fm.stringWidth(text);
        int yPos = y + height - fm.getDescent(); // vertikal auf Headermitte (Reihe n)
        if (valueWidth < widthOneCol) {
            int xPos = x + (widthOneCol - valueWidth) / 2; // horizontal auf Spaltenmitte
            g.drawString(text, xPos, yPos);
        }
        else if (valueWidth < widthColSpan) {
            // May overlap the following columns up to widthColSpan.
            g.drawString(text, x, yPos); // Breite 1. opt. Spalte rechts begrenzt
        }
        else {
            // The single dot is drawn only if three copies would fit in one column.
            int pointWidth = fm.stringWidth(ONE_DOT) * 3; // 3 Punkte, somit Zentrierung
            if (pointWidth < widthOneCol) {
                int xPos = x + (widthOneCol - pointWidth) / 2; // horizontal auf Spaltenmitte
                g.drawString(ONE_DOT, xPos, yPos);
            }
        }
    }

    /** rechts und links begrenzt */
    protected int centerText(Graphics g, String text, int x, int y, int width,
                             int rowLineHeight, boolean maximizeDisplayedText) {
        // Returns the drawn width, or 0 when nothing could be drawn.
        FontMetrics fm = g.getFontMetrics();
        int textWidth = fm.stringWidth(text);
        int yPos = y + getVerticalTextOffset(fm, rowLineHeight);
        int result = 0;

        // Fitting text is centered; otherwise the shortened text starts at the left edge x.
        if (textWidth < width) {
            int xPos = x + (width - textWidth) / 2;
            g.drawString(text, xPos, yPos);
            result = textWidth;
        } else {
            String ausgebbarerText = getDisplayableText(fm, text, width, maximizeDisplayedText);
            if (ausgebbarerText != null) {
                g.drawString(ausgebbarerText, x, yPos);
                result = fm.stringWidth(ausgebbarerText);
            }
        }
        return  result;
    }

    /** Wenn width null ist, keine Begrenzung nach rechts */
    protected int leftAdjustText(Graphics g, String text, int x, int y, Integer width,
                         int rowLineHeight, boolean maximizeDisplayedText) {
        // A null width means no limit: the text is drawn unmeasured and 0 is returned.
        int result = 0;
        // A width of zero or less draws nothing.
        if (width == null || width.intValue() > 0) {
            FontMetrics fm = g.getFontMetrics();
            int yPos = y + getVerticalTextOffset(fm, rowLineHeight);
            int textWidth = width != null ? fm.stringWidth(text) : 0;
            if (width != null && textWidth >= width.intValue()) {
                String ausgebbarerText = getDisplayableText(fm, text, width, maximizeDisplayedText);
                if (ausgebbarerText != null) {
                    g.drawString(ausgebbarerText, x, yPos);
                    result = fm.stringWidth(ausgebbarerText);
                }
            } else {
                g.drawString(text, x, yPos);
                result = textWidth;
            }
        }
        return result;
    }

    /** Mehrzeiliger Text innerhalb einer Region, die durch topText und bottomText begrenzt sind.
     *  Zeilen werden bei '\n' getrennt.
     *  Optional kann ein fett-gedruckter Titel gerendert werden. Ist nur 1 Zeile Platz, wird dieser
     *  in die erste Textzeile eingebunden.
     *  Bei zu wenig Platz wird der Text abgeschnitten.
     */
    protected void leftAdjustMultilineText(Graphics g, @Nullable String title, String text, int x, int topText, int width, int rowLineHeight, int bottomText, boolean maximizeDisplayedText) {
        // Nothing is drawn for empty text, no width, or a bottom not below the top.
        if (width <= 0 || bottomText <= topText || text.isEmpty())
            return;

        // zuerst Zeilen vorverarbeiten
        int startPos = 0;
        int endPos = text.indexOf('\n',startPos);
        // A single line with no title is handed to leftAdjustText.
        if (endPos < 0 && title == null) {
            // es muss nur eine Zeile gezeichnet werden
            leftAdjustText(g, text, x, topText, width, rowLineHeight, maximizeDisplayedText);
            return;
        }

        FontMetrics fm = g.getFontMetrics();
        // Rows that fit by font height, e.g. 50 px / 15 px = 3 lines; below one row nothing is
        // drawn.
        int maxLines = (bottomText - topText) / fm.getHeight();
        if (maxLines < 1)
            return;

        // Bereits für die Platzberechnung pro Zeile ein Teil-String erstellen
        String[] drawLines = new String[maxLines];
        int yTextOffset = topText + getVerticalTextOffset(fm, rowLineHeight);
        int yPos = yTextOffset;
        int lineNbr = 0;
        // Reserves a row for the title only by advancing yPos, which the collect loop checks
        // against bottomText.
        if (title != null && maxLines > 1) {
            // Die erste Zeile wird gleich mit Titel ausgegeben. Hierzu die erste Zeile leerlassen.
            yPos += fm.getHeight();
        }
        // Collects segments split at '\n', stopping after the last segment, at maxLines, or once
        // the next baseline passes bottomText. Example: "a\nb\nc" with maxLines 2 gives "a" and
        // "b".
        do {
            if (endPos < 0) {
                drawLines[lineNbr++] = text.substring(startPos);
                break; // Letzte Zeile gefunden
            }
            drawLines[lineNbr++] = text.substring(startPos, endPos);
            startPos = endPos+1;
            endPos = text.indexOf('\n',startPos);
            yPos += fm.getHeight();
        } while (lineNbr < maxLines && yPos <= bottomText);

        // Jetzt alle zu druckenden Zeilen ausgeben
        yPos = yTextOffset;
        for (int i=0; i < lineNbr; i++) {
            int xPos = x;
            int lineWidth = width;
            // The title is drawn in bold with the same font name and size. The original font and
            // metrics are restored before the line text, so lines are measured in the normal font.
            if (i == 0 && title != null) {
                Font orgFont = g.getFont();
                Font boldFont = new Font(orgFont.getName(), Font.BOLD, orgFont.getSize());
                g.setFont(boldFont);
                fm = g.getFontMetrics();
                // Kann in Text der ersten Zeile auslaufen (titleWidth>0) oder über width hinaus gehen
                int titleWidth = displayText(g, fm, title, xPos, yPos, width, maximizeDisplayedText);

                g.setFont(orgFont);
                fm = g.getFontMetrics();
                // With several rows the title gets its own row. With one row, a fitting title
                // shifts the line right by its width plus half a space. A shortened title (-1)
                // leaves no room for the line.
                if (maxLines > 1) {
                    // Titel in eigener Zeile
                    yPos += fm.getHeight();
                } else if (titleWidth > 0) {
                    // in erste Zeile integriert.
                    titleWidth += fm.charWidth(' ') / 2; // Kleiner Abstand
                    xPos += titleWidth;
                    lineWidth -= titleWidth;
                } else if (titleWidth < 0) {
                    // Erste Zeile ist voll, es darf keine Zeile mehr folgen
                    lineWidth = 0;
                }
            }
            // The title offset can use up the width; then the line is skipped but yPos still
            // advances.
            if (lineWidth > 0) {
                // Ausgabe der Zeile Rendern, inkl. Text Kürzen
                displayText(g, fm, drawLines[i], xPos, yPos, lineWidth, maximizeDisplayedText);
            }
            yPos += fm.getHeight();
        }
    }

    /** Gibt Text aus. Wenn nicht in gewünschter Breite, wird der Text gekürzt
     * @return Breite des ausgegebenen Textes, negativ wenn eingekürzt
     */
    private int displayText(Graphics g, FontMetrics fm, String text, int x, int y, int width, boolean maximizeDisplayedText) {
        // Returns the full width when drawn unchanged and -1 when drawn shortened. When nothing
        // can be drawn, it returns the full measured width.
        int result = fm.stringWidth(text);
        if (result < width) {
            g.drawString(text, x, y);
        } else {
            String ausgebbarerText = getDisplayableText(fm, text, width, maximizeDisplayedText);
            if (ausgebbarerText != null) {
                if (!ausgebbarerText.equals(text))
                    result = -1;
                g.drawString(ausgebbarerText, x, y);
            }
        }
        return result;
    }

    /** Wenn width null ist, keine Begrenzung nach links */
    protected void rightAdjustText(Graphics g, String text, int x, int y, Integer width,
                               int rowLineHeight, boolean maximizeDisplayedText) {
        // x is the right edge: text ends at x, and a null width means no limit to the left.
        if (width == null || width.intValue() > 0) {
            FontMetrics fm = g.getFontMetrics();
            int yPos = y + getVerticalTextOffset(fm, rowLineHeight);
            int textWidth = fm.stringWidth(text);
            // Shortened text is re-measured so its right end still lands on x.
            if (width != null && textWidth >= width.intValue()) {
                String ausgebbarerText = getDisplayableText(fm, text, width, maximizeDisplayedText);
                if (ausgebbarerText != null) {
                    textWidth = fm.stringWidth(ausgebbarerText);
                    g.drawString(ausgebbarerText, x - textWidth, yPos);
                }
            } else {
                g.drawString(text, x - textWidth, yPos);
            }
        }
    }

    /** Gepunktetes Image zum Abbilden einer vertikalen, gepunkteten Trennlinie
     * mittels drawImage() anstelle von drawLine().
     */
    private class DottedVerticalImage {
        /** Pixelsize */
        private int width;
        /**
         * Pixel size matching the inclusive line extents; width, height and color together form
         * the key that supportsImages compares.
         */
        private int height;
        /** Linien-Farbe */
        private Color color;
        /** Je nach evtl. farbigem Hintergrund (Zeile), unterschiedliche Background-Color
         *  Bei Exotenfällen keine optimierte Performance */
        private HashMap<Color, Image> imageMap;

        /**
         * Requires a line color; images per background color are created lazily in getImage.
         */
        DottedVerticalImage(int width, int height, Color color) {
            if (color == null)
                throw new IllegalArgumentException();
            this.width = width;
            this.height = height;
            this.color = color;
            imageMap = new HashMap<Color, Image>();
        }

        /** @return true wenn die Images für diese Werte wiederverwendet werden können */
        public boolean supportsImages(int width, int height, Color color) {
            // Colors compare by value, so equal colors from different objects reuse the images.
            return this.width == width && this.height == height && color.equals(this.color);
        }

        @Nullable
        public Image getImage(Color bkgndColor) {
            // A null background is rejected; lookup uses Color value equality.
            if (bkgndColor == null)
                throw new IllegalArgumentException();
            Image result;
            // Only non-null images are cached, so a failed creation is retried on the next
            // request.
            if ((result = imageMap.get(bkgndColor)) == null)
                if ((result = createImage(bkgndColor)) != null)
                    imageMap.put(bkgndColor, result);
            return result;
        }

        @Nullable
        private Image createImage(Color bkgndColor) {
            Image result = null;
            // Uses the enclosing component's configuration, or the default screen's when the
            // component has none.
            GraphicsConfiguration graphicsConfig = getGraphicsConfiguration();
            if (graphicsConfig == null)
                graphicsConfig = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
            if (graphicsConfig != null) {
                result = graphicsConfig.createCompatibleImage(width, height, Transparency.BITMASK);
                Graphics2D g2 = (Graphics2D) result.getGraphics();
                g2.setColor(bkgndColor);
                // fillRect with width-1 and height-1 leaves the last column and row unfilled.
                g2.fillRect(0, 0, width-1, height-1);
                try {
                    Stroke oldStroke = g2.getStroke();
                    // A dash pattern of 1 on and 1 off colors every other pixel along the line,
                    // starting with a drawn pixel at phase 0.
                    BasicStroke basicStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f, new float[] { 1f }, 0.0f);

                    try {
                        g2.setStroke(basicStroke);
                        g2.setColor(color);
                        // Darf nicht 'width' sein, da dann über das Image hinaus gezeichnet wird
                        g2.drawLine(0, 0, width-1, height-1);
                    } finally {
                        // The stroke is restored before the outer finally disposes the graphics,
                        // which also runs if stroke setup throws.
                        g2.setStroke(oldStroke);
                    }
                } finally {
                    g2.dispose();
                }
            }
            return result;
        }
    }
}
