/*
 * Implements rubber-band selection in the designer's view pane. start records the anchor point.
 * move grows a rectangle once the pointer leaves a small dead zone, and auto-scroll feeds its
 * points back through applyMove in the same way. When the dead zone is first left, a snapshot of
 * selectable components and their bounds in view-pane coordinates is taken. update tracks which
 * snapshot items the rectangle hits and repaints only what changed, while paintMarquee draws the
 * dashed frame and hands a preview selection to the caller. apply commits that preview to the
 * SelectionHandler, and stop (also used by abort) resets the shared state; Ctrl extends or trims
 * the existing selection and Shift lets containers be hit too.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.node.NodeUtil;
import ch.abacus.abareport.shared.elpis.node.StubNode;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

class OverlayMarquee {
    /**
     * Dead zone in pixels around the start point; until the pointer leaves it on either axis no
     * selection begins, so jitter during a click does not open a marquee.
     */
    private static final int HOTSPOT = 5;
    private static final BasicStroke MARQUEE_BORDER_STROKE =
            new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0f, new float[]{2f}, 0f);
    private static final Color MARQUEE_BORDER_COLOR = BaseColors.COLOR_WATER_BLUE;

    private int startX;
    private int startY;
    private int moveX;
    private int moveY;
    private boolean started;
    @Nullable
    private Collection<Item> selectable;
    @Nonnull
    private Collection<Item> intersects = new HashSet<>();
    private boolean additionalSelectionMode;
    private boolean withContainerMode;
    /**
     * True when the drag removes components from the selection; update decides it as soon as the
     * first item is hit.
     */
    private boolean removalMode;
    private final Rectangle rectangle = new Rectangle();
    @Nonnull
    private final ACDesigner designer;
    @Nonnull
    private final AutoScroll autoScroll;

    public OverlayMarquee(@Nonnull ACDesigner designer) {
        this.designer = designer;
        // Auto-scroll reports pointer positions back through applyMove, so scrolling during a drag
        // grows the rectangle just like a mouse move does.
        this.autoScroll = new AutoScroll(designer, point -> applyMove(point.x, point.y));
    }

    @Nonnull
    private Collection<ACComponent<? extends StubNode>> getIntersectComponents() {
        return !intersects.isEmpty() ? intersects.stream().map(item -> item.component).collect(Collectors.toSet()) : Collections.emptySet();
    }

    @Nullable
    private ACComponent<? extends StubNode> getUpperLeftFromIntersects() {
        // Picks the item whose top-left corner has the smallest x + y: a corner at (10,50) has sum
        // 60 and loses to (40,10) with sum 50. Ties go to whichever item the hash set yields
        // first, and the result is null when nothing is hit.
        int v = Integer.MAX_VALUE;
        ACComponent<? extends StubNode> component = null;
        for (Item item : intersects) {
            int v1 = item.rectangleInView.x + item.rectangleInView.y;
            if (v1 < v) {
                v = v1;
                component = item.component;
            }
        }
        return component;
    }

    public void paintMarquee(Graphics2D graphics2D, JComponent c, @Nonnull Consumer<Collection<ACComponent<? extends StubNode>>> paintSelectedConsumer) {
        if (selectable != null) {
            graphics2D.setStroke(MARQUEE_BORDER_STROKE);
            graphics2D.setColor(MARQUEE_BORDER_COLOR);
            // One less than width and height because drawRect covers width + 1 by height + 1
            // pixels.
            graphics2D.drawRect(rectangle.x, rectangle.y, rectangle.width - 1, rectangle.height - 1);
            Collection<ACComponent<? extends StubNode>> selected;
            // Builds only a preview: with Ctrl the hit components are added to or removed from a
            // copy of the current selection, otherwise they alone are shown selected; the real
            // selection is left untouched.
            if (additionalSelectionMode) {
                selected = new HashSet<>(designer.getSelectionHandler().getSelected());
                if (removalMode) {
                    selected.removeAll(getIntersectComponents());
                } else {
                    selected.addAll(getIntersectComponents());
                }
            } else {
                selected = getIntersectComponents();
            }
            paintSelectedConsumer.accept(selected);
        }
    }

    public void start(int x, int y) {
        // A second start while a drag is running is ignored, so the first anchor is kept.
        if (!started) {
            started = true;
            startX = x;
            startY = y;
            moveX = x;
            moveY = y;
            calculateRectangle();
        }
    }

    private void calculateRectangle() {
        // Normalises the rectangle to a positive size whichever way the pointer went: start
        // (100,100) and pointer (80,130) give x 80, y 100, width 20, height 30.
        rectangle.x = moveX > startX ? startX : moveX;
        rectangle.y = moveY > startY ? startY : moveY;
        rectangle.width = Math.abs(moveX - startX);
        rectangle.height = Math.abs(moveY - startY);
    }

    private boolean stop() {
        autoScroll.stop();
        // True only when the drag left the dead zone; a plain click returns false and causes no
        // repaint.
        boolean selected = started && selectable != null;
        // start ends
        started = false;

        // clear state
        selectable = null;
        intersects.clear();

        // repaint
        if (selected) {
            designer.getLayerComponent().repaint();
        }

        return selected;
    }

    public void abort() {
        stop();
    }

    /**
     * @return true if marquee was not canceled due to no user action
     */
    public boolean apply() {
        if (selectable != null) {
            // apply selection after
            SelectionHandler selectionHandler = designer.getSelectionHandler();
            if (additionalSelectionMode) {
                if (removalMode) {
                    selectionHandler.remove(getIntersectComponents());
                } else {
                    selectionHandler.add(getIntersectComponents());
                }
            } else {
                selectionHandler.set(getIntersectComponents());
            }
            ACComponent<? extends StubNode> current = selectionHandler.getCurrent();
            // If the current component is no longer selected, the upper-left hit component becomes
            // current, or nothing does in removal mode.
            if (!selectionHandler.getSelected().contains(current)) {
                selectionHandler.setCurrent(removalMode ? null : getUpperLeftFromIntersects());
            }
        }
        // stop also runs when nothing was selecting, so the started flag and auto-scroll are reset
        // in every case.
        return stop();
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isSelecting() {
        return selectable != null;
    }

    private void applyMove(int x, int y) {
        if (selectable == null) {
            // Still inside the dead zone, so neither the rectangle nor the snapshot changes yet.
            if (Math.abs(x - startX) <= HOTSPOT && Math.abs(y - startY) <= HOTSPOT) {
                return;
            }
            // The snapshot is taken once per drag; later moves only hit-test against it.
            selectable = buildMarqueeSelectables(designer.getViewPane());
            // In replace mode the preview leaves out the existing selection, so the layer
            // component is repainted to stop showing it.
            if (!additionalSelectionMode && !designer.getSelectionHandler().getSelected().isEmpty()) {
                designer.getLayerComponent().repaint();
            }
        }
        // The previous rectangle is kept so the area it covered is repainted as well.
        Rectangle old = new Rectangle(rectangle);
        moveX = x;
        moveY = y;
        calculateRectangle();
        update(old);
    }

    /**
     * Updates the items under the marquee and repaints the changed area.
     *
     * @param additionalRepaintRect rect to add to repaint call.
     */
    private void update(@Nullable Rectangle additionalRepaintRect) {
        assert selectable != null;

        // intersect
        Rectangle repaintRect = additionalRepaintRect != null ? rectangle.union(additionalRepaintRect) : rectangle;
        boolean wasEmpty = intersects.isEmpty();
        Collection<Item> oldItersects = intersects;
        intersects = new HashSet<>();
        for (Item item : selectable) {
            if ((withContainerMode || !(item.component instanceof ACContainer)) && item.rectangleInView.intersects(rectangle)) {
                // Removing an item from the old set marks it as still hit. Only newly hit items
                // add their bounds to the repaint area, and whatever stays in the old set has been
                // left. Items compare by identity, which works because the same snapshot instances
                // are reused.
                if (!oldItersects.remove(item)) {
                    repaintRect = repaintRect.union(item.rectangleInView);
                }
                intersects.add(item);
            }
        }

        // intersects removed
        for (Item item : oldItersects) {
            repaintRect = repaintRect.union(item.rectangleInView);
        }

        // Determine removal mode at the start of the drag and keep it stable for the whole drag
        if (wasEmpty && !intersects.isEmpty()) {
            // The drag removes components when the upper-left hit component is already selected.
            removalMode = designer.getSelectionHandler().getSelected().contains(getUpperLeftFromIntersects());
        }

        designer.getViewPane().repaint(repaintRect);
    }

    public void move(int x, int y) {
        if (started) {
            applyMove(x, y);
            if (selectable != null) {
                // Auto-scroll is only fed once real selection has begun.
                autoScroll.move(x, y);
            }
        }
    }

    public void updateModifiers(InputEvent inputEvent) {
        boolean ctrlMode = ViewUtil.isCtrlDown(inputEvent);
        // Ctrl switches between replacing and extending the selection; the layer is repainted
        // because the preview then changes which existing items appear selected.
        if (additionalSelectionMode != ctrlMode) {
            additionalSelectionMode = ctrlMode;
            if (started && selectable != null && !designer.getSelectionHandler().getSelected().isEmpty()) {
                // items shown selected will change
                designer.getLayerComponent().repaint();
            }
        }
        boolean shiftMode = inputEvent.isShiftDown();
        if (withContainerMode != shiftMode) {
            withContainerMode = shiftMode;
            if (started && selectable != null) {
                update(null); // selection might changed
            }
        }
    }

    @Nonnull
    private static Collection<Item> buildMarqueeSelectables(@Nonnull ACViewPane viewPane) {
        // section breadth walk for force walking order root->leafs within a section only
        Deque<ACComponent<? extends StubNode>> queue = new ArrayDeque<>();
        // Only visible sections seed the walk, each through its section container.
        int componentCount = viewPane.getComponentCount();
        for (int i = 0; i < componentCount; i++) {
            Component component = viewPane.getComponent(i);
            if (component instanceof ACSection && component.isVisible()) {
                queue.add(((ACSection) component).getSectionContainer());
            }
        }
        List<Item> items = new ArrayList<>();
        while (!queue.isEmpty()) {
            // pop takes from the head while children go to the tail, which gives breadth-first
            // order.
            ACComponent<? extends StubNode> component = queue.pop();
            // An invisible component is skipped together with its whole subtree.
            if (component.isVisible()) {
                // Permanent-children nodes are left out themselves, but their children are still
                // walked.
                if ((ViewUtil.isDirectSelectable(component) || component instanceof ACContainer)
                    && !NodeUtil.isPermanentChildrenNode(component.getNode())) {
                    Item item = new Item();
                    // Bounds are converted to view-pane coordinates once, so update can test them
                    // directly against the marquee rectangle.
                    item.rectangleInView = SwingUtilities.convertRectangle(component, SwingUtilities.getLocalBounds(component), viewPane);
                    item.component = component;

                    items.add(item);
                }
                queue.addAll(component.getChildren());
            }
        }
        return items;
    }

    /**
     * Pairs a component with its bounds in view-pane coordinates; equality is by identity.
     */
    private static class Item {
        public Rectangle rectangleInView;
        public ACComponent<? extends StubNode> component;
    }
}
