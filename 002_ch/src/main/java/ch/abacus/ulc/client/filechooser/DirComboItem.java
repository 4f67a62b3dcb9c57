package ch.abacus.ulc.client.filechooser;

import ch.abacus.icons.IconID;
import ch.abacus.ulc.client.io.ClientFolderContainer;
import ch.abacus.ulc.shared.shell.FileImageIcon;

import com.ulcjava.base.client.UIIcon;

import java.io.File;

/**
 * Holds the information for each item in the directory combo box of the
 * {@link UIAFileChooser}. This keeps track of the depth (by the {@link #mDepth}
 * member), the icon to use (either by the {@link #mFile} or by
 * {@link #mIcon}), and additional required detail like the folder or drive
 * name, etc..
 */
public class DirComboItem {
    /**
     * The file this item is pointing to.
     */
    private final ClientFolderContainer mFile;

    /**
     * The name for this item, if null, the {@link #mFile} is used to get the
     * name through the system.
     */
    private final String mName;

    /**
     * The icon type that this item should show.
     */
    private final IconID mIcon;

    /**
     * The depth of this item within the directory structure.
     */
    private int mDepth;

    /**
     * The index for the drive list item.
     * -1 if this is not a drive list entry.
     */
    private final int mServerListIndex;

    /**
     * An icon for the item.
     */
    private final FileImageIcon mImageIcon;
    private final UIIcon mULCIcon;

    /**
     * Stores the given file with a system name.
     * 
     * @param file
     *        {@link ClientFolderContainer}
     */
    public DirComboItem(final ClientFolderContainer file) {
        // Depth stays 0 until setDepth is called. With no image icon, the renderer takes the text
        // and icon for this item from the local system.
        mFile = file;
        mName = null;
        mIcon = null;
        mServerListIndex = -1;
        mImageIcon = null;
        mULCIcon = null;
    }

    /**
     * Stores the given file with the given name for a directory or the name for
     * a drive.
     * 
     * @param file
     *        {@link ClientFolderContainer}
     * @param name
     *        Name for this folder
     */
    public DirComboItem(final ClientFolderContainer file, final String name, final FileImageIcon imageIcon) {
        // With an image icon, the renderer shows its description and icon instead of asking the
        // local system. Depth stays 0 until setDepth is called.
        mFile = file;
        mName = name;
        mIcon = null;
        mServerListIndex = -1;
        mImageIcon = imageIcon;
        mULCIcon = null;
    }

    /**
     * Stores the drive with the given parameters. No {@link File} is used.
     * 
     * @param name
     *        Name of the drive
     * @param iconID
     *        Icon for this drive
     * @param depth
     *        The depth of this drive in comparison to the other drive
     *        entries
     * @param serverListIndex
     *        Contains the mapping for the item in the server list cache
     */
    public DirComboItem(final String name, final IconID iconID, final int depth, final int serverListIndex, final UIIcon ulcIcon) {
        // There is no file, so getRealFile returns null and the renderer shows the name with the
        // ULC icon, or else the icon looked up by iconID.
        mFile = null;
        mName = name;
        mIcon = iconID;
        mDepth = depth;
        mServerListIndex = serverListIndex;
        mImageIcon = null;
        mULCIcon = ulcIcon;
    }

    /**
     * Gets the file for this item.
     * 
     * @return {@link ClientFolderContainer} or null if its a drive
     */
    public ClientFolderContainer getFile() {
        return mFile;
    }

    /**
     * Gets the name of the drive item.
     * 
     * @return {@link String} or null if not set
     */
    public String getName() {
        return mName;
    }

    /**
     * Returns the icon id for this item.
     * 
     * @return {@link IconID}
     */
    public IconID getIcon() {
        return mIcon;
    }

    /**
     * Returns the relative depth of this item.
     * 
     * @return {@link int}
     */
    public int getDepth() {
        return mDepth;
    }

    /**
     * Sets the new depth.
     * 
     * @param depth
     */
    public void setDepth(final int depth) {
        mDepth = depth;
    }

    /**
     * Returns the aligned server list index.
     * 
     * @return &gt;-1 if this is a drive list item
     */
    public int getServerListIndex() {
        return mServerListIndex;
    }

    /**
     * Returns the real {@link File} this {@link DirComboItem} is pointing to.
     * 
     * @return {@link File}
     */
    public File getRealFile() {
        // Null for drive entries, which are built without a file.
        return mFile != null ? mFile.getFile() : null;
    }

    /**
     * Returns the real file path of the file this is pointing to.
     * 
     * @return {@link String}
     */
    public String getRealPath() {
        final File f = getRealFile();
        // Returns an empty string rather than null when there is no file, so callers can join it
        // into text directly.
        return (f != null) ? f.getPath() : "";
    }

    /**
     * Returns non-null if already defined, <code>null</code> if using the
     * AbaIcon functionality.
     * 
     * @return FileImageIcon
     */
    public FileImageIcon getImageIcon() {
        return mImageIcon;
    }

    /**
     * Returns non-null if already defined, <code>null</code> if using the
     * AbaIcon functionality.
     * 
     * @return ULCIcon
     */
    public UIIcon getULCIcon() {
        return mULCIcon;
    }

    @Override
    public String toString() {
        // Example: a drive named "C:" at depth 1 gives "C: -> 1". An item with a file adds its
        // path in brackets before the arrow.
        String result = getName();
        if (getRealFile() != null) {
            result += " (" + getRealPath() + ")";
        }
        return result + " -> " + mDepth;
    }
}
