/*
 * Wraps a shared GraphCellEdge for the client, delegating ID, selection, endpoint cell IDs and
 * endpoint coordinates to it. Its icon is loaded on first request and cached. update copies
 * another edge's state in, but only for the same edge ID.
 */
package ch.abacus.ulc.client.graph;

import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.shared.graph.GraphCellEdge;

import javax.swing.Icon;

public final class ClientGraphCellEdge {

    private final GraphCellEdge mEdge;
    private Icon mIcon;

    public ClientGraphCellEdge(GraphCellEdge edge) {
        mEdge = edge;
    }
    
    public int getEdgeID() {
        return mEdge.getEdgeID();
    }
    
    public boolean hasIcon() {
        return null != mEdge.getIconID();
    }
    
    /**
     * Loaded through UIUtilities on first request and cached; null when the edge has no icon ID.
     */
    public Icon getIcon() {
        if (hasIcon() && null == mIcon) {
            mIcon = UIUtilities.getIconByID(mEdge.getIconID());
        }
        return mIcon;
    }
    
    /**
     * Requires the tooltip text to be non-null; a null value would throw NullPointerException
     * here.
     */
    public boolean hasIconToolTipText() {
        return !mEdge.getIconToolTipText().isEmpty();
    }

    public String getIconToolTipText() {
        return mEdge.getIconToolTipText();
    }

    public boolean isSelected() {
        return mEdge.isSelected();
    }
    
    public void setSelected(boolean value) {
        mEdge.setSelected(value);
    }

    public int getFromCellID() {
        return mEdge.getFromCellID();
    }
    
    public void setFromCellID(int value) {
        mEdge.setFromCellID(value);
    }
    
    public int getToCellID() {
        return mEdge.getToCellID();
    }
    
    public void setToCellID(int value) {
        mEdge.setToCellID(value);
    }    
    
    public boolean hasPosition() {
        return mEdge.hasPosition();
    }

    public void resetPosition() {
        mEdge.resetPosition();
    }
    
    public int getFromX() {
        return mEdge.getFromX();
    }
    
    public int getFromY() {
        return mEdge.getFromY();
    }
    
    public void setFrom(int x, int y) {
        mEdge.setFrom(x, y);
    }

    public int getToX() {
        return mEdge.getToX();
    }
    
    public int getToY() {
        return mEdge.getToY();
    }
    
    public void setTo(int x, int y) {
        mEdge.setTo(x, y);
    }
        
    /**
     * Throws IllegalStateException for a different edge ID, so an update can never turn one edge
     * into another.
     */
    public void update(GraphCellEdge edge) {
        if (mEdge.getEdgeID() != edge.getEdgeID())
            throw new IllegalStateException("illegal update");
        
        mEdge.setSelected(edge.isSelected());
        // A changed icon ID clears the cached icon so getIcon loads the new one.
        if (mEdge.getIconID() != edge.getIconID()) {
            mEdge.setIconID(edge.getIconID());
            mIcon = null;
        }
        mEdge.setIconToolTipText(edge.getIconToolTipText());
        
        mEdge.setFromCellID(edge.getFromCellID());
        mEdge.setToCellID(edge.getToCellID());

        // Coordinates are copied only when the incoming edge has a position; otherwise the local
        // position is reset, so no stale coordinates survive.
        if (edge.hasPosition()) {
            mEdge.setFrom(edge.getFromX(), edge.getFromY());
            mEdge.setTo(edge.getToX(), edge.getToY());
        } else {
            mEdge.resetPosition();
        }
    }
    
    @Override
    public boolean equals(Object o) {
        return this == o || (!(null == o || getClass() != o.getClass()) && mEdge.equals(((ClientGraphCellEdge)o).mEdge));
    }

    @Override
    public int hashCode() {
        return (mEdge != null ? mEdge.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "[ClientGraphCellEdge edge=" + mEdge + ", super=" + super.toString() + "]";
    }
             
}
