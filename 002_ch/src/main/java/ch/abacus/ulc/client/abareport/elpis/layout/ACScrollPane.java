/*
 * A scroll pane for the designer view that adds millimetre rulers along its top and left edges,
 * fills all four corners with the ruler background, and keeps the point under the mouse in place
 * while Ctrl plus wheel changes the zoom. The constructor wires the rulers, replaces the default
 * wheel listeners with one that either zooms or forwards to them, and follows zoom and selection
 * changes so that the ruler marks stay current. A restorer made on the first zoom tick is reused
 * for later ticks until a toolkit-wide listener, registered only while the pane is displayable,
 * sees Ctrl released or a window gaining focus. The rulers convert between pixels and millimetres
 * through the scaler, take their origin from the page content or from a container, and highlight
 * the extent of the current selection.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.node.NodeUtil;
import ch.abacus.abareport.shared.elpis.node.StubNode;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

class ACScrollPane extends JScrollPane {
    /**
     * Raw sizes in this group are scaled once through scaler.fromRaw when a ruler is built.
     */
    private static final int SIZE = 16;
    private static final int UNIT_LINE_LENGTH_FULL = 14;
    private static final int UNIT_LINE_LENGTH_HALF = 9;
    private static final int UNIT_LINE_LENGTH_FINE = 5;
    private static final Color RULER_BACKGROUND_COLOR = BaseColors.COLOR_PALE_GREY_TWO;
    private static final Color UNIT_COLOR = new Color(0x88949e);
    private static final Color UNIT_LITE_COLOR = new Color(0xb0bcc6);
    /**
     * The mark is painted after the ticks, so its alpha of 96 lets the ticks show through the
     * highlight.
     */
    private static final Color MARK_COLOR = BaseColors.alpha(BaseColors.COLOR_WATER_BLUE, 96);
    private final @Nonnull ACDesigner designer;
    /**
     * Non-null from the first Ctrl-wheel tick until eventListener clears it, so each tick of one
     * gesture scales around the same anchor.
     */
    private @Nullable Runnable changeLocationRestorer;
    private final HRuler hRuler;
    private final VRuler vRuler;
    /**
     * Container whose content origin the rulers count from; null means the page content origin.
     */
    private ACAbstractContainer zeroContainer;
    /**
     * While true, updateRuler drops its container argument, so the origin stays at the page.
     */
    private boolean zeroIsAlwaysRootContainer = true;

    public ACScrollPane(@Nonnull ACDesigner designer, @Nonnull Component view) {
        super(view);
        this.designer = designer;
        setBorder(null);
        getViewport().setBackground(RULER_BACKGROUND_COLOR);
        hRuler = new HRuler();
        vRuler = new VRuler();
        setColumnHeaderView(hRuler);
        setRowHeaderView(vRuler);
        setCorner(ScrollPaneConstants.UPPER_LEADING_CORNER, new Corner());
        setCorner(ScrollPaneConstants.LOWER_LEADING_CORNER, new Corner());
        setCorner(ScrollPaneConstants.UPPER_TRAILING_CORNER, new Corner());
        setCorner(ScrollPaneConstants.LOWER_TRAILING_CORNER, new Corner());
        // Besides the scroll increment this refreshes the selection marks, whose pixel positions
        // change with the zoom.
        updateIncrementUnit();
        designer.getScaler().addUserZoomChangedListener(this::updateIncrementUnit);
        // The default listeners are kept before removal so that wheel events without Ctrl can
        // still be forwarded to them and scroll as usual.
        MouseWheelListener[] defaultListeners = getMouseWheelListeners();
        for (MouseWheelListener defaultListener : defaultListeners) {
            removeMouseWheelListener(defaultListener);
        }
        addMouseWheelListener(e -> {
            if (ViewUtil.isCtrlDown(e)) {
                // During a marquee drag the zoom is ignored, but the event is still consumed
                // below.
                if (!designer.getOverlay().isMarquee()) {
                    Runnable changeLocationRestorer = this.changeLocationRestorer;
                    // Only the first tick captures the component under the mouse; later ticks
                    // reuse that restorer.
                    if (changeLocationRestorer == null) {
                        Point pointOnViewport = SwingUtilities.convertPoint(this, e.getX(), e.getY(), getViewport());
                        changeLocationRestorer = createChangeLocationRestorer(pointOnViewport);
                        this.changeLocationRestorer = changeLocationRestorer;
                    }
                    // The restorer can be null when nothing lies under the mouse or the component
                    // is outside the view pane; it runs only when updateUserZoom reports a change,
                    // with true passed for a negative wheel rotation.
                    if (changeLocationRestorer != null && designer.getScaler().updateUserZoom(e.getWheelRotation() < 0)) {
                        changeLocationRestorer.run();
                    }
                }
                // Consuming the event keeps a Ctrl-wheel from also scrolling any enclosing
                // component.
                e.consume();
            } else {
                for (MouseWheelListener listener : defaultListeners) {
                    listener.mouseWheelMoved(e);
                }
            }
        });
        designer.getSelectionHandler().addCurrentChangedListener((before, current) -> updateCurrentSelected());
    }

    /**
     * Clearing the restorer on release of the Ctrl/Command key or when a window gains focus makes
     * the next zoom gesture anchor at the new mouse position.
     */
    private AWTEventListener eventListener = event -> {
        if (changeLocationRestorer != null) {
            if (
                    (event.getID() == KeyEvent.KEY_RELEASED
                            && event instanceof KeyEvent
                            && ((KeyEvent)event).getKeyCode() == ViewUtil.VK_CTRL_COMMAND)
                            || event.getID() == WindowEvent.WINDOW_GAINED_FOCUS
                    ) {
                changeLocationRestorer = null;
            }
        }
    };
    
    @Override
    public void addNotify() {
        super.addNotify();
        // The toolkit-wide listener is added here and removed in removeNotify, so it is registered
        // only while the pane is displayable.
        Toolkit.getDefaultToolkit().addAWTEventListener(eventListener, AWTEvent.KEY_EVENT_MASK | AWTEvent.WINDOW_FOCUS_EVENT_MASK);
    }

    @Override
    public void removeNotify() {
        Toolkit.getDefaultToolkit().removeAWTEventListener(eventListener);
        super.removeNotify();
    }

    /**
     * Marks follow the current selection in view coordinates; when nothing directly selectable is
     * current, the sizes -1 and 0 make markBounds return null so no mark is drawn.
     */
    private void updateCurrentSelected() {
        ACComponent<? extends StubNode> current = designer.getSelectionHandler().getCurrent();
        if (ViewUtil.isDirectSelectable(current)) {
            Point point = SwingUtilities.convertPoint(current, 0, 0, getViewport().getView());
            updateRuler(ViewUtil.containerInstanceOf(current), point.x, point.y, current.getWidth(), current.getHeight());
        } else {
            updateRuler(null, 0, -1, 0, -1);
        }
    }

    /**
     * A full ruler repaint happens only when the origin container changes; mark changes repaint
     * just the old and new mark areas inside updateMark.
     */
    public void updateRuler(@Nullable ACAbstractContainer container, int markX, int markY, int markWidth, int markHeight) {
        if (zeroIsAlwaysRootContainer) {
            container = null;
        }
        if (!Objects.equals(zeroContainer, container)) {
            zeroContainer = container;
            hRuler.repaint();
            vRuler.repaint();
        }
        hRuler.updateMark(markX, markWidth);
        vRuler.updateMark(markY, markHeight);
    }

    /**
     * Recomputes the marks from the current selection, replacing any marks set by direct
     * updateRuler calls.
     */
    public void restoreRuler() {
        updateCurrentSelected();
    }

    /**
     * @param pointOnViewport Where viewport's point should be
     * @return restorer that keeps the component under the point in place after a size change, or null
     */
    public @Nullable Runnable createChangeLocationRestorer(@Nonnull Point pointOnViewport) {
        // The deepest component is the innermost one under the point; null means no component was
        // found there.
        Component component = SwingUtilities.getDeepestComponentAt(getViewport(), pointOnViewport.x, pointOnViewport.y);
        if (component != null) {
            return createChangeLocationRestorer(component, pointOnViewport);
        }
        return null;
    }

    /**
     * Anchors on the centre of the current selection; null when nothing is selected or that centre
     * is scrolled out of the visible area.
     */
    public @Nullable Runnable createChangeLocationRestorerCurrentSelected() {
        Rectangle viewRect = getViewport().getViewRect();
        ACComponent<? extends StubNode> current = designer.getSelectionHandler().getCurrent();
        if (current != null) {
            Rectangle rectangle = SwingUtilities.convertRectangle(current, SwingUtilities.getLocalBounds(current), getViewport().getView());
            Point center = new Point(rectangle.x + rectangle.width/2, rectangle.y + rectangle.height/2);
            if (viewRect.contains(center)) {
                Point pointOnViewport = SwingUtilities.convertPoint(getViewport().getView(), center, getViewport());
                return createChangeLocationRestorer(current, pointOnViewport);
            }
        }
        return null;
    }

    public @Nullable Runnable createChangeLocationRestorerLeftXCenterY() {
        Rectangle viewRect = getViewport().getViewRect();
        // restore x = 0, y = center
        Point pointOnViewport = new Point(0, viewRect.height / 2);
        return createChangeLocationRestorer(pointOnViewport);
    }

    /**
     * Records where the point lies inside the component and the current sizes; each run scales
     * that inner position by the component's size ratio and scrolls so the scaled point is back
     * under the same viewport point. Example: a component 200 px wide with the point at x 50 grows
     * to 400 px, so the point becomes x 100; if that maps to view pane x 700 and the viewport
     * point is x 300, the view position x becomes 400.
     */
    private Runnable createChangeLocationRestorer(@Nonnull Component component, @Nonnull Point pointOnViewport) {
        // The restorer needs the component's position in view pane coordinates, so components
        // outside the view pane yield null.
        if (!SwingUtilities.isDescendingFrom(component, getViewPane())) {
            return null;
        }
        final Point locationInViewPort = pointOnViewport;
        final Point locationInComponent = SwingUtilities.convertPoint(getViewport(), pointOnViewport.x, pointOnViewport.y, component);
        final Dimension previousComponentSize = component.getSize();
        final Dimension previousViewPaneSize = getViewPane().getSize();
        return () -> {
            Dimension newViewPaneSize = getViewPane().getSize();
            // If the view pane size has not changed yet, nothing scrolls and the stored sizes are
            // kept, so a later run still scales from the old size.
            if (!Objects.equals(newViewPaneSize, previousViewPaneSize)) {
                Dimension newComponentSize = component.getSize();
                // A zero previous width or height would divide by zero, so that axis falls back to
                // 0; locationInComponent is updated in place for the next run.
                locationInComponent.x = previousComponentSize.width != 0 ? (int) (1D * locationInComponent.x / previousComponentSize.width * newComponentSize.width) : 0;
                locationInComponent.y = previousComponentSize.height != 0 ? (int) (1D * locationInComponent.y / previousComponentSize.height * newComponentSize.height) : 0;
                Point newPointInViewPort = SwingUtilities.convertPoint(component, locationInComponent, getViewPane());
                // The view position cannot be negative, so near the top-left edge the point may
                // not land exactly back under the mouse.
                int x = Math.max(0, newPointInViewPort.x - locationInViewPort.x);
                int y = Math.max(0, newPointInViewPort.y - locationInViewPort.y);
                getViewport().setViewPosition(new Point(x, y));
                // Storing the new sizes makes the next run scale relative to this zoom step rather
                // than the first one.
                previousComponentSize.setSize(newComponentSize);
                previousViewPaneSize.setSize(newViewPaneSize);
            }
        };
    }

    /**
     * The increment stays 20 pixels at every zoom level.
     */
    private void updateIncrementUnit() {
        int increment = 20;
        getVerticalScrollBar().setUnitIncrement(increment);
        getHorizontalScrollBar().setUnitIncrement(increment);
        updateCurrentSelected();
    }

    private @Nonnull ACViewPane getViewPane() {
        return designer.getViewPane();
    }

    private @Nonnull Scaler getScaler() {
        return designer.getScaler();
    }

    /**
     * All metrics are computed once in the constructor from the scaler and font and are not
     * recalculated afterwards.
     */
    private abstract class AbstractRuler extends JComponent {
        protected final int size;
        protected final int unitLineFull;
        protected final int unitLineHalf;
        protected final int unitLineFine;
        protected final int fontAscent;
        protected final int fontDigitWidth;
        protected final int fontSpace;
        protected final int fineThreshold;
        protected int markStart = 0;
        /**
         * markSize -1 means no mark; markBounds only returns bounds for a positive size.
         */
        protected int markSize = -1;

        protected AbstractRuler() {
            setOpaque(true);
            Scaler scaler = getScaler();
            size = scaler.fromRaw(SIZE);
            unitLineFull = scaler.fromRaw(UNIT_LINE_LENGTH_FULL);
            unitLineHalf = scaler.fromRaw(UNIT_LINE_LENGTH_HALF);
            unitLineFine = scaler.fromRaw(UNIT_LINE_LENGTH_FINE);
            Font font = new Font(Font.SANS_SERIF, Font.PLAIN, scaler.fromRawFontSize(7));
            setFont(font);
            FontMetrics fontMetrics = getFontMetrics(font);
            fontAscent = fontMetrics.getAscent();
            fontDigitWidth = fontMetrics.stringWidth("0");
            fontSpace = scaler.fromRaw(2);
            // Width of one gap plus three digits; once 10 mm on screen is wider than this, rulers
            // draw every millimetre and label every centimetre, otherwise only 5 mm ticks and
            // every second centimetre label.
            fineThreshold = fontSpace + fontDigitWidth * 3;
            // The designer overlay shows guides only while the mouse is over a ruler.
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    designer.getOverlay().setShowGuides(true);
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    designer.getOverlay().setShowGuides(false);
                }
            });
        }

        @Override
        public abstract Dimension getPreferredSize();

        protected abstract @Nullable Rectangle markBounds();

        /**
         * The old bounds are taken before the fields change and the new ones after, so both the
         * stale and the new highlight get repainted; unchanged values cause no repaint.
         */
        protected void updateMark(int markStart, int markSize) {
            if (this.markStart != markStart || this.markSize != markSize) {
                Rectangle markBounds = markBounds();
                this.markStart = markStart;
                this.markSize = markSize;
                if (markBounds != null) {
                    repaint(markBounds);
                }
                markBounds = markBounds();
                if (markBounds != null) {
                    repaint(markBounds);
                }
            }
        }

        protected abstract void paintRuler(@Nonnull Graphics2D g, @Nonnull Rectangle clipBounds);

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D graphics2D = (Graphics2D) g;
            designer.applyDesktopHints(graphics2D);
            // Only the clip area is filled; the mark is painted last so it lies over the ticks.
            Rectangle clipBounds = g.getClipBounds();
            graphics2D.setColor(RULER_BACKGROUND_COLOR);
            graphics2D.fill(clipBounds);
            paintRuler(graphics2D, clipBounds);
            Rectangle markBounds = markBounds();
            if (markBounds != null) {
                graphics2D.setColor(MARK_COLOR);
                graphics2D.fill(markBounds);
            }
        }
    }

    private class HRuler extends AbstractRuler {
        @Override
        public Dimension getPreferredSize() {
            // The width follows the view pane so the column header scrolls in step with the view.
            return new Dimension(getViewPane().getWidth(), size);
        }

        @Override
        protected @Nullable Rectangle markBounds() {
            // The mark is a strip of fine-tick height along the top edge.
            return markSize > 0 ? new Rectangle(markStart, 0, markSize, unitLineFine) : null;
        }

        @Override
        protected void paintRuler(@Nonnull Graphics2D g, @Nonnull Rectangle clipBounds) {
            Scaler scaler = getScaler();
            ACViewPane viewPane = getViewPane();
            // fromMM(10.0) is the on-screen width of one centimetre, compared with fineThreshold
            // to choose the detail level.
            boolean fine = scaler.fromMM(10.0) > fineThreshold;
            int space = viewPane.getLeftSpace();
            double contentSizeMM;
            double zeroMM;
            if (zeroContainer == null) {
                contentSizeMM = viewPane.pageContentWidth();
                zeroMM = viewPane.zeroMargin();
            } else {
                // A section container uses the page content width instead of its node width.
                double widthMM = zeroContainer instanceof ACSection.ACSectionContainer ? viewPane.pageContentWidth() : zeroContainer.getNode().getWidth();
                contentSizeMM = widthMM - zeroContainer.getNode().getPaddingLeft() - zeroContainer.getNode().getPaddingRight();
                // The origin is the absolute position where the container's children start,
                // shifted by the page zero margin.
                zeroMM = NodeUtil.getAbsoluteLocationForChildren(zeroContainer.getNode()).x + viewPane.zeroMargin();
            }
            int contentWidth = (int) Math.round(contentSizeMM);
            // pos is the millimetre offset from the origin at the clip's left edge and may be
            // negative. Example: with space 20, zeroMM 10, clip x 120 and a scaler giving 4 px per
            // mm, toMM(100) is 25, so pos starts at 15 and its tick lands at x 20 + fromMM(25) =
            // 120.
            int pos = (int) Math.round(scaler.toMM(clipBounds.x-space)-zeroMM);
            int max = clipBounds.x + clipBounds.width;
            int x;
            while ((x = space + scaler.fromMM(zeroMM + pos)) < max) {
                // Java's remainder keeps the sign of pos, so -10 and -20 still get full ticks and
                // labels such as -1 and -2; positions outside the content range use the lighter
                // colour.
                if (pos%10 == 0) {
                    g.setColor(pos >= 0 && pos < contentWidth ? UNIT_COLOR : UNIT_LITE_COLOR);
                    g.drawLine(x, 0, x, unitLineFull-1);
                    if (fine || pos%20 == 0) {
                        String text = String.valueOf(pos/10);
                        g.drawString(text, x + fontSpace, unitLineFull);
                    }
                } else if (pos%5 == 0) {
                    g.setColor(pos >= 0 && pos < contentWidth ? UNIT_COLOR : UNIT_LITE_COLOR);
                    g.drawLine(x, 0, x, (fine ? unitLineHalf : unitLineFine)-1);
                } else if (fine) {
                    g.setColor(UNIT_LITE_COLOR);
                    g.drawLine(x, 0, x, unitLineFine-1);
                }
                pos++;
            }
            // For each guide position a line fills the lower part of the ruler, and the two pixels
            // just below the fine-tick strip are painted in the background colour.
            viewPane.paintGuides(true, g, x1 -> {
                g.drawLine(x1, unitLineFine+2, x1, size-1);
                g.setColor(RULER_BACKGROUND_COLOR);
                g.drawLine(x1, unitLineFine, x1, unitLineFine+1);
            });
        }
    }

    private class VRuler extends AbstractRuler {
        @Override
        public Dimension getPreferredSize() {
            return new Dimension(size, getViewPane().getHeight());
        }

        @Override
        protected @Nullable Rectangle markBounds() {
            // The vertical mark is a strip along the left edge, one pixel narrower than a fine
            // tick.
            return markSize > 0 ? new Rectangle(0, markStart, unitLineFine-1, markSize) : null;
        }

        @Override
        protected void paintRuler(@Nonnull Graphics2D g, @Nonnull Rectangle clipBounds) {
            Scaler scaler = getScaler();
            ACViewPane viewPane = getViewPane();
            // TODO: paint guides
            boolean fine = scaler.fromMM(10.0) > fineThreshold;
            // Each visible section is counted separately from its own content top, except the
            // section holding the origin container, which counts from that container.
            for (ACSection section : viewPane.getVisibleSections()) {
                ACSection.ACSectionContainer sectionContainer = section.getSectionContainer();
                int space = section.getY() + sectionContainer.getY();
                double contentWidthMM;
                double zeroMM;
                if (zeroContainer == null || !sectionContainer.equals(zeroContainer.getSectionContainer())) {
                    contentWidthMM = sectionContainer.getNode().getHeight() - sectionContainer.getNode().getPaddingTop() - sectionContainer.getNode().getPaddingBottom();
                    zeroMM = sectionContainer.getNode().getPaddingTop();
                } else {
                    contentWidthMM = zeroContainer.getNode().getHeight() - zeroContainer.getNode().getPaddingTop() - zeroContainer.getNode().getPaddingBottom();
                    zeroMM = NodeUtil.getAbsoluteLocationForChildren(zeroContainer.getNode()).y;
                }
                int contentWidth = (int) Math.round(contentWidthMM);
                // pos is clamped to -zeroMM so ticks start no higher than the section container's
                // top. Example: with zeroMM 5 and a clip above the section, pos starts at -5,
                // which maps to y = space.
                int pos = (int) Math.max(Math.round(scaler.toMM(clipBounds.y-space)-zeroMM), Math.round(-zeroMM));
                // Stopping at the section's bottom keeps one section's ticks from running into the
                // next.
                int max = Math.min(clipBounds.y + clipBounds.height, section.getY() + section.getHeight());
                int y;
                while ((y = space + scaler.fromMM(zeroMM + pos)) < max) {
                    if (pos % 10 == 0) {
                        g.setColor(pos >= 0 && pos < contentWidth ? UNIT_COLOR : UNIT_LITE_COLOR);
                        g.drawLine(0, y, unitLineFull - 1, y);
                        if (fine || pos % 20 == 0) {
                            String text = String.valueOf(pos / 10);
                            // Labels are right-aligned to the end of the full tick using the width
                            // of a zero per character, with the baseline one ascent below so the
                            // text hangs under its tick.
                            g.drawString(text, unitLineFull - fontDigitWidth * text.length(), y + fontAscent);
                        }
                    } else if (pos % 5 == 0) {
                        g.setColor(pos >= 0 && pos < contentWidth ? UNIT_COLOR : UNIT_LITE_COLOR);
                        g.drawLine(0, y, (fine ? unitLineHalf : unitLineFine)-1, y);
                    } else if (fine) {
                        g.setColor(UNIT_LITE_COLOR);
                        g.drawLine(0, y, unitLineFine - 1, y);
                    }
                    pos++;
                }
            }
        }
    }

    /**
     * Fills the scroll pane corners with the ruler background so they match the rulers beside
     * them.
     */
    private static class Corner extends JComponent {
        public Corner() {
            setOpaque(true);
        }

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D graphics2D = (Graphics2D) g;
            Rectangle clipBounds = g.getClipBounds();
            graphics2D.setColor(RULER_BACKGROUND_COLOR);
            graphics2D.fill(clipBounds);
        }
    }
}
