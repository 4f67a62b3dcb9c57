package ch.abacus.ulc.client.filechooser;

import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * Model for the directory combo box, it contains the data for the upper combo
 * box.
 */
public class DirectoryComboBoxModel extends AbstractListModel implements ComboBoxModel {

    /**
     * Default empty model.
     */
    public static final DirectoryComboBoxModel EMPTY_MODEL = new DirectoryComboBoxModel(new ArrayList<DirComboItem>()) {
        // This one instance is shared by every user, so its list and its selection are common to
        // all combo boxes that use it.
        public String toString() {
            return "EMPTY_MODEL";
        }
    };
    /** Holds the entire list of directories for the combo box */
    protected final ArrayList<DirComboItem> mDirectories;

    /** Store the initial selected item. */
    private DirComboItem mSelectedDirectory;

    /**
     * Initializes the fields with the parameters passed.
     * 
     * @param directories
     */
    public DirectoryComboBoxModel(final ArrayList<DirComboItem> directories) {
        // The list is kept, not copied. Later changes made by the caller show up in the model
        // without any change event.
        mDirectories = directories;
    }

    /**
     * {@inheritDoc}
     */
    public void setSelectedItem(final Object selectedDirectory) {
        // Only DirComboItem or null is accepted; any other type throws ClassCastException.
        mSelectedDirectory = (DirComboItem) selectedDirectory;
        // -1 for both bounds tells the combo box that the selection changed, not the list content.
        fireContentsChanged(this, -1, -1);
    }

    /**
     * {@inheritDoc}
     */
    public Object getSelectedItem() {
        return mSelectedDirectory;
    }

    /**
     * {@inheritDoc}
     */
    public int getSize() {
        return mDirectories.size();
    }

    /**
     * {@inheritDoc}
     */
    public Object getElementAt(final int index) {
        return mDirectories.get(index);
    }

    /**
     * Returns the entire list of directories for this combo box.
     * 
     * @return {@link DirComboItem}[]
     */
    public DirComboItem[] getList() {
        return mDirectories != null ? mDirectories.toArray(new DirComboItem[mDirectories.size()]) : new DirComboItem[0];
    }

    /**
     * Returns the depth used for the given index.
     * 
     * @param i
     *        Index to get depth for
     * @return int
     */
    public int getDepth(final int i) {
        // Indices out of range, including -1 for the combo box's own display, give depth 0 instead
        // of throwing.
        return (i >= 0 && i < mDirectories.size()) ? mDirectories.get(i).getDepth() : 0;
    }
}
