/*
 * Supplies the Swing borders for text fields, combo boxes, buttons, table headers, progress bars
 * and tiles, with colors taken from CloudUtilities.getColorPalette(). Most static getters first
 * look up a named UIManager entry and build and store the border only when it is missing, so later
 * calls reuse one instance whose colors were read at first creation. Corner radius and some insets
 * depend on whether CloudUtilities.getFontSize() is "small". The rounded variants share
 * RoundedCornerBorder, which paints through CloudUtilities.paintRoundBorder; the partial variants
 * move part of the rectangle 100 pixels past the bounds so only some corners appear rounded.
 * TileBorder is a mutable, per-instance border that paints leaf tiles and stacked group tiles with
 * its own Java2D helpers.
 */
package ch.abacus.cloud;

import ch.abacus.java.annotation.Reviewed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.annotation.concurrent.ThreadSafe;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.text.JTextComponent;

/**
 * Creates border objects for default components
 */
@ThreadSafe
public class CloudBorders
{
    /**
     * Swing's UIManager.getInt yields 0 when the key holds no Integer, so the text field and text
     * area borders then get no padding.
     */
    static public int getTextFieldPadding()
    {
        return UIManager.getInt("TextField.abaPadding");
    }


    /**
     * On a cache miss this builds the border and stores it under its own key, so each later call
     * returns the same instance, and a palette change after the first call is not seen until that
     * key is cleared.
     */
    static public Border getTextFieldBorder()
    {
        Border result = UIManager.getBorder("CloudBorders.TextFieldBorder");

        if (result == null)
        {
            int abaPadding = getTextFieldPadding();

            // The outer border draws the rounded editor-colored outline, and the inner empty
            // border adds padding only on the left and right; for example, padding 4 adds insets
            // of 0,4,0,4 inside the outline's own insets.
            result = BorderFactory.createCompoundBorder(new RoundedCornerBorder(CloudUtilities.getColorPalette().getEditorBorder(), 1),
                    BorderFactory.createEmptyBorder(0, abaPadding, 0, abaPadding)
            );
            UIManager.put("CloudBorders.TextFieldBorder", result);
        }

        return result;
    }


    /**
     * Same layout as the plain text field border but outlined in the focused color, cached under a
     * separate key so a field can swap between the two states.
     */
    static public Border getHoveredTextFieldBorder()
    {
        Border result = UIManager.getBorder("CloudBorders.HoveredTextFieldBorder");

        if (result == null)
        {
            int abaPadding = getTextFieldPadding();

            result = BorderFactory.createCompoundBorder(new RoundedCornerBorder(CloudUtilities.getColorPalette().getBorderFocused(), 1),
                    BorderFactory.createEmptyBorder(0, abaPadding, 0, abaPadding)
            );
            UIManager.put("CloudBorders.HoveredTextFieldBorder", result);
        }

        return result;
    }

    /**
     * A plain square one-pixel line rather than a rounded one; as a UIResource it can be replaced
     * when the look and feel is reinstalled.
     */
    static public Border getLineBorder()
    {
        Border result = UIManager.getBorder("CloudBorders.LineBorder");

        if (result == null)
        {
            result = new BorderUIResource.LineBorderUIResource(CloudUtilities.getColorPalette().getBorder(), 1);
            UIManager.put("CloudBorders.LineBorder", result);
        }

        return result;
    }

    static public Border getHoveredLineBorder()
    {
        Border result = UIManager.getBorder("CloudBorders.HoveredLineBorder");

        if (result == null)
        {
            result = new BorderUIResource.LineBorderUIResource(CloudUtilities.getColorPalette().getBorderFocused(), 1);
            UIManager.put("CloudBorders.HoveredLineBorder", result);
        }

        return result;
    }

    static public Border getComboBoxBorder()
    {
        Border result = UIManager.getBorder("CloudBorders.ComboBoxBorder");

        if (result == null)
        {
            result = new RoundedCornerBorder(CloudUtilities.getColorPalette().getEditorBorder(), 1);
            UIManager.put("CloudBorders.ComboBoxBorder", result);
        }

        return result;
    }


    /**
     * true selects the variant whose right side is a straight line, and false falls back to the
     * fully rounded combo box border; each variant has its own cache key.
     */
    static public Border getComboBoxBorder(boolean onlyLeftRounded)
    {
        if (onlyLeftRounded)
        {
            Border result = UIManager.getBorder("CloudBorders.EntryLeftRoundedBorder");

            if (result == null)
            {
                result = new EntryLeftRoundedBorder(CloudUtilities.getColorPalette().getEditorBorder(), 1);
                UIManager.put("CloudBorders.EntryLeftRoundedBorder", result);
            }
            return result;
        }

        return getComboBoxBorder();
    }

    /**
     * Only empty space equal to the text field padding on all four sides, with no outline painted.
     */
    static public Border getTextAreaBorder()
    {
        Border result = UIManager.getBorder("CloudBorders.TextAreaBorder");

        if (result == null)
        {
            int padd = getTextFieldPadding();
            result = BorderFactory.createEmptyBorder(padd, padd, padd, padd);
            UIManager.put("CloudBorders.TextAreaBorder", result);
        }

        return result;
    }


    /**
     * Mirrors getComboBoxBorder(boolean) but uses the focused border color, again with a separate
     * cache key per variant.
     */
    static public Border getHoveredComboBoxBorder(boolean onlyLeftRounded)
    {
        if (onlyLeftRounded)
        {
            Border result = UIManager.getBorder("CloudBorders.HoveredEntryLeftRoundedBorder");

            if (result == null)
            {
                result = new EntryLeftRoundedBorder(CloudUtilities.getColorPalette().getBorderFocused(), 1);
                UIManager.put("CloudBorders.HoveredEntryLeftRoundedBorder", result);
            }
            return result;
        }

        return getHoveredComboBoxBorder();
    }

    static public Border getHoveredComboBoxBorder()
    {
        Border result = UIManager.getBorder("CloudBorders.HoveredComboBoxBorder");

        if (result == null)
        {
            result = new RoundedCornerBorder(CloudUtilities.getColorPalette().getBorderFocused(), 1);
            UIManager.put("CloudBorders.HoveredComboBoxBorder", result);
        }

        return result;
    }

    /**
     * Built fresh on every call rather than cached: a one-pixel focused-color line with one pixel
     * of empty space inside it.
     */
    static public Border getProgressBarBorder()
    {
        return BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(CloudUtilities.getColorPalette().getBorderFocused(), 1),
                BorderFactory.createEmptyBorder(1, 1, 1, 1)
        );
    }

    static public Border getTableHeaderBorder()
    {
        Border result = UIManager.getBorder("CloudBorders.TableHeaderBorder");

        if (result == null)
        {
            // Anonymous LineBorder that replaces painting; lineColor is the protected field set
            // from the constructor's color.
            Border out = new LineBorder(CloudUtilities.getColorPalette().getBorderFocused())
            {
                /**
                 * Paint the bottom line and the left line, but no left line on the first cell
                 */
                @Override
                public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
                {
                    Color oldColor = g.getColor();
                    g.setColor(lineColor);
                    // A header cell at x 0 within its parent is the first column, so it gets no
                    // left line; every later cell draws one on its own left edge, so neighboring
                    // cells share a single separator.
                    if (c.getLocation().getX() > 0)
                    {
                        g.drawLine(x, y, x, y + height - 1);
                    }
                    // The bottom line is always drawn, across the full width on the last pixel
                    // row.
                    g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
                    g.setColor(oldColor);
                }
            };
            // The inner empty border adds 2 pixels of space on the left and right of the header
            // text.
            result = BorderFactory.createCompoundBorder(out,
                    BorderFactory.createEmptyBorder(0, 2, 0, 2)
            );

            UIManager.put("CloudBorders.TableHeaderBorder", result);
        }

        return result;
    }

    static public Border getButtonBorder()
    {
        Border result = UIManager.getBorder("CloudBorders.ButtonBorder");

        if (result == null)
        {
            // The outer ButtonBorder gives the state-colored rounded outline and its
            // font-dependent insets, and the inner MarginBorder adds its own insets; both are
            // UIResources.
            result = new BorderUIResource.CompoundBorderUIResource(
                    new ButtonBorder(),
                    new BasicBorders.MarginBorder());

            UIManager.put("CloudBorders.ButtonBorder", result);
        }

        return result;
    }

    static public Border getToolbarButtonBorder()
    {
        Border result = UIManager.getBorder("CloudBorders.ToolbarButtonBorder");

        if (result == null)
        {
            // A single cached instance can be shared by all toolbar buttons, because the color is
            // computed from each button's model at paint time.
            result = new ToolbarButtonBorder();
            UIManager.put("CloudBorders.ToolbarButtonBorder", result);
        }

        return result;
    }

    /**
     * The button argument is not read; the returned border picks its color from whichever button
     * it paints.
     */
    static public Border getHoveredButtonBorder(AbstractButton button)
    {
        Border result = UIManager.getBorder("CloudBorders.HoveredButtonBorder");

        if (result == null)
        {
            result = new ButtonBorder();
            // Later calls return this stored compound of the ButtonBorder and a MarginBorder,
            // while the call that creates it returns the ButtonBorder alone.
            UIManager.put("CloudBorders.HoveredButtonBorder", new BorderUIResource.CompoundBorderUIResource(
                    result,
                    new MarginBorder()));
        }

        return result;
    }

    /**
     * Variant that shows only the top-right corner rounded, with the outline on the top and right
     * sides.
     */
    static public class TopRightRoundedBorder extends RoundedCornerBorder
    {
        public TopRightRoundedBorder(Color borderColor, int thickness)
        {
            super(borderColor, thickness);
        }


        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
        {
            // Shifting x by -100 and growing width and height by 100 keeps the right edge at x +
            // width and the top at y, but moves the left and bottom edges 100 pixels outside the
            // given bounds.
            CloudUtilities.paintRoundBorder(c, g, radius, getColor(c), x - 100, y, width + 100, height + 100);
        }


        @Override
        public Insets getBorderInsets(Component c)
        {
            // Half the radius on every side, plus one scaled pixel on the right; for example,
            // radius 6 gives 3,3,3 and 3 plus that pixel.
            int i = radius / 2;
            return new Insets(i, i, i, i + CloudUtilities.scale(1));
        }


        @Override
        public Insets getBorderInsets(Component c, Insets insets)
        {
            int i = radius / 2;
            insets.set(i, i, i, i + CloudUtilities.scale(1));
            return insets;
        }
    }

    /**
     * Variant that is rounded at the top-right and bottom-right corners and open on the left.
     */
    static public class RightRoundedBorder extends RoundedCornerBorder
    {
        public RightRoundedBorder(Color borderColor, int thickness)
        {
            super(borderColor, thickness);
        }


        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
        {
            // Only the left edge is pushed 100 pixels out; the height is kept, so the top, right
            // and bottom sides stay within the bounds.
            CloudUtilities.paintRoundBorder(c, g, radius, getColor(c), x - 100, y, width + 100, height);
        }


        @Override
        public Insets getBorderInsets(Component c)
        {
            int i = radius / 2;
            return new Insets(i, i, i, i + CloudUtilities.scale(1));
        }


        @Override
        public Insets getBorderInsets(Component c, Insets insets)
        {
            int i = radius / 2;
            insets.set(i, i, i, i + CloudUtilities.scale(1));
            return insets;
        }

    }

    /**
     * Variant that shows only the bottom-right corner rounded, with the outline on the right and
     * bottom sides.
     */
    static public class BottomRightRoundedBorder extends RoundedCornerBorder
    {
        public BottomRightRoundedBorder(Color borderColor, int thickness)
        {
            super(borderColor, thickness);
        }


        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
        {
            // Both the left and top edges move 100 pixels outside the bounds, while the right and
            // bottom edges stay at x + width and y + height.
            CloudUtilities.paintRoundBorder(c, g, radius, getColor(c), x - 100, y - 100, width + 100, height + 100);
        }


        @Override
        public Insets getBorderInsets(Component c)
        {
            int i = radius / 2;
            return new Insets(i, i, i, i + CloudUtilities.scale(1));
        }


        @Override
        public Insets getBorderInsets(Component c, Insets insets)
        {
            int i = radius / 2;
            insets.set(i, i, i, i + CloudUtilities.scale(1));
            return insets;
        }
    }

    /**
     * Variant that is rounded on the left and closed by a straight line on the right.
     */
    static public class EntryLeftRoundedBorder extends RoundedCornerBorder
    {
        public EntryLeftRoundedBorder(Color borderColor, int thickness)
        {
            super(borderColor, thickness);
        }


        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
        {
            // Widening by 100 pushes the rounded right end past the bounds; the next lines then
            // draw a straight vertical line in the last column to close the right side.
            CloudUtilities.paintRoundBorder(c, g, radius, getColor(c), x, y, width + 100, height);
            g.setColor(getColor(c));
            g.drawLine(x + width - 1, y, x + width - 1, y + height);
        }
    }

    /**
     * Base for every rounded border here; subclasses change the painted rectangle, the insets or
     * the color through getColor.
     */
    static public class RoundedCornerBorder extends AbstractBorder
    {
        protected int radius;
        protected Color borderColor;

        public RoundedCornerBorder(Color borderColor, int thickness)
        {
            this.borderColor = borderColor;
            // With the "small" font size the radius is 2 before PPI scaling, otherwise 6, giving
            // insets of 1 or 3 pixels at unscaled PPI.
            if ("small".equalsIgnoreCase(CloudUtilities.getFontSize()))
            {
                this.radius = CloudUtilities.scaleOnlyPPI(2);
            } else
            {
                this.radius = CloudUtilities.scaleOnlyPPI(6);
            }

        }


        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
        {
            CloudUtilities.paintRoundBorder(c, g, radius, getColor(c), x, y, width, height);
        }


        /**
         * Hook used when painting; subclasses return a color that depends on component state,
         * while the default returns the constructor color.
         */
        protected Color getColor(Component c)
        {
            return borderColor;
        }


        @Override
        public Insets getBorderInsets(Component c)
        {
            // Integer division rounds down, so radius 6 gives insets of 3 and radius 5 gives 2.
            int i = radius / 2;
            return new Insets(i, i, i, i);
        }


        @Override
        public Insets getBorderInsets(Component c, Insets insets)
        {
            int i = radius / 2;
            insets.set(i, i, i, i);
            return insets;
        }
    }

    /**
     * Provide custom margins
     */
    static public class MarginBorder extends AbstractBorder implements UIResource
    {
        /**
         * Starts from a fresh zero Insets, so this form reports no space.
         */
        @Override
        public Insets getBorderInsets(Component c)
        {
            return getBorderInsets(c, new Insets(0, 0, 0, 0));
        }


        /**
         * Returns the passed object with its values left as they are.
         */
        @Override
        public Insets getBorderInsets(Component c, Insets insets)
        {
            return insets;
        }
    }

    /**
     * Rounded button outline whose color follows the button model instead of a fixed color.
     */
    static public class ButtonBorder extends RoundedCornerBorder implements UIResource
    {
        public ButtonBorder()
        {
            // The null color is never painted, because getColor below always returns a palette
            // color instead.
            super(null, 1);
        }


        @Override
        protected Color getColor(Component c)
        {
            // The cast has no check, so this border may only be set on AbstractButton instances;
            // on any other component, painting throws ClassCastException.
            final AbstractButton button = (AbstractButton) c;
            final ButtonModel model = button.getModel();
            Color borderColor;

            // The disabled state takes precedence over rollover; an enabled button uses the
            // focused color while hovered and the normal border color otherwise.
            if (model.isEnabled())
            {
                if (model.isRollover())
                {
                    borderColor = CloudUtilities.getColorPalette().getBorderFocused();
                } else
                {
                    borderColor = CloudUtilities.getColorPalette().getBorder();
                }
            } else
            {
                borderColor = CloudUtilities.getColorPalette().getBorderDisabled();
            }

            return borderColor;
        }


        @Override
        public Insets getBorderInsets(Component c)
        {
            // Fixed pixel values that are not scaled replace the radius-based insets: 2,8,2,8 with
            // the "small" font and 4,12,4,12 otherwise.
            if ("small".equalsIgnoreCase(CloudUtilities.getFontSize()))
            {
                return new Insets(2, 8, 2, 8);
            } else
            {
                return new Insets(4, 12, 4, 12);
            }
        }


        @Override
        public Insets getBorderInsets(Component c, Insets insets)
        {
            if ("small".equalsIgnoreCase(CloudUtilities.getFontSize()))
            {
                insets.set(2, 8, 2, 8);
            } else
            {
                insets.set(4, 12, 4, 12);
            }
            return insets;
        }
    }

    /**
     * Button border that stays invisible until the pointer is over the button.
     */
    static public class ToolbarButtonBorder extends ButtonBorder implements UIResource
    {
        @Override
        protected Color getColor(Component c)
        {
            final AbstractButton button = (AbstractButton) c;
            final ButtonModel model = button.getModel();

            // When not hovered, a fully transparent color makes the outline invisible; on rollover
            // the ButtonBorder rules apply, including the disabled color.
            if (!model.isRollover())
            {
                return new Color(0, 0, 0, 0);
            }

            return super.getColor(c);
        }


        @Override
        public Insets getBorderInsets(Component c)
        {
            // A fixed 2-pixel inset on all sides replaces ButtonBorder's font-dependent insets.
            return new Insets(2, 2, 2, 2);
        }


        @Override
        public Insets getBorderInsets(Component c, Insets insets)
        {
            insets.set(2, 2, 2, 2);
            return insets;
        }
    }


    /**
     * Per-instance tile border: a leaf is one rounded card, and a group is two rounded cards
     * stacked so the back one shows offset pixels below and to the right.
     */
    static public class TileBorder extends AbstractBorder
    {
        private boolean isGroupBorder; // true = group tile, false = leaf tile
        /**
         * Read by paintBorder only when isGroupBorder is true, and it then selects the
         * action-colored double outline.
         */
        private boolean hasIntersectionFocus; // use only with group tiles

        /**
         * These defaults are computed when each instance is created, so scaling and palette are
         * read at that moment; the setters below replace them.
         */
        protected int radius = CloudUtilities.scale(6);
        protected int offset = CloudUtilities.scale(8);
        protected Color borderColor = CloudUtilities.getColorPalette().getBorder();
        protected Color tileBackground = Color.white;
        protected Color parentBackground = CloudUtilities.getColorPalette().getAppBackground();

        public TileBorder()
        {
            this.hasIntersectionFocus = false;
        }


        public void setRadius(int radius_)
        {
            this.radius = radius_;
        }


        public void setOffset(int _offset)
        {
            this.offset = _offset;
        }


        public void setIsGroup(boolean value)
        {
            isGroupBorder = value;
        }


        public boolean isGroupBorder()
        {
            return this.isGroupBorder;
        }


        public void setBorderColor(Color _borderColor)
        {
            this.borderColor = _borderColor;
        }


        public void setHasIntersectionFocus(boolean hasFocus)
        {
            this.hasIntersectionFocus = hasFocus;
        }


        public void setTileBackground(Color _tileBackground)
        {
            this.tileBackground = _tileBackground;
        }


        public void setParentBackground(Color _parentBackground)
        {
            this.parentBackground = _parentBackground;
        }


        @Override
        public void paintBorder(Component c,
                                Graphics g, int x, int y,
                                int width, int height)
        {
            // Apply for all tile types
            g.setColor(tileBackground);

            // The whole rectangle is first filled with the tile color; the painters below then
            // draw only corners, outlines and parent-colored strips on top of it.
            g.fillRect(x, y, width, height);

            if (isGroupBorder)
            {
                if (this.hasIntersectionFocus)
                {
                    paintGroupIntersectionBorder(c, g, x, y, width, height);
                } else
                {
                    paintGroupBorder(c, g, x, y, width, height);
                }
            } else
            {
                paintLeafBorder(c, g, x, y, width, height);
            }
        }


        /*
         * Paints the leaf tile border
         */
        public void paintLeafBorder(Component c,
                                    Graphics g, int x, int y,
                                    int width, int height)
        {

            // Draws on a copy of the Graphics, so the antialiasing hint does not leak back to the
            // caller; the copy is disposed at the end.
            Graphics2D g2 = (Graphics2D) g.create();

            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);

            // A leaf uses the full area as one card, with corners filled in the parent color.
            paintRoundBorderWithBackground(g2, this.radius, this.parentBackground, this.borderColor, x, y, width, height);

            g2.dispose();
        }


        /*
         * Paints the group tile border
         */
        public void paintGroupBorder(Component c,
                                     Graphics g, int x, int y,
                                     int width, int height)
        {
            Graphics2D g2 = (Graphics2D) g.create();

            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);

            // paint outer border
            g2.setColor(this.parentBackground);

            // The top and left strips, each offset wide, lie outside the back card, which starts
            // at offset on both axes, so they take the parent color.
            g2.fillRect(x + 0, y + 0, width, this.offset);
            g2.fillRect(x + 0, y + 0, this.offset, height);

            // Back card: with offset 8, it runs from x + 8, y + 8 to the bottom-right of the area.
            paintRoundBorderWithBackground(g2, this.radius,
                    this.parentBackground, this.borderColor,
                    x + this.offset, y + this.offset,
                    width - this.offset, height - this.offset
            );

            g2.setColor(this.tileBackground);

            // Covers the back card's top-left corner with the tile color, because that corner lies
            // under the front card.
            g2.fillRect(x + this.offset, y + this.offset, 4, 4);

            // These strips are one pixel taller and wider than offset, so they also hide the back
            // card's top and left outline rows inside the front card's area.
            g2.fillRect(x + 0, y + 0, width - this.offset, this.offset + 1);
            g2.fillRect(x + 0, y + 0, this.offset + 1, height - this.offset);

            // The front card sits at the origin with the same size as the back card, width -
            // offset by height - offset.
            paintRoundBorderWithBackground(g2, this.radius,
                    this.parentBackground, this.borderColor,
                    x + 0, y + 0,
                    width - this.offset, height - this.offset
            );

            g2.setColor(this.tileBackground);

            int o = this.radius / 2;
            // Fills a radius/2 square just inside the front card's bottom-right corner with the
            // tile color, covering the parent-colored corner fill there; for example, radius 6 and
            // offset 8 give a 3x3 square at width - 11, height - 11. The outline is then redrawn
            // with no fill.
            g2.fillRect(width - this.offset - o, height - this.offset - o, o, o);

            paintRoundBorderNoBackground(g2, this.radius,
                    this.borderColor, x + 0, y + 0,
                    width - this.offset, height - this.offset
            );

            g2.dispose();
        }


        private void paintGroupIntersectionBorder(Component c,
                                                  Graphics g, int x, int y,
                                                  int width, int height)
        {
            // Same stacking as paintGroupBorder, but every outline is drawn twice in the palette
            // action color, the second time one pixel in, giving a two-pixel outline.
            Color actionColor = CloudUtilities.getColorPalette().getAction();
            Graphics2D g2 = (Graphics2D) g.create();

            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);

            // paint outer border
            g2.setColor(this.parentBackground);

            g2.fillRect(x + 0, y + 0, width, this.offset);
            g2.fillRect(x + 0, y + 0, this.offset, height);

            paintRoundBorderWithBackground(g2, this.radius,
                    this.parentBackground, actionColor,
                    x + this.offset, y + this.offset,
                    width - this.offset, height - this.offset
            );

            // Inset by 1 on each side, so the size shrinks by 2 and the second stroke falls just
            // inside the first.
            paintRoundBorderWithBackground(g2, this.radius,
                    this.parentBackground, actionColor,
                    x + this.offset + 1, y + this.offset + 1,
                    width - this.offset - 2, height - this.offset - 2
            );

            // fill container background area
            g2.setColor(this.tileBackground);

            // The cover square and strips are one pixel larger than in paintGroupBorder, 5 and
            // offset + 2, so they also hide the second outline stroke.
            g2.fillRect(x + this.offset, y + this.offset, 5, 5);

            g2.setColor(this.tileBackground);
            g2.fillRect(x + 0, y + 0, width - this.offset, this.offset + 2);
            g2.fillRect(x + 0, y + 0, this.offset + 2, height - this.offset);

            paintRoundBorderWithBackground(g2, this.radius,
                    this.parentBackground, actionColor,
                    x + 0, y + 0,
                    width - this.offset, height - this.offset
            );
            paintRoundBorderWithBackground(g2, this.radius,
                    this.parentBackground, actionColor,
                    x + 1, y + 1,
                    width - this.offset - 2, height - this.offset - 2
            );

            g2.dispose();
        }


        protected Color getColor(Component c)
        {
            return this.borderColor;
        }


        @Override
        public Insets getBorderInsets(Component c)
        {
            // Half the radius on the top and left; the bottom always gets offset + 1 more, and a
            // group also gets it on the right for the back card. For example, radius 6 and offset
            // 8 give 3,3,12,12 for a group and 3,3,12,3 for a leaf.
            int o = this.radius / 2;
            if (isGroupBorder)
            {
                return new Insets(o, o, o + this.offset + 1, o + this.offset + 1);
            }

            return new Insets(o, o, o + this.offset + 1, o);
        }


        // paints the rounded outline
        public static void paintRoundBorderNoBackground(Graphics2D g2,
                                                        int r, Color border,
                                                        int x, int y,
                                                        int width, int height)
        {
            // The shape is one pixel smaller than the area, so the one-pixel stroke stays inside
            // the bounds; r is used for both the arc width and the arc height.
            Shape lineArea = new RoundRectangle2D.Double(x + 0, y + 0, width - 1, height - 1, r, r);
            g2.setPaint(border);

            g2.draw(lineArea);
        }


        // paints radius area and outer border
        public static void paintRoundBorderWithBackground(Graphics2D g2,
                                                          int r, Color fill, Color border,
                                                          int x, int y,
                                                          int width, int height)
        {
            Shape lineArea = new RoundRectangle2D.Double(x + 0, y + 0, width - 1, height - 1, r, r);

            g2.setPaint(fill);

            // The rectangle minus the rounded shape leaves only the four corner pieces outside the
            // curves; filling them with the parent color makes the card look rounded against its
            // surroundings before the outline is drawn.
            Area a = new Area(new Rectangle2D.Double(x, y, width, height));
            a.subtract(new Area(lineArea));
            g2.fill(a);

            g2.setPaint(border);
            g2.draw(lineArea);
        }
    }

    /**
     * Line border for text fields whose insets follow the text component's margin.
     */
    @Reviewed("CR-ATK-182")
    @ThreadSafe
    static private class TextFieldBorder extends LineBorder
    {
        /**
         * Starting values for the no-argument form, used when the component has no margin.
         */
        private final static Insets mInsets = new Insets(1, 3, 1, 2);

        public TextFieldBorder(Color color)
        {
            super(color);
        }


        public TextFieldBorder(Color color, int thickness)
        {
            super(color, thickness);
        }


        /**
         * Sets the <code>insets</code> parameter from the text component's margin,
         * if there is one.
         *
         * @param c      the component for which this border insets value applies
         * @param insets the <code>Insets</code> object to be reinitialized
         * @return the <code>insets</code> parameter
         */
        @Override
        public Insets getBorderInsets(Component c, Insets insets)
        {
            // Components that are not text components, or that have a null margin, leave the
            // passed insets unchanged; otherwise a margin of 2,2,2,2 gives 3,4,3,4.
            Insets margin = null;
            if (c instanceof JTextComponent)
            {
                margin = ((JTextComponent) c).getMargin();
            }
            if (margin != null)
            {
                insets.top = 1 + margin.top;
                insets.left = 2 + margin.left;
                insets.bottom = 1 + margin.bottom;
                insets.right = 2 + margin.right;
            }

            return insets;
        }


        /**
         * Returns the insets of the border.
         *
         * @param c the component for which this border insets value applies
         */
        @Override
        public Insets getBorderInsets(Component c)
        {
            return getBorderInsets(c, mInsets);
        }
    }

}
