/*
 * Describes a link from one graph cell to another, identified by an edge ID and the two cell IDs,
 * with selection state, an optional icon and tooltip, and optional start and end points. The
 * points belong together: hasPosition reports true only when both exist, and the coordinate
 * getters rely on that. The nested Coder writes the fields in a fixed order and reads them back in
 * the same order into a fresh instance.
 */
package ch.abacus.ulc.shared.graph;

import ch.abacus.icons.IconID;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.awt.Point;
import java.io.IOException;

import javax.annotation.Nonnull;

/**
 * This objects represents the edge between two graph cells.
 */
public final class GraphCellEdge {

    // constructor data
    private int mEdgeID;
    private int mFromCellID;
    private int mToCellID;

    // mutable data
    private boolean mSelected;
    private IconID mIconID;
    private String mIconToolTipText;
    private Point mFrom;
    private Point mTo;

    public GraphCellEdge() {
    }

    public GraphCellEdge(int aEdgeID, int aFromCellID, int aToCellID) {
        mEdgeID = aEdgeID;
        mFromCellID = aFromCellID;
        mToCellID = aToCellID;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean aSelected) {
        mSelected = aSelected;
    }

    public IconID getIconID() {
        return mIconID;
    }

    public void setIconID(IconID aIconID) {
        mIconID = aIconID;
    }

    @Nonnull
    public String getIconToolTipText() {
        // Null is stored as an empty string, so the Coder's writeUTF always receives a value.
        if (null == mIconToolTipText) mIconToolTipText = "";
        return mIconToolTipText;
    }

    public void setIconToolTipText(String aIconToolTipText) {
        mIconToolTipText = aIconToolTipText;
    }

    public int getEdgeID() {
        return mEdgeID;
    }

    public void setEdgeID(int aEdgeID) {
        mEdgeID = aEdgeID;
    }

    public int getFromCellID() {
        return mFromCellID;
    }

    public void setFromCellID(int aFromCellID) {
        mFromCellID = aFromCellID;
    }

    public int getToCellID() {
        return mToCellID;
    }

    public void setToCellID(int aToCellID) {
        mToCellID = aToCellID;
    }

    public boolean hasPosition() {
        // Both points are needed; setting only one end still reports no position.
        return null != mFrom && null != mTo;
    }

    public void resetPosition() {
        mFrom = mTo = null;
    }

    /**
     * Precondition: hasPosition() is true, otherwise mFrom is null and this field access fails.
     */
    public int getFromX() {
        return mFrom.x;
    }

    public int getFromY() {
        return mFrom.y;
    }

    public void setFrom(int aX, int aY) {
        // Setting the same end again reuses its Point and overwrites the coordinates instead of
        // allocating a new one.
        mFrom = assertPosition(mFrom, aX, aY);
    }

    public int getToX() {
        return mTo.x;
    }

    public int getToY() {
        return mTo.y;
    }

    public void setTo(int aX, int aY) {
        mTo = assertPosition(mTo, aX, aY);
    }

    /**
     * Returns a new Point when aP is null; otherwise mutates aP in place and returns it.
     */
    private static Point assertPosition(Point aP, int aX, int aY) {
        if (null == aP) return new Point(aX, aY);
        aP.x = aX;
        aP.y = aY;
        return aP;
    }

    public static final class Coder implements IStreamCoder {
        @Override
        public String getPeerClassName() {
            return GraphCellEdge.class.getName();
        }

        @Override
        public void writeObject(IObjectOutputStream aOut, Object aObject) throws IOException {
            final GraphCellEdge e = (GraphCellEdge) aObject;
            aOut.writeInt(e.getEdgeID());
            aOut.writeBoolean(e.isSelected());
            aOut.writeObject(e.getIconID());
            aOut.writeUTF(e.getIconToolTipText());
            aOut.writeInt(e.getFromCellID());
            aOut.writeInt(e.getToCellID());

            // The flag tells the reader whether four coordinate ints follow, in the order from x,
            // from y, to x, to y.
            final boolean hasPos = e.hasPosition();
            aOut.writeBoolean(hasPos);
            if (hasPos) {
                aOut.writeInt(e.getFromX());
                aOut.writeInt(e.getFromY());
                aOut.writeInt(e.getToX());
                aOut.writeInt(e.getToY());
            }
        }

        @Override
        public Object readObject(IObjectInputStream aIn) throws IOException {
            final GraphCellEdge e = new GraphCellEdge();
            e.setEdgeID(aIn.readInt());
            e.setSelected(aIn.readBoolean());
            e.setIconID((IconID) aIn.readObject());
            e.setIconToolTipText(aIn.readUTF());
            e.setFromCellID(aIn.readInt());
            e.setToCellID(aIn.readInt());

            if (aIn.readBoolean()) {
                // Arguments are evaluated left to right, matching the write order; without the
                // flag both points stay null and hasPosition stays false.
                e.setFrom(aIn.readInt(), aIn.readInt());
                e.setTo(aIn.readInt(), aIn.readInt());
            }

            return e;
        }
    }

}
