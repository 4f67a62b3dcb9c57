/*
 * Describes the payload of a drag-and-drop gesture in the designer: callers paint it, feed it
 * pointer offsets and modifier or snap toggles, then apply it. transferableOf wraps one instance
 * as a Transferable that offers a single flavor and hands back that same object.
 * createFromIndependent delegates to DragDataNodeLocation, so callers get an instance through this
 * interface alone.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.node.StubNode;
import ch.abacus.java.annotation.Reviewed;

import java.awt.Graphics2D;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JComponent;

/**
 * Data object for the Drag&Drop operation.
 */
interface DragData {
    /** identifies that data as dragdata from that application */
    @Reviewed("CR-ABAVU-78")
    DataFlavor DATAFLAVOR = new DataFlavor(DragData.class, "abareport/dragdata");

    /** Paints the drag data */
    void paint(@Nonnull Graphics2D g2, @Nonnull JComponent target);

    /** Applies the drag offset */
    void updateMove(int offsetX, int offsetY);

    /** Update to current position of designer */
    void update();

    /** Apply offsets of current position */
    void apply();

    boolean setShiftMode(boolean shiftMode);

    boolean setCtrlMode(boolean ctrlMode);

    boolean setSnapToNodes(boolean snapToNodes);

    boolean setSnapToGrid(boolean snapToGrid);

    boolean isAxisLockX();

    boolean isAxisLockY();

    @Nullable
    InfoBox getInfoBox();

    @Nonnull
    ACDesigner getSource();

    // STATIC

    @Nonnull
    @SuppressWarnings("AnonymousInnerClassWithTooManyMethods")
    static Transferable transferableOf(@Nonnull final DragData dragData) {
        // The wrapper holds only the given reference, so every successful getTransferData call
        // returns that exact live object rather than a copy.
        return new Transferable() {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                // A new array is built on each call, so a caller that changes the returned array
                // does not affect later calls.
                return new DataFlavor[]{DATAFLAVOR};
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                // DATAFLAVOR is never null, so a null flavor compares unequal and yields false.
                return Objects.equals(flavor, DATAFLAVOR);
            }

            @Override
            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
                if (Objects.equals(flavor, DATAFLAVOR)) {
                    return dragData;
                }
                // Any flavor other than DATAFLAVOR, null included, ends here.
                throw new UnsupportedFlavorException(flavor);
            }
        };
    }

    @Nonnull
    static DragData createFromIndependent(@Nonnull ACDesigner designer,
                                          @Nonnull ACComponent<? extends StubNode> mainComponent,
                                          @Nonnull Set<ACComponent<? extends StubNode>> componentsToDrag) {
        return DragDataNodeLocation.createFromIndependent(designer, mainComponent, componentsToDrag);
    }
}
