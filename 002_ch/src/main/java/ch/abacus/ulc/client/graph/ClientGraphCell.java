/*
 * Wraps a shared GraphCell for the client, delegating ID, rectangle, title, selection and
 * parent/child flags to it. It also keeps client wrappers of the cell's entities and a title icon
 * loaded on first request. update copies another GraphCell's state into the wrapped one, rebuilds
 * the entity wrappers and drops the cached icon when the icon ID changes. Equality and hash code
 * depend only on the wrapped cell.
 */
package ch.abacus.ulc.client.graph;

import ch.abacus.java.New;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.shared.graph.GraphCell;
import ch.abacus.ulc.shared.graph.GraphCellEntity;

import java.awt.Rectangle;
import java.util.List;

import javax.swing.Icon;

public final class ClientGraphCell  {
    private final GraphCell mCell;
    private List<ClientGraphCellEntity> mEntities;
    private Icon mTitleIcon;
    
    public ClientGraphCell(GraphCell cell) {
        mCell = cell;
        assertClientEntities();
    }

    /**
     * Builds a fresh wrapper list from the wrapped cell's current entities; a null entity list
     * stays null rather than becoming empty, and lists handed out earlier are not updated.
     */
    private void assertClientEntities() {
        List<GraphCellEntity> entities = mCell.getEntities();
        if (null == entities) {
            mEntities = null;
        } else {
            mEntities = New.arrayList(entities.size());
            for (GraphCellEntity e : entities) {
                mEntities.add(new ClientGraphCellEntity(e));
            }
        }
    }
    
    public int getCellID() {
        return mCell.getCellID();
    }

    public Rectangle getRect() {
        return mCell.getRect();
    }
    
    public void setRect(Rectangle value) {
        mCell.setRect(value);
    }
    
    public String getTitle() {
        return mCell.getTitle();
    }
    
    public boolean hasTitleIcon() {
        return null != mCell.getTitleIconID();
    }
    
    /**
     * The icon is fetched through UIUtilities only once and cached; without an icon ID this
     * returns null.
     */
    public Icon getTitleIcon() {
        if (hasTitleIcon() && null == mTitleIcon) {
            mTitleIcon = UIUtilities.getIconByID(mCell.getTitleIconID());
        }
        return mTitleIcon;
    }
    
    public List<ClientGraphCellEntity> getEntities() {
        return mEntities;
    }

    public boolean isSelected() {
        return mCell.isSelected();
    }

    public void setSelected(boolean value) {
        mCell.setSelected(value);
    }
    
    public boolean isAllowParents() {
        return mCell.isAllowParents();
    }
    
    public boolean isAllowChilds() {
        return mCell.isAllowChilds();
    }
    
    public void update(GraphCell cell) {
        mCell.setSelected(cell.isSelected());
        mCell.setTitle(cell.getTitle());

        // IDs are compared with !=, so a new ID object replaces the old one and resets the cache,
        // making the next getTitleIcon load the icon again.
        if (mCell.getTitleIconID() != cell.getTitleIconID()) {
            mCell.setTitleIconID(cell.getTitleIconID());
            mTitleIcon = null;
        }

        mCell.setRect(cell.getRect());
        // Entities are stored on the wrapped cell first so that assertClientEntities rebuilds the
        // wrappers from the new list.
        mCell.setEntities(cell.getEntities());
        assertClientEntities();
    }
    
  
    @Override
    public boolean equals(Object o) {
        return this == o || (!(null == o || getClass() != o.getClass()) && mCell.equals(((ClientGraphCell)o).mCell));
    }

    @Override
    public int hashCode() {
        return (mCell != null ? mCell.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "[ClientGraphCell cell=" + mCell + ", super=" + super.toString() + "]";
    }    

}
