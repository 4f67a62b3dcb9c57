package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.DoubleMath;
import ch.abacus.abareport.shared.elpis.node.NodeLayout;
import ch.abacus.abareport.shared.elpis.node.NodeUtil;
import ch.abacus.abareport.shared.elpis.node.StubLineNode;
import ch.abacus.abareport.shared.elpis.node.StubNode;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.SwingUtilities;

/**
 * Container type used to keep the origin drag handle and all elements that are dragged along with it. The drag
 * operation uses instances of this class to keep the state of the elements being dragged while they are moved or
 * resized over the potential drop targets.
 *
 *<h2>Move operation</h2>
 * Items are moved either into a line container via {@link #move(ACAbstractContainer, int, double)} or into any other
 * container via {@link #move(ACAbstractContainer, double, double, Item)}.
 *<h2>Size operation</h2>
 * Items are resized via {@link #size(Item, NodeUtil.Location, NodeUtil.Location, Edge, SizeMode)}; the edge used for
 * each item is the best fitting one of the edges it supports (see {@link #transformSupportedEdge(Edge, Set)}).
 */
class DragContainer {

    /**
     * Decides how the main handle's geometry is passed on to the other items in size(); each mode
     * is handled there.
     */
    enum SizeMode {
        /** default op: add delta instead setting the absolute locations */
        RELATIVE,
        /** all items will get the same dimensions as the passed dimension */
        EQUAL,
        /** all items will be positioned such to have their corresponding edges on the absolutely same x-location */
        ABSOLUTE
    }

    /**
     * size() receives its mode from the caller, so this value takes effect only where callers pass
     * it.
     */
    static final SizeMode DEFAULT_SIZE_MODE = SizeMode.RELATIVE;

    /** minimum resize size in mm */
    private static final double MIN_RESIZE_MM = 1;

    /** Main designer managing this drag container */
    @Nonnull
    private final ACDesigner designer;

    /** parent of all items */
    @Nonnull
    final ACAbstractContainer container;

    /** all items dragged along with main source drag item */
    @Nonnull
    List<Item> items = new ArrayList<Item>();

    public DragContainer(@Nonnull ACDesigner designer, @Nonnull ACAbstractContainer container) {
        this.designer = designer;
        this.container = container;
    }

    /**
     * Move all items to the new location. All items are assumed to move inside the existing container; the offset line
     * index will be applied to all items, be they moving up/down, left/right/whatever.
     *
     * @param dropContainer drop container for the items dragged within this container
     * @param offsetLineIndex offset index for the list of lines within the drop container
     * @param offsetX offset in terms of x
     */
    public void move(@Nonnull ACAbstractContainer dropContainer, int offsetLineIndex, double offsetX) {
        // Only line containers reach this path: each item lands on a line and takes its y from
        // that line's alignment, not from a vertical offset.
        assert dropContainer.isLineContainer();

        // Clamping shifts the whole group by the same amount, so the line gaps between items are
        // kept.
        offsetLineIndex = minMaxOffsetLineIndex(dropContainer, offsetLineIndex);

        // MIN_VALUE means the group spans more lines than the drop container holds; an unclamped
        // index like that would make getComponent fail below.
        assert offsetLineIndex != Integer.MIN_VALUE;

        for (Item item : items) {
            // move from the current index
            int newLineIndex = item.lineIndex + offsetLineIndex;
            Component line = dropContainer.getComponent(newLineIndex);
            item.dropTarget = (ACComponent<?>)line;
            // The x offset is still clamped per item, so items near a bound can lose their
            // relative spacing horizontally.
            item.dropX = minMaxX(dropContainer, item.component, item.component.getNode().getX() + offsetX);
            item.dropY = NodeLayout.getAlignedY((StubLineNode)item.dropTarget.getNode(), item.component.getNode());
            item.dropWidth = item.component.getNode().getWidth();
            item.dropHeight = item.component.getNode().getHeight();
        }

        updateViewLocations();
    }

    /**
     * Calculate min/max for the offset line index so that all items will actually end up inside of the new container.
     *
     * @param dropContainer new container all components are transferred into
     * @param offsetLineIndex offset index for the list of lines within the drop container
     * @return max line indent value (0 - not moved, 1 - move one line down...), or MIN_VALUE if the drop container is
     *         not able to swallow all components, even if they are taken all from top and packed to the bottom end of
     *         the new section
     */
    int minMaxOffsetLineIndex(@Nonnull ACAbstractContainer dropContainer, int offsetLineIndex) {
        // Reads the first and last entries as the lowest and highest line index, so items must be
        // in ascending line order. An empty list throws here.
        int firstIndex = items.get(0).lineIndex;
        int lastIndex = items.get(items.size() - 1).lineIndex;
        int size = dropContainer.getComponentCount();

        // Example: first index 2, last 4 and 6 lines. An offset of -3 gives -2, moving the top
        // item to line 0. An offset of 3 gives 1, moving the bottom item to line 5.
        if (lastIndex - firstIndex > size - 1) {
            // too much components, will not fit into the drop section
            return Integer.MIN_VALUE;
        }

        if (firstIndex + offsetLineIndex < 0) {
            // avoid decreasing the line index of the first element below zero
            return -firstIndex;
        }

        if (lastIndex + offsetLineIndex >= size - 1) {
            // avoid increasing the line index of the last element over the max
            return size - lastIndex - 1;
        }

        // it fits
        return offsetLineIndex;
    }

    /**
     * Ensures that object is always inside the horizontal boundaries of the node. Section containers are limited to
     * the left by the zero margin of the view pane only.
     *
     * @param dropContainer container to move the element inside of
     * @param component component being moved
     * @param x x value to validate
     * @return value not below the left bound and not above parent bounds
     */
    protected static double minMaxX(@Nonnull ACAbstractContainer dropContainer,
                                    @Nonnull ACComponent<? extends StubNode> component,
                                    double x) {
        double minX;
        double maxX;

        // Sections may extend left into the zero margin of the view pane and have no right bound.
        if (dropContainer instanceof ACSection.ACSectionContainer) {
            ACViewPane viewPane = dropContainer.getDesigner().getViewPane();
            minX = -viewPane.zeroMargin();
            maxX = Long.MAX_VALUE;
        } else {
            // The left bound is the negated padding, so an item may sit over the container's
            // padding. The right bound keeps the item's full width inside.
            minX = -dropContainer.getNode().getPaddingLeft();
            maxX = dropContainer.getNode().getWidth() - component.getNode().getWidth();
        }

        return DoubleMath.between(x, minX, maxX);
    }

    protected static double minMaxY(@Nonnull ACAbstractContainer dropContainer,
                                    @Nonnull ACComponent<? extends StubNode> component,
                                    double y) {
        // Same rule as minMaxX for non-section containers, applied vertically.
        double minY = -dropContainer.getNode().getPaddingTop();
        double maxY = dropContainer.getNode().getHeight() - component.getNode().getHeight();
        return DoubleMath.between(y, minY, maxY);
    }

    /**
     * Move all items to the new location inside a container that is not a line container.
     *
     * @param dropContainer drop container for the items dragged within this container
     * @param offsetX offset in terms of x
     * @param offsetY offset in terms of y
     * @param mainItem main element whose line y location is used as reference
     */
    public void move(@Nonnull ACAbstractContainer dropContainer,
                     double offsetX,
                     double offsetY,
                     @Nonnull Item mainItem) {
        assert !dropContainer.isLineContainer();

        // The main item is the reference. If it is not in the list, no line y is subtracted.
        double offsetLineY = items.contains(mainItem) ? lineY(mainItem) : 0;

        for (Item item : items) {
            item.dropTarget = dropContainer;
            item.dropX = minMaxX(dropContainer, item.component, item.component.getNode().getX() + offsetX);

            // if the component started at line parent with negative y, then the achieved line parent y must be
            // subtracted
            item.dropY = minMaxY(dropContainer,
                                 item.component,
                                 item.component.getNode().getY() + offsetY + lineY(item) - offsetLineY);
            item.dropWidth = item.component.getNode().getWidth();
            item.dropHeight = item.component.getNode().getHeight();
            // Moving never leaves children behind, so no children offset is needed.
            item.dropChildrenOffsetX = 0;
            item.dropChildrenOffsetY = 0;
        }

        updateViewLocations();
    }

    /**
     * @param item source item for which the y location shall be calculated
     * @return y location of parent, if available and if it is a line, or 0
     */
    private double lineY(@Nonnull Item item) {
        // Outside a line container, or with a line index out of range, the y contribution is 0.
        if (container.isLineContainer()
                && item.lineIndex >= 0
                && item.lineIndex < container.getComponentCount()) {
            Component component = container.getComponent(item.lineIndex);
            if (component instanceof ACLine) {
                return NodeUtil.getAbsoluteLocationForChildren(((ACLine)component).getNode()).y;
            }
        }
        return 0;
    }

    /** Resize edges that are allowed in the absolute mode */
    //@formatter:off
    static final Set<Edge> ABSOLUTE_SUPPORTED_MODE = Collections.unmodifiableSet(
        EnumSet.of(
                              Edge.W,
                              Edge.E
        )
    );
    //@formatter:on

    /**
     * Resize all items using absolute values of location, dimension and the effective edge.
     *
     * @param mainItem main element whose size is copied on all others as resize goes on
     * @param location location of main drag handle
     * @param dimension dimension of main drag handle
     * @param edge edge on which to drop the squeeze handle
     * @param sizeMode squeeze mode defining which geometry attributes are used as base
     */
    public void size(@Nonnull Item mainItem,
                     @Nonnull NodeUtil.Location location,
                     @Nonnull NodeUtil.Location dimension,
                     @Nonnull Edge edge,
                     @Nonnull SizeMode sizeMode) {

        NodeUtil.Location itemLocation = new NodeUtil.Location();
        NodeUtil.Location itemDimension = new NodeUtil.Location();

        for (Item item : items) {
            itemLocation.x = item.component.getNode().getX();
            itemLocation.y = item.component.getNode().getY();
            itemDimension.x = item.component.getNode().getWidth();
            itemDimension.y = item.component.getNode().getHeight();

            // target resize edge to take into account during resize
            Edge itemEdge = transformSupportedEdge(edge, item.component.resizeEdges());
            if (itemEdge != null) {
                double offsetX = 0;
                double offsetY = 0;

                switch (sizeMode) {
                case ABSOLUTE:
                    // take into account the size mode absolute: item positions with reference to the
                    // parent's coordinate system
                    StubNode mainParent = mainItem.component.getNode().getParent();
                    StubNode itemParent = item.component.getNode().getParent();
                    if (mainParent != null && itemParent != null) {
                        // Both parents are compared in absolute coordinates, so items in different
                        // containers can line up.
                        NodeUtil.Location mainAbsoluteLocationForChildren = NodeUtil.getAbsoluteLocationForChildren(mainParent);
                        NodeUtil.Location itemAbsoluteLocationForChildren = NodeUtil.getAbsoluteLocationForChildren(itemParent);

                        if (edge == Edge.W) {
                            // Example: item left at absolute 30 and main left at 25 gives 5. The
                            // west negation below turns it into -5, so x moves to 25 and the width
                            // grows by 5. This uses the handle's edge, not itemEdge.
                            offsetX = itemAbsoluteLocationForChildren.x + itemLocation.x
                                - (mainAbsoluteLocationForChildren.x + location.x);
                        } else if (edge == Edge.E) {
                            // Example: item right at 50 and main right at 55 gives 5, which widens
                            // the item so its right edge reaches 55.
                            offsetX = -((itemAbsoluteLocationForChildren.x + itemLocation.x + itemDimension.x)
                                - (mainAbsoluteLocationForChildren.x + location.x + dimension.x));
                        }
                    }
                    break;

                case RELATIVE:
                    // Every item grows by the main item's change. Example: main width 20 dragged
                    // to 25 gives +5 for each item.
                    offsetX = dimension.x - mainItem.component.getNode().getWidth();
                    offsetY = dimension.y - mainItem.component.getNode().getHeight();
                    break;

                case EQUAL:
                    // apply the absolute target resize size on all items
                    offsetX = dimension.x - itemDimension.x;
                    offsetY = dimension.y - itemDimension.y;
                    break;

                default:
                    // nothing to do
                }

                // For west and north edges a growing dimension means moving the origin back, so
                // the sign is flipped before addOffsets subtracts it.
                if (edge == Edge.NW || edge == Edge.W || edge == Edge.SW) {
                    offsetX = -offsetX;
                }
                if (edge == Edge.NW || edge == Edge.N || edge == Edge.NE) {
                    offsetY = -offsetY;
                }

                addOffsets(itemLocation, itemDimension, offsetX, offsetY, itemEdge);
            }

            item.dropTarget = item.component.getParentComponent();
            item.dropX = itemLocation.x;
            item.dropY = itemLocation.y;
            item.dropWidth = itemDimension.x;
            item.dropHeight = itemDimension.y;

            // even when sized, element can still take some children with it; the target place
            // for the children-related offsets must be calculated as well
            item.dropChildrenOffsetX = item.component.getNode().getX() - item.dropX;
            item.dropChildrenOffsetY = item.component.getNode().getY() - item.dropY;
        }

        updateViewLocations();
    }

    /** @return the best fitting edge from the <code>supported</code> set for the <code>edge</code> passed, or null */
    @Nullable
    static Edge transformSupportedEdge(@Nonnull Edge edge, @Nullable Set<Edge> supported) {
        // Corner edges fall back to west or east before north or south, so a corner on an item
        // that supports both kinds resizes horizontally.
        if (null != supported) {
            if (supported.contains(edge)) {
                // direct supported
                return edge;
            } else if ((edge == Edge.NW || edge == Edge.SW) && supported.contains(Edge.W)) {
                // left edge match: north-west chosen, but just being west supported
                // or left edge match: south-west chosen, but just being west supported
                return Edge.W;
            } else if ((edge == Edge.NE || edge == Edge.SE) && supported.contains(Edge.E)) {
                // right edge match: north-east chosen, but just being east supported
                // or right edge match: south-east chosen, but just being east supported
                return Edge.E;
            } else if ((edge == Edge.NW || edge == Edge.NE) && supported.contains(Edge.N)) {
                // top edge match: north-east chosen, but just being north supported
                // or top edge match: north-west chosen, but just being north supported
                return Edge.N;
            } else if ((edge == Edge.SW || edge == Edge.SE) && supported.contains(Edge.S)) {
                // bottom edge match: south-east chosen, but just being south supported
                // or bottom edge match: south-west chosen, but just being south supported
                return Edge.S;
            }
        }
        return null;
    }

    /**
     * Update view locations of the items using current drop target and drop location.
     */
    private void updateViewLocations() {
        Scaler scaler = designer.getScaler();

        for (Item item : items) {
            // The drop values are relative to the drop target's children area; the absolute
            // location turns them into section coordinates.
            NodeUtil.Location absoluteLocation = NodeUtil.getAbsoluteLocationForChildren(item.dropTarget.getNode());
            // shift by the zero margin of the view pane
            absoluteLocation.x += designer.getViewPane().zeroMargin();
            int x = scaler.fromMM(absoluteLocation.x + item.dropX);
            int y = scaler.fromMM(absoluteLocation.y + item.dropY);

            Point point = SwingUtilities.convertPoint(item.dropTarget.getSectionContainer(),
                                                      x,
                                                      y,
                                                      designer.getViewPane());

            item.x = point.x;
            item.y = point.y;

            // if there are non-zero children offsets, calculate the conversion for children offsets as well
            if (DoubleMath.isZero(item.dropChildrenOffsetX) && DoubleMath.isZero(item.dropChildrenOffsetY)) {
                item.childrenOffsetX = 0;
                item.childrenOffsetY = 0;
            } else {
                x = scaler.fromMM(absoluteLocation.x + item.dropX + item.dropChildrenOffsetX);
                y = scaler.fromMM(absoluteLocation.y + item.dropY + item.dropChildrenOffsetY);

                point = SwingUtilities.convertPoint(item.dropTarget.getSectionContainer(),
                                                    x,
                                                    y,
                                                    designer.getViewPane());

                item.childrenOffsetX = point.x - item.x;
                item.childrenOffsetY = point.y - item.y;
            }

            x = scaler.fromMM(absoluteLocation.x + item.dropX + item.dropWidth);
            y = scaler.fromMM(absoluteLocation.y + item.dropY + item.dropHeight);

            point = SwingUtilities.convertPoint(item.dropTarget.getSectionContainer(),
                                                x,
                                                y,
                                                designer.getViewPane());

            // The +1 counts both end pixels. A box whose far corner lands on the same pixel as its
            // origin is 1 pixel wide.
            item.width = point.x - item.x + 1;
            item.height = point.y - item.y + 1;
        }
    }

    @Nonnull
    public List<Item> getItems() {
        return items;
    }

    /**
     * @param location x, y location that will be adjusted with offsets taking resize edge into account
     * @param dimension width, height dimensions that will be adjusted with offsets taking resize edge into account
     * @param offsetX x offset for the <code>location</code> and <code>dimension</code>
     * @param offsetY y offset for the <code>location</code> and <code>dimension</code>
     * @param resizeEdge resize edge deciding which values are adjusted
     */
    static void addOffsets(@Nonnull NodeUtil.Location location,
                           @Nonnull NodeUtil.Location dimension,
                           double offsetX,
                           double offsetY,
                           @Nonnull Edge resizeEdge) {
        if (resizeEdge == Edge.NW || resizeEdge == Edge.W || resizeEdge == Edge.SW) {
            // move also item's x-location and reduce the width accordingly
            if (DoubleMath.test(dimension.x - offsetX, DoubleMath.LT, MIN_RESIZE_MM)) {
                offsetX = dimension.x - MIN_RESIZE_MM;
            }
            location.x += offsetX;
            dimension.x -= offsetX;
        } else if (resizeEdge == Edge.NE || resizeEdge == Edge.E || resizeEdge == Edge.SE) {
            // East edges keep x and change only the width, with the same minimum size.
            dimension.x += offsetX;

            if (DoubleMath.test(dimension.x, DoubleMath.LT, MIN_RESIZE_MM)) {
                dimension.x = MIN_RESIZE_MM;
            }
        }

        if (resizeEdge == Edge.NW || resizeEdge == Edge.N || resizeEdge == Edge.NE) {
            // move also item's y-location and reduce the height accordingly
            if (DoubleMath.test(dimension.y - offsetY, DoubleMath.LT, MIN_RESIZE_MM)) {
                offsetY = dimension.y - MIN_RESIZE_MM;
            }
            location.y += offsetY;
            dimension.y -= offsetY;
        } else if (resizeEdge == Edge.SW || resizeEdge == Edge.S || resizeEdge == Edge.SE) {
            dimension.y += offsetY;
            if (DoubleMath.test(dimension.y, DoubleMath.LT, MIN_RESIZE_MM)) {
                dimension.y = MIN_RESIZE_MM;
            }
        }
    }

    /**
     * Item kept in this drag container.
     */
    static class Item {
        @Nonnull
        public final ACComponent<? extends StubNode> component;
        @Nonnull
        private final NodeUtil.Location absoluteLocation;

        /** line index of the item */
        int lineIndex;

        /**
         * Set by move() or size(); read only after one of them has run.
         */
        private ACComponent<? extends StubNode> dropTarget;
        /** horizontal offset in mm of the item being dropped */
        private double dropX;
        /** vertical offset in mm of the item being dropped */
        private double dropY;
        /** horizontal dimension in mm of the item being dropped */
        private double dropWidth;
        /** vertical dimension in mm of the item being dropped */
        private double dropHeight;

        /** horizontal offset in mm of the item being dropped from its children */
        private double dropChildrenOffsetX;
        /** vertical offset in mm of the item being dropped from its children */
        private double dropChildrenOffsetY;

        /** temporary converted pixel values: bounds */
        int x;
        /** temporary converted pixel values: bounds */
        int y;
        /** temporary converted pixel values: bounds */
        int width;
        /** temporary converted pixel values: bounds */
        int height;

        /** temporary converted pixel values: children location for paint; relative to the dropped location */
        int childrenOffsetX;
        /** temporary converted pixel values: children location for paint; relative to the dropped location */
        int childrenOffsetY;

        /** how many pixels to grow */
        private int grow;

        Item(@Nonnull ACComponent<? extends StubNode> component, @Nonnull Scaler scaler) {
            this.component = component;
            // The absolute location is captured once, at creation, before any drag changes the
            // node.
            this.absoluteLocation = NodeUtil.getAbsoluteLocation(component.getNode());
            this.grow = 0;
        }

        void paintDragImage(@Nonnull Graphics2D g) {
            assert SwingUtilities.isEventDispatchThread();

            // The clip area is enlarged by grow on every side so drawing around the bounds stays
            // visible.
            Graphics2D g2 = (Graphics2D)g.create(x - grow, y - grow, width + 2 * grow, height + 2 * grow);
            try {
                // paint the component itself inside the grow margin
                if (grow > 0) {
                    // Shifting by grow puts the component's origin back at the item bounds inside
                    // the enlarged clip.
                    g2.translate(grow, grow);
                }

                component.paintDragImage(g2, width, height, childrenOffsetX, childrenOffsetY);
            } finally {
                g2.dispose();
            }
        }

        public ACComponent<? extends StubNode> getDropTarget() {
            // Only containers and lines are valid drop targets.
            assert dropTarget instanceof ACAbstractContainer || dropTarget instanceof ACLine;
            return dropTarget;
        }

        public double getDropX() {
            return dropX;
        }

        public double getDropY() {
            return dropY;
        }

        public double getDropWidth() {
            return dropWidth;
        }

        public double getDropHeight() {
            return dropHeight;
        }

        public double getDropChildrenOffsetX() {
            return dropChildrenOffsetX;
        }

        public double getDropChildrenOffsetY() {
            return dropChildrenOffsetY;
        }

        @Override
        public String toString() {
            return "Item{" + "component=" + component + ", lineIndex=" + lineIndex + '}';
        }
    }
}
