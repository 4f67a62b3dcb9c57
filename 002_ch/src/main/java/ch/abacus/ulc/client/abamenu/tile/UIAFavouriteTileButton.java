/*
 * Draws a favourites tile inside a ULC client button and handles dragging tiles onto one another.
 * A tile with no id is an empty slot: only a plain rectangle is drawn, and it is filled with the
 * focus color while something is dragged over it. While a drag hovers over a non-empty tile, the
 * drop listener sets mIntersectionType. The pointer in the left margin gives the "before" state
 * and shows a glass pane. Inside the tile it gives the element state, which becomes the group
 * state after more than 600 ms. That state steers the painting and the tile border, and its number
 * travels in the drag-and-drop data with the tile id. Drops of a tile onto a tile with the same id
 * are rejected.
 */
package ch.abacus.ulc.client.abamenu.tile;

import ch.abacus.java.ObjectUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.lib.awt.SwingUtil;
import ch.abacus.lib.swing.util.ComponentUtil;
import ch.abacus.ulc.client.UIAButton;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.shared.themes.ISharedThemeProperties;

import com.ulcjava.base.client.UIButton;
import com.ulcjava.base.client.dnd.AbstractDragGestureListener;
import com.ulcjava.base.client.dnd.AbstractDragSourceListener;
import com.ulcjava.base.client.dnd.AbstractDropTargetListener;
import com.ulcjava.base.client.dnd.DataFlavor;
import com.ulcjava.base.client.dnd.DnDUtilities;
import com.ulcjava.base.client.dnd.DragImage;
import com.ulcjava.base.client.dnd.IDnDData;
import com.ulcjava.base.client.dnd.UITransferHandlerAdapter;
import com.ulcjava.base.shared.internal.Anything;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.RootPaneContainer;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

public class UIAFavouriteTileButton extends UIAButton
{
    /**
     * Milliseconds the pointer has to stay inside a non-empty tile during a drag before
     * setIntersectionFocus moves the state from INTERSECTION_ELEMENT to INTERSECTION_GROUP.
     */
    public static final int INTERSECTION_CREATE_GROUP_TIME = 600;

    /**
     * Drop states of a tile during a drag; the Nr of the current state is what
     * DnDFavouriteTileData carries, so changing a number changes what the receiving side gets.
     */
    enum IntersectionType
    {
        NONE(0), INTERSECTION_ELEMENT(1), INTERSECTION_GROUP(2), INTERSECTION_BEFORE(3);

        private final int Nr;

        IntersectionType(int nr)
        {
            Nr = nr;
        }

        /**
         * Linear search by number; for example 2 yields INTERSECTION_GROUP, while an unknown
         * number such as 4 throws IllegalStateException rather than returning null.
         */
        public static IntersectionType of(int nr)
        {
            for (IntersectionType intersectionType : IntersectionType.values())
            {
                if (nr == intersectionType.Nr)
                {
                    return intersectionType;
                }
            }
            throw new IllegalStateException("No IntersectionType for " + nr);
        }
    }

    /**
     * Layout sizes are scaled once at construction; the Y positions of line, prefix and text are
     * absolute within the button, so unlike the tile rectangle they do not move with the offset.
     */
    private final int mInnerOffset = UIUtilities.scale(8);
    private final int mLineWidth = UIUtilities.scale(34);
    private final int mLineHeight = UIUtilities.scale(3);
    private final int mLinePositionY = UIUtilities.scale(40);
    private final int mPrefixPositionY = UIUtilities.scale(27);
    private final int mTextPositionY = UIUtilities.scale(52);
    private final int mTextHeight = UIUtilities.scale(43);
    /**
     * Read once from the theme; fills the tile and the text area while a drag hovers in the
     * element or group state.
     */
    private final Color mFocusColor = UIALookAndFeelHelper.currentThemeProperties().getSelectionFocusedBase();

    /**
     * A null or empty id makes this an empty slot (see isEmpty), which changes both painting and
     * drop handling.
     */
    private String mTileId;
    private boolean mIsAccessible;
    private boolean mIsGroup;
    private Color mLineColor;
    private String mPrefix;
    private Color mTileBackground;
    /**
     * Scaled margin between the button edge and the tile; the tile origin equals it, and the tile
     * width and height are recomputed on every paint.
     */
    private int mOffset;
    private int mTileLocationX;
    private int mTileLocationY;
    private int mTileWidth;
    private int mTileHeight;

    private Logger mLogger;

    /**
     * Set by createBasicObject; setTileBorder reads its border directly, so it relies on the basic
     * object already existing.
     */
    private UiaJButton mBasicButton;
    /**
     * Time at which the pointer entered the tile's inner area in the current hover, and 0 when no
     * drop state is active.
     */
    private long intersectionStartTime;
    private IntersectionType mIntersectionType = IntersectionType.NONE;
    private boolean mShowRasterBorder = false;
    /**
     * Created lazily by getDropGlassPane and then reused, so its position is taken from the
     * button's location at first use only.
     */
    private FavouriteDropGlasPane mDropGlassPane;

    public boolean isEmpty()
    {
        return StringUtil.isEmpty(mTileId);
    }

    public void setTileId(String tileId)
    {
        mTileId = tileId;
    }

    public String getTileId()
    {
        return mTileId;
    }

    public void setTileBackground(Color tileBackground)
    {
        mTileBackground = tileBackground;
    }

    public Color getTileBackground()
    {
        return mTileBackground;
    }

    public void setLineColor(Color lineColor)
    {
        mLineColor = lineColor;
    }

    public void setIsGroup(boolean isGroup)
    {
        mIsGroup = isGroup;
    }

    public boolean isGroup()
    {
        return mIsGroup;
    }

    public boolean isAccessible()
    {
        return mIsAccessible;
    }

    /**
     * Making a tile inaccessible also switches its foreground to the theme border color; setting
     * it accessible again leaves that foreground unchanged.
     */
    public void setIsAccessible(boolean isAccessible)
    {
        mIsAccessible = isAccessible;
        if (!isAccessible)
        {
            setForegroundColor(UIALookAndFeelHelper.currentThemeProperties().getBorderColor());
        }
    }

    public void setPrefix(String prefix)
    {
        mPrefix = prefix;
    }

    /**
     * The scaled value is both the margin and the x and y of the tile origin used by every paint
     * and border method.
     */
    public void setOffset(int offset)
    {
        mOffset = UIUtilities.scale(offset);
        mTileLocationX = mOffset;
        mTileLocationY = mOffset;
    }

    public void setShowRasterBorder(boolean showRasterBorder)
    {
        mShowRasterBorder = showRasterBorder;
    }

    private boolean isShowRasterBorder()
    {
        return mShowRasterBorder;
    }

    @Override
    protected AbstractDropTargetListener createDropTargetListener()
    {
        return new MyButtonDropTargetListener(getTransferHandlerAdapter());
    }

    /**
     * Keeps the created Swing button so the border, focus and glass pane code can reach it.
     */
    @Override
    protected Object createBasicObject(Object[] arguments)
    {
        mBasicButton = new MyJButton();
        return mBasicButton;
    }

    private class MyJButton extends UiaJButton
    {
        public MyJButton()
        {
            super("");
        }

        @Override
        protected void paintComponent(Graphics g)
        {
            // Tile size is the button size minus the margin on both sides; e.g. a 100×120 button
            // with an 8-pixel margin gives an 84×104 tile at (8, 8).
            mTileWidth = getWidth() - mOffset * 2;
            mTileHeight = getHeight() - mOffset * 2;
            // Falls back to the button background when no tile color is set or the tile is
            // inaccessible; the result is written back into the field, which paintText later reads
            // through getTileBackground.
            mTileBackground = mTileBackground == null || !isAccessible() ? getBackground() : mTileBackground;
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());

            if (isEmpty())
            {
                paintEmptyBackground(g);
            }
            else
            {
                paintTileBackground(g);
                paintTileContent(g);
            }
        }

        /**
         * The normal border is drawn only for non-empty tiles, and around the tile rectangle
         * instead of the whole button; the raster border uses the same rectangle for empty slots
         * too, as a rounded 1-pixel line.
         */
        @Override
        protected void paintBorder(Graphics g)
        {
            if (!isEmpty())
            {
                final Border border = getBorder();
                if (border != null)
                {
                    border.paintBorder(this, g, mTileLocationX, mTileLocationY, mTileWidth, mTileHeight);
                }
            }

            if (isShowRasterBorder())
            {
                final Color color = UIALookAndFeelHelper.currentThemeProperties().getDisabledDisabled();
                final Border border = new LineBorder(color, 1, true);
                if (border != null)
                {
                    border.paintBorder(this, g, mTileLocationX, mTileLocationY, mTileWidth, mTileHeight);
                }
            }
        }

        /**
         * Only the element state highlights an empty slot, because setIntersectionFocus never
         * gives an empty tile any other state.
         */
        private void paintEmptyBackground(Graphics g)
        {
            if (isIntersectionFocusInElement())
            {
                g.setColor(mFocusColor);
            }
            else
            {
                g.setColor(getBackground());
            }
            g.fillRect(mTileLocationX, mTileLocationY, mTileWidth, mTileHeight);
        }

        /**
         * Both the element and group states use the same focus fill; the border set by
         * setTileBorder is what tells them apart.
         */
        private void paintTileBackground(Graphics g)
        {
            if (isIntersectionFocusInGroup() || isIntersectionFocusInElement())
            {
                g.setColor(mFocusColor);
                g.fillRect(mTileLocationX, mTileLocationY, mTileWidth, mTileHeight);
            }
            else
            {
                g.setColor(mTileBackground);
                g.fillRect(mTileLocationX, mTileLocationY, mTileWidth, mTileHeight);
            }
        }

        private void paintTileContent(Graphics g)
        {
            paintIcon(g);
            paintLine(g);
            paintPrefix(g);
            paintText(g);
        }

        /**
         * The icon sits one inner offset plus one scaled pixel below and one inner offset to the
         * right of the tile origin; the looked-up icon is cast to ImageIcon to paint it.
         */
        private void paintIcon(Graphics g)
        {
            if (getIconID() != null)
            {
                final int x = mTileLocationX + mInnerOffset;
                final int y = mTileLocationY + mInnerOffset + UIUtilities.scale(1);
                final ImageIcon iconImage = (ImageIcon)(UIUtilities.getIconByID(getIconID()));
                iconImage.paintIcon(null, g, x, y);
            }
        }

        /**
         * Inaccessible tiles draw the line in the foreground color; with no line color set, no
         * line is drawn at all.
         */
        private void paintLine(Graphics g)
        {
            if (mLineColor != null)
            {
                g.setColor(isAccessible() ? mLineColor : getForeground());
                g.fillRect(mTileLocationX + mInnerOffset, mLinePositionY, mLineWidth, mLineHeight);
            }
        }

        /**
         * The prefix is right-aligned inside the tile: x = button width − margin − inner offset −
         * string width; e.g. 100 − 8 − 8 − 30 gives 54. A copy of the Graphics gets the larger
         * font so the caller's font is left as it was.
         */
        private void paintPrefix(Graphics g)
        {
            if (!StringUtil.isEmpty(mPrefix))
            {
                Graphics2D g2 = (Graphics2D)g.create();
                g2.setColor(getForeground());

                final ISharedThemeProperties.FontParameters fontTitleBig = UIALookAndFeelHelper.currentThemeProperties().getDefaultFontTitleBig();
                final Font currentFont = getFont().deriveFont(Font.PLAIN, fontTitleBig.getSize(UIALookAndFeelHelper.getScalingFactor()));
                g2.setFont(currentFont);
                final int width = g2.getFontMetrics().stringWidth(mPrefix);
                final int x = getWidth() - mOffset - mInnerOffset - width;
                SwingUtil.drawStringUnderlineCharAt(this, g2, mPrefix, -1, x, mPrefixPositionY);
                g2.dispose();
            }
        }

        /**
         * A throwaway JTextArea does the word wrapping and is painted through a translated copy of
         * the Graphics. Where scale(n) returns n, a 100-pixel button with margin 8 and inner
         * offset 8 gives text x 15 and width 70, or 66 for a group tile.
         */
        private void paintText(Graphics g)
        {
            if (!StringUtil.isEmpty(getText()))
            {
                final int textPositionX = mOffset + mInnerOffset - UIUtilities.scale(1);
                final int textAreaWidth;
                if (isGroup())
                    textAreaWidth = getWidth() - textPositionX * 2 - UIUtilities.scale(4);
                else
                    textAreaWidth = getWidth() - textPositionX * 2;
                final Rectangle bounds = new Rectangle(textPositionX, mTextPositionY, textAreaWidth, mTextHeight);
                final JTextArea textArea = new JTextArea(getText());
                textArea.setLineWrap(true);
                textArea.setWrapStyleWord(true);
                if (isIntersectionFocusInElement() || isIntersectionFocusInGroup())
                    textArea.setBackground(mFocusColor);
                else
                {
                    textArea.setBackground(getTileBackground());
                }
                textArea.setForeground(getForeground());
                textArea.setBounds(bounds);

                final Graphics2D g2 = (Graphics2D)g.create();
                // The area is laid out at its bounds but paints from its own origin, so the
                // translation is what puts the text at the intended position.
                g2.translate(textPositionX, mTextPositionY);
                textArea.paint(g2);
                g2.dispose();
            }
        }
    }

    private class MyButtonDropTargetListener extends ButtonDropTargetListener
    {
        final UITransferHandlerAdapter uiTransferHandlerAdapter;

        public MyButtonDropTargetListener(UITransferHandlerAdapter uiTransferHandlerAdapter)
        {
            super(uiTransferHandlerAdapter);
            this.uiTransferHandlerAdapter = uiTransferHandlerAdapter;
        }

        /**
         * On a non-empty tile, a pointer at or left of the tile's left edge (x ≤ margin) means
         * "insert before", and further right means inside; an empty slot is always inside.
         * Repainting on each update keeps the focus fill in step with the pointer.
         */
        @Override
        protected void updateInsertionLocation(Component component, Point dropLocation)
        {
            if (isEmpty() || dropLocation.getX() > mTileLocationX)
            {
                setIntersectionFocus();
            }
            else
            {
                setIntersectionFocusBefore();
            }
            getBasicButton().repaint();
        }

        /**
         * On drag exit or drop, the state goes back to NONE, which also resets the border and
         * hides the glass pane before the repaint.
         */
        @Override
        protected void restoreComponentState(Component component)
        {
            super.restoreComponentState(component);
            setNoIntersectionFocus();
            getBasicButton().repaint();
        }

        /**
         * The drop data carries the state in force at the moment of the drop, so a drop made after
         * hovering over 600 ms is reported as a group drop.
         */
        @Override
        protected IDnDData createDropData(DropTargetDropEvent dropTargetDropEvent)
        {
            return new DnDFavouriteTileData(UIAFavouriteTileButton.this, getTileId(), mIntersectionType.Nr);
        }

        /**
         * Accepts only if the superclass accepts and the dragged data is not a tile with this
         * tile's id; any failure reading the transfer data is logged and rejects the drag.
         */
        @Override
        protected boolean acceptOrReject(DropTargetDragEvent dropTargetDragEvent)
        {
            final boolean accept = super.acceptOrReject(dropTargetDragEvent);
            if (accept)
            {
                try
                {
                    final IDnDData transferData = (IDnDData)dropTargetDragEvent.getTransferable().getTransferData(DataFlavor.DRAG_FLAVOR);
                    return !isSame(transferData);
                }
                catch (Exception e)
                {
                    getLogger().warning("Unexpected error dragging favourite " + e.getMessage());
                }
            }
            return false;
        }

        /**
         * A drop of the same tile is ignored without completing the superclass drop; errors are
         * logged and the drop is likewise not passed on.
         */
        @Override
        public void drop(DropTargetDropEvent dropTargetDropEvent)
        {
            try
            {
                final IDnDData transferData = (IDnDData)dropTargetDropEvent.getTransferable().getTransferData(DataFlavor.DRAG_FLAVOR);
                if (!isSame(transferData))
                {
                    super.drop(dropTargetDropEvent);
                }
            }
            catch (Exception e)
            {
                getLogger().warning("Unexpected error dropping favourite " + e.getMessage());
            }
        }
    }

    /**
     * Only data of the favourite tile type can match; ids are compared with ObjectUtil.equals.
     */
    private boolean isSame(@Nonnull IDnDData transferData)
    {
        return transferData instanceof DnDFavouriteTileData && ObjectUtil.equals(((DnDFavouriteTileData)transferData).getTileId(), getTileId());
    }

    /**
     * Keeps the id as the original Comparable for isSame, while the superclass receives its string
     * form; toAnything adds the state number under "intersectionType".
     */
    public class DnDFavouriteTileData extends DnDButtonData
    {
        private int intersectionType;
        private Comparable tileId;

        public DnDFavouriteTileData(UIAFavouriteTileButton buttton, Comparable tileId, int intersectionType)
        {
            // A null tileId, as on an empty tile, is passed on as an empty string.
            super(buttton, tileId == null ? "" : tileId.toString());
            this.intersectionType = intersectionType;
            this.tileId = tileId;
        }

        @Override
        public Anything toAnything()
        {
            final Anything anything = super.toAnything();
            anything.put("intersectionType", intersectionType);
            return anything;
        }

        public Comparable getTileId()
        {
            return tileId;
        }
    }

    /**
     * Creates the logger on first use and reuses it afterwards.
     */
    private Logger getLogger()
    {
        if (mLogger == null)
        {
            mLogger = Logger.getLogger(UIAFavouriteTileButton.class.getSimpleName());
        }
        return mLogger;
    }

    @Override
    protected AbstractDragGestureListener createDragGestureListener(AbstractDragSourceListener dragSourceListener)
    {
        return new MyButtonDragGestureListener(dragSourceListener);
    }

    private class MyButtonDragGestureListener extends ButtonDragGestureListener
    {
        public MyButtonDragGestureListener(AbstractDragSourceListener dragSourceListener)
        {
            super(dragSourceListener);
        }

        /**
         * The drag image is a plain JButton that copies the basic button's colors and opacity and
         * is sized to the tile rectangle (button size minus twice the margin), not to the whole
         * button.
         */
        @Override
        protected DragImage createDragImage(Point dragOrigin)
        {
            return DnDUtilities.createDragImage(new Point(0, 0), new ButtonRendererIterator()
            {
                @Override
                protected Object calculateResult(Object argument)
                {
                    final UIButton.BasicButton basicButton = (UIButton.BasicButton)argument;
                    final JButton button = new JButton();
                    button.setBackground(basicButton.getBackground());
                    button.setForeground(basicButton.getForeground());
                    button.setOpaque(basicButton.isOpaque());
                    int width = basicButton.getWidth() - mOffset * 2;
                    int height = basicButton.getHeight() - mOffset * 2;
                    button.setSize(new Dimension(width, height));
                    return button;
                }
            });
        }

        /**
         * Built the same way as the drop data, so both sides exchange the tile id and a state
         * number.
         */
        @Override
        protected IDnDData createDragData()
        {
            return new DnDFavouriteTileData(UIAFavouriteTileButton.this, getTileId(), mIntersectionType.Nr);
        }
    }

    /**
     * The state is reset before setTileBorder runs, so the border color returns to the theme
     * border color rather than the group action color.
     */
    public void setNoIntersectionFocus()
    {
        mIntersectionType = IntersectionType.NONE;
        intersectionStartTime = 0;
        setTileBorder(mIsGroup, false);
        hideIntersectionGlassPane();
    }

    /**
     * Called on each drag-over update. The timer restarts only when coming from NONE or BEFORE and
     * keeps running while the pointer stays inside. For example, after entering at t=1000, an
     * update at 1400 gives ELEMENT and one at 1700 (700 > 600) gives GROUP. The glass pane is
     * hidden first because moving in from the left margin leaves the "before" state.
     */
    private void setIntersectionFocus()
    {
        hideIntersectionGlassPane();
        if (isEmpty())
        {
            mIntersectionType = IntersectionType.INTERSECTION_ELEMENT;
        }
        else
        {
            final boolean hasNewFocusInside = ObjectUtil.equals(mIntersectionType, IntersectionType.NONE) || ObjectUtil.equals(mIntersectionType, IntersectionType.INTERSECTION_BEFORE);

            if (hasNewFocusInside)
            {
                intersectionStartTime = System.currentTimeMillis();
            }
            // hovering over a tile long enough turns the drop into a group creation
            if (System.currentTimeMillis() - intersectionStartTime > INTERSECTION_CREATE_GROUP_TIME)
            {
                mIntersectionType = IntersectionType.INTERSECTION_GROUP;
            }
            else
            {
                mIntersectionType = IntersectionType.INTERSECTION_ELEMENT;
            }
            // The border takes group style when the hover has turned into a group or the tile
            // already is a group, and it always shows focus here.
            setTileBorder(isIntersectionFocusInGroup() || mIsGroup, true);
        }
    }

    /**
     * In the "before" state the border shows no focus and the glass pane marks the gap left of the
     * tile.
     */
    private void setIntersectionFocusBefore()
    {
        setTileBorder(mIsGroup, false);
        mIntersectionType = IntersectionType.INTERSECTION_BEFORE;
        showIntersectionGlassPane();
    }

    private boolean isIntersectionFocusBefore()
    {
        return ObjectUtil.equals(IntersectionType.INTERSECTION_BEFORE, mIntersectionType);
    }

    private boolean isIntersectionFocusInGroup()
    {
        return ObjectUtil.equals(IntersectionType.INTERSECTION_GROUP, mIntersectionType);
    }

    private boolean isIntersectionFocusInElement()
    {
        return ObjectUtil.equals(IntersectionType.INTERSECTION_ELEMENT, mIntersectionType);
    }

    /**
     * Does nothing for empty slots or when the border is not a TileBorder; the action color is
     * used only in the group state, so the order relative to setting mIntersectionType decides the
     * color.
     */
    private void setTileBorder(boolean showForGroup, boolean hasFocus)
    {
        if (isEmpty() || !(mBasicButton.getBorder() instanceof UIATileBorder.TileBorder))
        {
            return;
        }
        final UIATileBorder.TileBorder tileBorder = (UIATileBorder.TileBorder)mBasicButton.getBorder();
        tileBorder.setHasIntersectionFocus(hasFocus);
        tileBorder.setIsGroup(showForGroup);
        if (isIntersectionFocusInGroup())
        {
            tileBorder.setBorderColor(UIALookAndFeelHelper.currentThemeProperties().getColorAction());
        }
        else
        {
            tileBorder.setBorderColor(UIALookAndFeelHelper.currentThemeProperties().getBorderColor());
        }
    }

    /**
     * Installs this tile's glass pane only when a different pane is present, then shows it;
     * without a root pane container it does nothing.
     */
    public void showIntersectionGlassPane()
    {
        final RootPaneContainer rootPaneContainer = ComponentUtil.findRootPaneContainer(getBasicButton());
        if (rootPaneContainer == null)
        {
            return;
        }
        if (!rootPaneContainer.getGlassPane().equals(getDropGlassPane()))
        {
            rootPaneContainer.setGlassPane(getDropGlassPane());
        }
        rootPaneContainer.getGlassPane().setVisible(true);
    }

    /**
     * Hides the glass pane only if it is this tile's own pane, so a pane installed by anything
     * else is left alone.
     */
    private void hideIntersectionGlassPane()
    {
        final RootPaneContainer rootPaneContainer = ComponentUtil.findRootPaneContainer(getBasicButton());
        if (rootPaneContainer == null)
        {
            return;
        }
        if (rootPaneContainer.getGlassPane().equals(getDropGlassPane()))
        {
            rootPaneContainer.getGlassPane().setVisible(false);
        }

    }

    /**
     * Position is relative to the content pane. For example, button screen x 300, content pane x
     * 100 and margin 8 give xCoord 208, and the pane gets x 192 and width 16. That is a strip one
     * margin either side of the button's left edge, as tall as the button. The screen lookups need
     * the button to be showing inside a root pane container.
     */
    public FavouriteDropGlasPane getDropGlassPane()
    {
        if (mDropGlassPane == null)
        {
            final Point buttonLocationOnScreen = getBasicButton().getLocationOnScreen();
            final Point contentPaneLocationOnScreen = ComponentUtil.findRootPaneContainer(getBasicButton()).getContentPane().getLocationOnScreen();
            final int xCoord = (int)(buttonLocationOnScreen.getX() - contentPaneLocationOnScreen.getX()) + mOffset;
            final int yCoord = (int)(buttonLocationOnScreen.getY() - contentPaneLocationOnScreen.getY());

            final int offsetFromButtonLeftRightSide = mOffset * 2;
            mDropGlassPane = new FavouriteDropGlasPane(xCoord - offsetFromButtonLeftRightSide, yCoord, offsetFromButtonLeftRightSide, getBasicButton().getHeight(), mOffset);
        }
        return mDropGlassPane;
    }
}
