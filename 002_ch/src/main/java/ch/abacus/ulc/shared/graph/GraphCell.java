/*
 * Models one node of a graph exchanged through ULC streams: an ID, a title with an optional icon,
 * flags for whether parents and children are allowed, a selection flag, an optional bounding
 * rectangle and an optional list of text-and-icon entities. The nested Coder writes these fields
 * in a fixed order and reads them back in the same order into an instance made with the
 * no-argument constructor, so the two methods must change together. Identity for equals and
 * hashCode rests on the cell ID alone.
 */
package ch.abacus.ulc.shared.graph;

import ch.abacus.icons.IconID;
import ch.abacus.java.New;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.List;

import javax.annotation.Nonnull;

public final class GraphCell {

    // constructor data
    private int mCellID;
    private String mTitle;
    private IconID mTitleIconID;
    private boolean mAllowParents;
    private boolean mAllowChilds;

    // mutable data
    private boolean mSelected;
    private Rectangle mRect;
    private List<GraphCellEntity> mEntities;

    public GraphCell() {
    }

    public GraphCell(int aCellID, String aTitle, IconID aTitleIconID, boolean aAllowParents, boolean aAllowChilds) {
        mCellID = aCellID;
        mTitle = aTitle;
        mTitleIconID = aTitleIconID;
        mAllowParents = aAllowParents;
        mAllowChilds = aAllowChilds;
    }

    public int getCellID() {
        return mCellID;
    }

    public void setCellID(int aCellID) {
        mCellID = aCellID;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean aSelected) {
        mSelected = aSelected;
    }

    public boolean isAllowParents() {
        return mAllowParents;
    }

    public void setAllowParents(boolean aAllowParents) {
        mAllowParents = aAllowParents;
    }

    public boolean isAllowChilds() {
        return mAllowChilds;
    }

    public void setAllowChilds(boolean aAllowChilds) {
        mAllowChilds = aAllowChilds;
    }

    @Nonnull
    public String getTitle() {
        // Null is replaced by an empty string and stored, so callers and the Coder's writeUTF
        // always get a non-null title.
        if (null == mTitle) mTitle = "";
        return mTitle;
    }

    public void setTitle(String aTitle) {
        mTitle = aTitle;
    }

    public IconID getTitleIconID() {
        return mTitleIconID;
    }

    public void setTitleIconID(IconID aTitleIconID) {
        mTitleIconID = aTitleIconID;
    }

    public Rectangle getRect() {
        return mRect;
    }

    public void setRect(Rectangle aRect) {
        // A null rectangle clears the bounds; a non-null one with a width or height of exactly 0
        // is rejected before it is stored.
        if (null != aRect) {
            if (0 == aRect.width) throw new IllegalArgumentException("width must be >0!");
            if (0 == aRect.height) throw new IllegalArgumentException("height must be >0!");
        }

        mRect = aRect;
    }

    public List<GraphCellEntity> getEntities() {
        return mEntities;
    }

    public void setEntities(List<GraphCellEntity> aList) {
        mEntities = aList;
    }

    public void addEntity(String aText, IconID aIconID) {
        // The list is created on first use, so a cell built without entities keeps a null list
        // until an entity is added.
        if (null == mEntities) mEntities = New.list();
        mEntities.add(new GraphCellEntity(aText, aIconID));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GraphCell graphCell = (GraphCell) o;

        // Two cells with the same ID are equal even if title, selection or bounds differ; hashCode
        // returns the ID for the same reason.
        if (mCellID != graphCell.mCellID) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return mCellID;
    }

    @Override
    public String toString() {
        return "GraphCell{" +
                "mCellID=" + mCellID +
                ", mSelected=" + mSelected +
                ", mTitle='" + mTitle + '\'' +
                ", mTitleIconID=" + mTitleIconID +
                ", mRect=" + mRect +
                ", mEntities=" + mEntities +
                '}';
    }

    public static final class Coder implements IStreamCoder {
        @Override
        public String getPeerClassName() {
            return GraphCell.class.getName();
        }

        @Override
        public void writeObject(IObjectOutputStream aOut, Object aObject) throws IOException {
            final GraphCell c = (GraphCell) aObject;
            aOut.writeInt(c.getCellID());
            aOut.writeBoolean(c.isSelected());
            aOut.writeBoolean(c.isAllowParents());
            aOut.writeBoolean(c.isAllowChilds());
            aOut.writeUTF(c.getTitle());
            aOut.writeObject(c.getTitleIconID());

            // A boolean flag precedes the four rectangle ints so the reader knows whether to
            // expect them; a null rectangle writes only the false flag.
            final boolean rect = null != c.getRect();
            aOut.writeBoolean(rect);
            if (rect) {
                aOut.writeInt(c.getRect().x);
                aOut.writeInt(c.getRect().y);
                aOut.writeInt(c.getRect().width);
                aOut.writeInt(c.getRect().height);
            }

            final List<GraphCellEntity> entities = c.getEntities();
            // A null list and an empty list both write a count of 0; a positive count is followed
            // by each entity written as an object.
            if (null == entities) aOut.writeInt(0);
            else {
                aOut.writeInt(entities.size());
                for (GraphCellEntity e : entities) aOut.writeObject(e);
            }
        }

        @Override
        public Object readObject(IObjectInputStream aIn) throws IOException {
            final GraphCell c = new GraphCell();
            c.setCellID(aIn.readInt());
            c.setSelected(aIn.readBoolean());
            c.setAllowParents(aIn.readBoolean());
            c.setAllowChilds(aIn.readBoolean());
            c.setTitle(aIn.readUTF());
            c.setTitleIconID((IconID) aIn.readObject());

            if (aIn.readBoolean()) {
                // Arguments are evaluated left to right, so the four ints map to x, y, width and
                // height in the order written; setRect rejects a zero width or height.
                c.setRect(new Rectangle(aIn.readInt(), aIn.readInt(), aIn.readInt(), aIn.readInt()));
            }

            final int entityCount = aIn.readInt();
            // With a count of 0 no list is set, so an empty list written out comes back as null; a
            // count of 3 gives a list sized for 3, filled with three objects read in order.
            if (entityCount > 0) {
                final List<GraphCellEntity> entities = New.arrayList(entityCount);
                c.setEntities(entities);
                for (int i = 0; i < entityCount; i++) entities.add((GraphCellEntity) aIn.readObject());
            }

            return c;
        }
    }

}
