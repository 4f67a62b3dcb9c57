/*
 * Renders service markers into one fixed-size ARGB image. The output is either a progress bar with
 * right-aligned HTML text, or a grid or row of service cells, each showing a scaled icon, an icon
 * with a short text strip, or text alone. Each public method first sets the shared layout and
 * per-cell size fields, then derives a bold font, then draws, and every drawing helper reads those
 * fields. Cells sit at multiples of the cell size plus one pixel per preceding cell, and each cell
 * image is one pixel larger than the cell.
 */
package ch.abacus.ulc.client.gridtree.renderer.abaplan;

import ch.abacus.icons.IconID;
import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.gridtree.renderer.abaplan.ClientDiensteIconRenderer.ServiceIconInfo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class IconBuilder {

    /**
     * TWO and THREE are column counts of a grid filled row by row; ALL puts every item side by
     * side in a single row.
     */
    private enum ColumnLayout {
        TWO,
        THREE,
        ALL
    }

    private static final String HTML_START = "<html>";
    private static final String HTML_END = "</html>";
    /**
     * Widths of 300 or more give ALL; widths from 150 to 299 give THREE unless there are exactly 2
     * or 4 items; anything else gives TWO.
     */
    private static final int WIDTH_THRESHOLD = 150;
    private static final int ICON_SIZE = 16;
    /**
     * Width of the text strip drawn next to an icon; the strip is only drawn when a cell is wider
     * than 30, and the icon is then shifted left by 17 (35 / 2 in integer arithmetic).
     */
    public static final int WIDTH_ICON_STRING = 35;

    private final int width;
    private final int height;

    /**
     * Per-cell size recomputed by every public builder before drawing; the helpers below depend on
     * it being current.
     */
    private int widthSingleIcon;
    private int heightSingleIcon;

    private ColumnLayout layout;

    public IconBuilder(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The bar width is stored in widthSingleIcon and truncated: width 199 at 33 percent gives 199
     * * 33 / 100 = 65 filled pixels. The area outside the bar stays transparent, because no
     * background fill is done here.
     */
    public BufferedImage getProgressIcon(Font font, int percentage, Color progressColor, String text, boolean readOnly) {
        layout = ColumnLayout.ALL;
        widthSingleIcon = width * percentage / 100;
        BufferedImage combinedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D combinedImageGraphics = combinedImage.createGraphics();
        // Zero or negative percentages skip the fill, leaving only the text.
        if (percentage > 0) {
            combinedImageGraphics.setColor(progressColor);
            combinedImageGraphics.fillRect(0, 0, widthSingleIcon, height);
        }

        String textColor = readOnly ? "gray" : "black";
        // The trailing non-breaking space keeps the right-aligned text off the right edge, and
        // read-only text is set to gray through the inline style.
        JLabel label = new JLabel(HTML_START + "<p style=\"font-family:" + font.getName() + ";" + "color:" + textColor + ";\">" + text + "&nbsp;</p>" + HTML_END);
        label.setFont(font);
        // The label is never placed in a container, so it must be sized by hand for its alignment
        // to work against the image bounds before paint renders it into the image graphics.
        label.setSize(width, height);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.paint(combinedImageGraphics);
        label.setVisible(true);
        label.setEnabled(true);

        return combinedImage;
    }

    /**
     * Rejects fewer than two items. The layout must be chosen before cell sizing and font sizing,
     * since both switch on it. For example, width 200, height 40 and five items give THREE, cells
     * of 66 by 20, and a font three points smaller because two rows are used.
     */
    public BufferedImage mergeMultipleIconsIntoOne(List<ServiceIconInfo> icons, Font originalFont) {
        if (icons.size() < 2) {
            throw new IllegalArgumentException("Pass at least two Services to render them correctly.");
        }
        this.layout = determineLayout(icons.size());
        setWidthHeightSingleIcon(icons.size());
        Font font = determineFontSize(originalFont, icons);

        BufferedImage combinedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D combinedImageGraphics = combinedImage.createGraphics();

        // A white base sits under all cells, so space not covered by a cell stays white instead of
        // transparent.
        fillBackgroundColor(Color.WHITE, width, height, combinedImageGraphics);

        int size = icons.size();
        // The grid layouts draw at most six items; further list entries are ignored.
        switch (layout) {
            case TWO: {
                drawTwoColumns(icons, font, combinedImageGraphics, size);
                break;
            }
            case THREE: {
                drawThreeColumns(icons, font, combinedImageGraphics, size);
                break;
            }
            case ALL: {
                drawOneRow(icons, font, combinedImageGraphics, size);
                break;
            }
        }

        return combinedImage;
    }

    /**
     * Always lays the items out in one row and adds no background, so pixels not covered by a cell
     * stay transparent. An empty list makes setWidthHeightSingleIcon divide by zero.
     */
    public BufferedImage getSingleIconImage(List<ServiceIconInfo> icons, Font originalFont) {
        this.layout = ColumnLayout.ALL;
        setWidthHeightSingleIcon(icons.size());
        Font font = determineFontSize(originalFont, icons);
        BufferedImage combinedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D combinedImageGraphics = combinedImage.createGraphics();
        drawOneRow(icons, font, combinedImageGraphics, icons.size());

        return combinedImage;
    }

    /**
     * With width 200, three items give THREE and four items give TWO, which is a 2 by 2 grid. With
     * width 100, any count gives TWO.
     */
    private ColumnLayout determineLayout(int size) {
        if (width >= (WIDTH_THRESHOLD * 2)) {
            return ColumnLayout.ALL;
        } else if (width >= WIDTH_THRESHOLD && size != 2 && size != 4) {
            return ColumnLayout.THREE;
        } else {
            return ColumnLayout.TWO;
        }
    }

    private void drawTwoColumns(List<ServiceIconInfo> icons, Font font, Graphics2D combinedImageGraphics, int size) {
        // Up to three items in an image taller than wide are stacked in a single column, matching
        // the full-width cells set by setWidthHeightSingleIcon for this case. The one-pixel step
        // per row offsets the one-pixel-taller cell images, so stacked cells touch without
        // overlapping.
        if(size <= 3 && height > width) {
            drawService(icons.get(0), 0, 0, font, combinedImageGraphics);
            drawService(icons.get(1), 0, heightSingleIcon + 1, font, combinedImageGraphics);
            if(size == 3) {
                drawService(icons.get(2), 0, 2 * heightSingleIcon + 2, font, combinedImageGraphics);
            }
        } else {
            // Otherwise items fill two columns row by row: 0 and 1 on the first row, 2 and 3 on
            // the second, 4 and 5 on the third.
            if (size > 0) {
                drawService(icons.get(0), 0, 0, font, combinedImageGraphics);
            }
            if (size > 1) {
                drawService(icons.get(1), widthSingleIcon + 1, 0, font, combinedImageGraphics);
            }
            if (size > 2) {
                drawService(icons.get(2), 0, heightSingleIcon + 1, font, combinedImageGraphics);
            }
            if (size > 3) {
                drawService(icons.get(3), widthSingleIcon + 1, heightSingleIcon + 1, font, combinedImageGraphics);
            }
            if (size > 4) {
                drawService(icons.get(4), 0, 2 * heightSingleIcon + 2, font, combinedImageGraphics);
            }
            if (size > 5) {
                drawService(icons.get(5), widthSingleIcon + 1, 2 * heightSingleIcon + 2, font, combinedImageGraphics);
            }
        }
    }

    /**
     * Items fill three columns row by row, two rows at most, with the same one-pixel step per
     * preceding cell as the two-column grid.
     */
    private void drawThreeColumns(List<ServiceIconInfo> icons, Font font, Graphics2D combinedImageGraphics, int size) {
        if (size > 0) {
            drawService(icons.get(0), 0, 0, font, combinedImageGraphics);
        }
        if (size > 1) {
            drawService(icons.get(1), widthSingleIcon + 1, 0, font, combinedImageGraphics);
        }
        if (size > 2) {
            drawService(icons.get(2), 2 * widthSingleIcon + 2, 0, font, combinedImageGraphics);
        }
        if (size > 3) {
            drawService(icons.get(3), 0, heightSingleIcon + 1, font, combinedImageGraphics);
        }
        if (size > 4) {
            drawService(icons.get(4), widthSingleIcon + 1, heightSingleIcon + 1, font, combinedImageGraphics);
        }
        if (size > 5) {
            drawService(icons.get(5), 2 * widthSingleIcon + 2, heightSingleIcon + 1, font, combinedImageGraphics);
        }
    }

    /**
     * Unlike the grids, cells advance by exactly the cell width, so each one-pixel-wider cell
     * image overlaps its right neighbour by one column. The remainder of width / size stays
     * undrawn: with width 100 and three items, cells are 33 wide and the last column is left
     * empty.
     */
    private void drawOneRow(List<ServiceIconInfo> icons, Font font, Graphics2D combinedImageGraphics, int size) {
        int drawingWidth = 0;
        for (int i = 0; i < size; i++) {
            drawService(icons.get(i), drawingWidth, 0, font, combinedImageGraphics);
            drawingWidth += widthSingleIcon;
        }
    }

    private Font determineFontSize(Font originalFont, List<ServiceIconInfo> icons) {
        // Counts only text-only items, since text beside an icon goes into a fixed-width strip.
        boolean trippleChar = icons.stream().anyMatch(i -> !i.hasIconID() && i.getSymbolTextSafe().length() > 2);
        boolean multiRow = isMultiRow(icons);
        // With an original size of 12, a multi-row grid and a text-only item of three or more
        // characters, the result is 12 - 3 - 1 = 8 points, always bold.
        int fontSize = originalFont.getSize() - (multiRow ? 3 : 0) - (trippleChar ? 1 : 0);
        return new Font(originalFont.getName(), Font.BOLD, fontSize);
    }

    /**
     * A grid is multi-row once it holds more items than it has columns; the one-row layout never
     * is.
     */
    private boolean isMultiRow(List<ServiceIconInfo> icons) {
        switch (layout) {
            case TWO: { return icons.size() > 2; }
            case THREE: { return icons.size() > 3; }
            default: { return false; }
        }
    }

    /**
     * Example for TWO: width 40, height 60 and three items give full-width cells of 40 by 20.
     * Width 80, height 60 and five items give cells of 40 by 20 (width / 2, height / 3). For more
     * than six items in TWO, or more than six in THREE, the height is not reassigned and keeps its
     * previous value.
     */
    private void setWidthHeightSingleIcon(int size) {
        switch (layout) {
            case TWO: {
                if(height > width && size <= 3) {
                    widthSingleIcon = width;
                    heightSingleIcon = height / size;
                } else {
                    widthSingleIcon = width / 2;
                    if (size <= 2) {
                        heightSingleIcon = height;
                    } else if (size <=4) {
                        heightSingleIcon = height / 2;
                    } else if (size <=6) {
                        heightSingleIcon = height / 3;
                    }
                }
                break;
            }
            case THREE: {
                widthSingleIcon = width / 3;
                if (size <= 3) {
                    heightSingleIcon = height;
                } else if (size <= 6) {
                    heightSingleIcon = height / 2;
                }
                break;
            }
            case ALL: {
                widthSingleIcon = width / size;
                heightSingleIcon = height;
                break;
            }
        }
    }

    private void fillBackgroundColor(Color color, int width, int height, Graphics2D graphics) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, width, height);
    }

    /**
     * Text beside an icon starts at the horizontal centre of the cell. An item without an icon ID
     * is drawn entirely as text.
     */
    private void drawService(ServiceIconInfo iconInfo, int x, int y, Font font, Graphics2D combinedImageGraphics) {
        if (iconInfo.hasIconID()) {
            // Icon-Container
            drawImage(iconInfo, x, y, combinedImageGraphics);

            // optionaler String
            if ((!StringUtil.isEmpty(iconInfo.getSymbolText()) && widthSingleIcon > IconBuilder.WIDTH_ICON_STRING - 5)) {
                drawIconString(iconInfo, x + widthSingleIcon / 2, y, font, combinedImageGraphics);
            }
        } else {
            // Kein Icon-Container => String anzeigen
            drawString(iconInfo, x, y, font, combinedImageGraphics);
        }
    }

    private void drawImage(ServiceIconInfo iconInfo, int x, int y, Graphics2D combinedImageGraphics) {
        if (iconInfo.getDienstIconID() != null) {
            Image image = getImage(iconInfo.getDienstIconID(), iconInfo.getDisabled());
            drawImage(image, x, y, combinedImageGraphics, iconInfo.getRgb(), !StringUtil.isEmpty(iconInfo.getSymbolText()));
        }
    }

    /**
     * A disabled icon is greyed by the current look and feel. If that yields no ImageIcon, the
     * normal image is used instead.
     */
    private Image getImage(@Nonnull IconID iconID, boolean disabled) {
        if (disabled) {
            Icon imageIcon = UIManager.getLookAndFeel().getDisabledIcon(null, IconID.getOriginalSizeImageIconByID(iconID));
            if (imageIcon instanceof ImageIcon) {
                return ((ImageIcon) imageIcon).getImage();
            }
        }
        return IconID.getOriginalSizeImageByID(iconID);
    }

    private void drawImage(@Nonnull Image image, int x, int y, Graphics2D combinedImageGraphics, @Nullable Integer rgbBackground, boolean hasIconText) {
        // The icon is at most 16 pixels and keeps a 4-pixel margin on the shorter cell side. For a
        // 66 by 20 cell: size = min(16, 20 - 8) = 12, xOff = 27, yOff = 4. With text, xOff becomes
        // 27 - 17 = 10, leaving room on the right for the strip.
        int size = Math.min(ICON_SIZE, Math.min(widthSingleIcon, heightSingleIcon) - 8);
        int xOff = (widthSingleIcon - size) / 2;
        int yOff = (heightSingleIcon - size) / 2;

        if (hasIconText && xOff > 4) {
            xOff = xOff - WIDTH_ICON_STRING / 2;
        }

        if (rgbBackground == null) {
            combinedImageGraphics.drawImage(image, x + xOff, y + yOff, size, size, null);
        } else {
            final Color backgroundColor = new Color(rgbBackground);
            combinedImageGraphics.setColor(backgroundColor);
            // The coloured background covers the cell plus one pixel, like the cell images. Zero
            // arc sizes make this a plain rectangle.
            combinedImageGraphics.fillRoundRect(x, y, widthSingleIcon + 1, heightSingleIcon + 1, 0, 0);
            combinedImageGraphics.drawImage(image, x + xOff, y + yOff, size, size, backgroundColor, null);
            // Restores white so the colour does not carry over to later fills on the shared
            // graphics.
            combinedImageGraphics.setColor(Color.WHITE);
        }
    }

    private void drawIconString(ServiceIconInfo iconInfo, int x, int y, Font font, Graphics2D combinedImageGraphics) {
        BufferedImage bufferedStringImage = createBufferedImageForIconStringWithJLabel(iconInfo, font);
        // The strip is scaled to 36 pixels wide and one pixel taller than the cell, placed from
        // the cell centre, so it can extend past the cell edge in narrow cells.
        combinedImageGraphics.drawImage(bufferedStringImage, x, y, WIDTH_ICON_STRING + 1, heightSingleIcon + 1, null);
    }

    private void drawString(ServiceIconInfo iconInfo, int x, int y, Font font, Graphics2D combinedImageGraphics) {
        BufferedImage bufferedStringImage =  createBufferedImageForString(iconInfo, font);
        combinedImageGraphics.drawImage(bufferedStringImage, x, y, widthSingleIcon + 1, heightSingleIcon + 1, null);
    }

    @Nonnull
    private BufferedImage createBufferedImageForString(ServiceIconInfo iconInfo, Font font) {
        BufferedImage image;
        // Any Throwable from the Swing label path, errors included, switches to plain drawString
        // rendering, so a text cell is still produced.
        try {
            image = createBufferedImageForStringWithJLabel(iconInfo, font);
        } catch (Throwable e) {
            // Fallback: String direkt zeichnen
            image = createBufferedImageForStringDrawString(iconInfo, font);
        }
        return image;
    }

    @Nonnull
    private BufferedImage createBufferedImageForStringWithJLabel(ServiceIconInfo iconInfo, Font font) {
        BufferedImage bufferedStringImage = new BufferedImage(widthSingleIcon + 1, heightSingleIcon + 1, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = bufferedStringImage.createGraphics();
        if (iconInfo.getRgb() != null) {
            fillBackgroundColor(new Color(iconInfo.getRgb()), widthSingleIcon + 1, heightSingleIcon + 1, graphics);
        }

        graphics.setColor(Color.BLACK);
        graphics.setFont(font);

        // A positive change count is shown as a superscript after the symbol text; zero or
        // negative adds nothing.
        String changementHtml = iconInfo.getChangement() > 0 ? "<sup>" + iconInfo.getChangement() + "</sup>": "";

        JLabel label = new JLabel(HTML_START + iconInfo.getSymbolTextSafe() +  changementHtml + HTML_END);
        label.setFont(font);
        label.setSize(widthSingleIcon + 1, heightSingleIcon + 1);
        label.setVerticalTextPosition(SwingConstants.CENTER);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        // Disabled labels paint with the look and feel's disabled text style.
        if (Boolean.TRUE.equals(iconInfo.getDisabled())) {
            label.setEnabled(false);
        }
        label.paint(graphics);

        return bufferedStringImage;
    }

    @Nonnull
    private BufferedImage createBufferedImageForIconStringWithJLabel(ServiceIconInfo iconInfo, Font font) {
        BufferedImage bufferedStringImage = new BufferedImage(WIDTH_ICON_STRING + 1, heightSingleIcon + 1, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = bufferedStringImage.createGraphics();
        if (iconInfo.getRgb() != null) {
            fillBackgroundColor(new Color(iconInfo.getRgb()), WIDTH_ICON_STRING + 1, heightSingleIcon + 1, graphics);
        }

        graphics.setColor(Color.BLACK);
        graphics.setFont(font);

        JLabel label = new JLabel(HTML_START + iconInfo.getSymbolTextSafe() + HTML_END);
        label.setFont(font);
        // The label is one pixel smaller than its image on both axes, so the last row and column
        // stay background-only.
        label.setSize(WIDTH_ICON_STRING, heightSingleIcon);
        label.setVerticalTextPosition(SwingConstants.CENTER);
        label.setHorizontalAlignment(SwingConstants.LEFT);
        if (Boolean.TRUE.equals(iconInfo.getDisabled())) {
            label.setEnabled(false);
        }
        label.paint(graphics);

        return bufferedStringImage;
    }

    @Nonnull
    private BufferedImage createBufferedImageForStringDrawString(ServiceIconInfo iconInfo, Font font) {
        // Uses no transform, with anti-aliasing and fractional metrics on, which only affect the
        // measured bounds used below.
        final FontRenderContext frc = new FontRenderContext(null, true, true);
        final Rectangle2D bounds = font.getStringBounds(iconInfo.getSymbolTextSafe(), frc);

        BufferedImage bufferedStringImage = new BufferedImage(widthSingleIcon + 1, heightSingleIcon + 1, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = bufferedStringImage.createGraphics();
        if (iconInfo.getRgb() != null) {
            fillBackgroundColor(new Color(iconInfo.getRgb()), widthSingleIcon + 1, heightSingleIcon + 1, graphics);
        }

        // bei disabled aus dem Look&Feel holen, wenn möglich, sonst hellgrau
        if (Boolean.TRUE.equals(iconInfo.getDisabled())) {
            Object color = UIManager.get("Label.disabledForeground");
            graphics.setColor(color instanceof Color ? (Color) color : Color.LIGHT_GRAY);
        } else {
            graphics.setColor(Color.BLACK);
        }

        graphics.setFont(font);
        // Using -bounds.getY() as the baseline puts the top of the glyphs at the top edge of the
        // image. Unlike the label path, the text is neither centred nor superscripted with the
        // change count.
        graphics.drawString(iconInfo.getSymbolTextSafe(), (float) bounds.getX(), (float) (-bounds.getY()));

        return bufferedStringImage;
    }

}
