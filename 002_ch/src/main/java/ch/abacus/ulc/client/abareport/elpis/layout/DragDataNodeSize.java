/*
 * Resizes the selected nodes by dragging one edge or corner. Each update measures the pointer
 * offset from the drag start in millimetres, applies it to the main node's location and size for
 * the grabbed edge, snaps the result, and passes it to every drag container together with the
 * current size mode. Shift and ctrl switch from the default mode to an absolute or an equal mode.
 * Each switch rebuilds the info box text, while the axis-lock answers depend on the edge alone.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.node.NodeUtil;
import ch.abacus.abareport.shared.elpis.node.StubNode;

import java.awt.font.TextAttribute;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Drag data object created for resize operations on nodes in the {@link ACDesigner}.
 * Models data and allows drag update logic
 *
 */
class DragDataNodeSize extends DragDataNode {
    /**
     * Grabbed edge or corner, fixed for the whole drag. It decides which coordinates receive the
     * offsets and which axis counts as locked.
     */
    @Nonnull
    private final Edge edge;

    /**
     * At most one of ABSOLUTE or EQUAL is active, because each setter only enters its mode from
     * the default mode.
     */
    @Nonnull
    private DragContainer.SizeMode mode = DragContainer.DEFAULT_SIZE_MODE;

    private DragDataNodeSize(
        @Nonnull final ACDesigner designer, final int startX, final int startY,
        @Nonnull final ACComponent<? extends StubNode> mainComponent, @Nonnull final Set<ACComponent<? extends StubNode>> componentsToDrag,
        @Nonnull final Edge edge) {
        super(designer,
                startX, startY,
                false,
                mainComponent, componentsToDrag);
        this.edge = edge;

        // The info box is built once here and afterwards rebuilt only when a mode setter actually
        // changes the mode.
        updateDragInfoBox();
    }

    @Override
    protected boolean doUpdate() {
        Scaler scaler = this.designer.getScaler();
        // The offset is taken from the drag start, not from the previous event. For example, a
        // pointer 20 pixels right of the start gives the scaler's millimetre value for 20.
        double offsetX = scaler.toMM(this.moveX - this.startX);
        double offsetY = scaler.toMM(this.moveY - this.startY);

        // obtain new location
        StubNode node = this.mainItem.component.getNode();
        double x = node.getX();
        double y = node.getY();
        double w = node.getWidth();
        double h = node.getHeight();

        NodeUtil.Location location = new NodeUtil.Location(x, y);
        NodeUtil.Location dimension = new NodeUtil.Location(w, h);
        DragContainer.addOffsets(location, dimension, offsetX, offsetY, this.edge);

        // snap on mains' location and size
        this.snapItems.snapResize(this.mainItem, location, dimension, this.edge);

        // Local copies let the fallback below apply to this update only, so the field stays
        // ABSOLUTE and the next update tries the absolute mode again.
        Edge edge = this.edge;
        DragContainer.SizeMode mode = this.mode;
        if (mode == DragContainer.SizeMode.ABSOLUTE) { // in abs mode move main edge if available
            // A null result means the edge has no equivalent in the absolute-supported set, so
            // this update falls back to the default relative mode.
            Edge e = DragContainer.transformSupportedEdge(edge, DragContainer.ABSOLUTE_SUPPORTED_MODE);
            if (e != null) {
                edge = e;
            } else {
                mode = DragContainer.DEFAULT_SIZE_MODE; // fall back to relative
            }
        }
        for (DragContainer container : this.containers) {
            container.size(this.mainItem, location, dimension, edge, mode);
        }

        return true;
    }

    /**
     * Creates the text lines displayed in the information box during drag
     * operations.
     */
    private void updateDragInfoBox() {
        // When only a single node is dragged, no info box text is built.
        if (isSingleNodeDrag()) {
            return;
        }
        List<AttributedString> attributedStrings = new ArrayList<>();

        AttributedString attributedString = createDragInfoBoxString("shift: " + this.designer.getNls().getText("VERTIKAL_BUENDIG")); //$NON-NLS-1$
        attributedString.addAttribute(TextAttribute.FOREGROUND,
                (mode == DragContainer.SizeMode.ABSOLUTE ) ? InfoBox.INFO_BOX_COLOR_ON : InfoBox.INFO_BOX_COLOR_OFF);
        attributedStrings.add(attributedString);

        AttributedString ctrlAttributedString = createDragInfoBoxString("ctrl:  " + this.designer.getNls().getText("GLEICHE_GROESSE"));
        ctrlAttributedString.addAttribute(TextAttribute.FOREGROUND,
                (mode == DragContainer.SizeMode.EQUAL ) ? InfoBox.INFO_BOX_COLOR_ON : InfoBox.INFO_BOX_COLOR_OFF);
        attributedStrings.add(ctrlAttributedString);

        // write out
        this.dragInfoBox = new DragInfoBox(attributedStrings);
    }

    @Override
    public boolean setShiftMode(final boolean value) {
        // Shift enters ABSOLUTE only from the default mode, so pressing it while ctrl holds EQUAL
        // returns false and changes nothing. Releasing shift only acts while ABSOLUTE is set.
        if (mode == DragContainer.DEFAULT_SIZE_MODE && value) {
            mode = DragContainer.SizeMode.ABSOLUTE;
            updateDragInfoBox();
            return true;
        } else if (mode == DragContainer.SizeMode.ABSOLUTE && !value) {
            mode = DragContainer.DEFAULT_SIZE_MODE;
            updateDragInfoBox();
            return true;
        }
        return false;
    }

    @Override
    public boolean setCtrlMode(final boolean value) {
        // Same rule as shift: EQUAL is entered only from the default mode and left only by
        // releasing ctrl.
        if (mode == DragContainer.DEFAULT_SIZE_MODE && value) {
            mode = DragContainer.SizeMode.EQUAL;
            updateDragInfoBox();
            return true;
        } else if (mode == DragContainer.SizeMode.EQUAL && !value) {
            mode = DragContainer.DEFAULT_SIZE_MODE;
            updateDragInfoBox();
            return true;
        }
        return false;
    }

    @Override
    public boolean isAxisLockX() {
        // A north or south edge reports X as locked, and an east or west edge reports Y. Corners
        // lock neither axis.
        return this.edge == Edge.N || this.edge == Edge.S;
    }

    @Override
    public boolean isAxisLockY() {
        return this.edge == Edge.E || this.edge == Edge.W;
    }

    /**
     * Creates a drag data object for the selected items.
     */
    @Nonnull
    public static DragData createFromSelected(@Nonnull final ACDesigner designer, final int startX, final int startY, @Nonnull final Edge edge) {
        SelectionHandler selectionHandler = designer.getSelectionHandler();
        // Unlike a move, the selection is used as is, without mapping to draggable components or
        // removing nested children.
        Set<ACComponent<? extends StubNode>> componentsToDrag = new HashSet<>(selectionHandler.getSelected());

        ACComponent<? extends StubNode> mainComponent = selectionHandler.getCurrent();
        assert (mainComponent != null);

        return create(designer, startX, startY,
                mainComponent,
                componentsToDrag,
                edge);
    }


    @Nonnull
    private static DragData create(
        @Nonnull final ACDesigner designer, final int startX,
        final int startY, @Nonnull final ACComponent<? extends StubNode> mainComponent, @Nonnull Set<ACComponent<? extends StubNode>> componentsToDrag,
            @Nonnull final Edge edge) {
        // The main component must be part of the set. The assert flags a violation when assertions
        // are on; otherwise the set is copied and the main component added, leaving the caller's
        // set untouched.
        if (!componentsToDrag.contains(mainComponent)) {
            assert false;
            componentsToDrag = new HashSet<>(componentsToDrag);
            componentsToDrag.add(mainComponent);
        }
        return new DragDataNodeSize(designer, startX,
                startY,
                mainComponent, componentsToDrag,
                edge);
    }
}
