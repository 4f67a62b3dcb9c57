/*
 * Wraps a file as a Swing icon that also carries its name, directory and hidden flags, a group id
 * and the file itself. Painting and sizing go to a delegate icon when one is set, otherwise to the
 * image held by the ImageIcon superclass. Instances sort with directories first, then by name,
 * using Explorer-style ordering on Windows and case-insensitive order elsewhere. The static
 * shortcut lists are loaded lazily from SystemUtil on first use, then kept for the life of the
 * class under the class lock.
 */
package ch.abacus.ulc.shared.shell;

import ch.abacus.icons.IconID;
import ch.abacus.icons.Icons;
import ch.abacus.java.OSUtil;
import ch.abacus.java.ObjectUtil;
import ch.abacus.java.WindowsExplorerStringComparator;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;

import javax.annotation.Nonnull;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import sun.awt.shell.ShellFolder;

/**
 * Image Icon zu File als Extension, enth\u00E4lt auch den DisplayName.
 */
public class FileImageIcon extends ImageIcon implements Comparable {
    /**
     * Placeholder image for the superclass when the real picture lives in mIcon.
     */
    private static final BufferedImage IMG_1x1 = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    static final Icon DEFAULT_FOLDER = IconID.getOriginalSizeIconByID(Icons.FOLDER_CLOSED);
    static final Icon DEFAULT_FILE = IconID.getOriginalSizeIconByID(Icons.DOCUMENT);
    /**
     * Chosen once at class load, so every comparison in the process uses the same ordering.
     */
    private static final Comparator<String> STRING_COMPARATOR = OSUtil.isWindows() ? new WindowsExplorerStringComparator() : String::compareToIgnoreCase;

    /**
     * Delegate icon; while null, size and painting fall back to the superclass image.
     */
    private Icon mIcon;
    private final String mName;
    private final boolean mDirectory;
    private final boolean mHidden;
    private final File mFile;
    /**
     * Not part of equals or compareTo.
     */
    private String mGroupId = "DEFAULT";
    /** cached ShortCuts */
    private static ArrayList<FileImageIcon> mShortCuts;
    /**
     * Each cache stays null until its first lookup and is never reloaded afterwards.
     */
    private static ArrayList<FileImageIcon> mComboShortCuts;
    private static ArrayList<FileImageIcon> mComputerShortCuts;


    public FileImageIcon(String name, boolean directory, boolean hidden, String description, File file) {
        super(IMG_1x1, description);

        mName = name;
        // A failed system-icon lookup falls back to a generic folder or document icon chosen by
        // the directory flag.
        try {
            mIcon = SystemUtil.getInstance().getSystemIcon(file);
        } catch (RuntimeException re) {
            mIcon = directory ? DEFAULT_FOLDER : DEFAULT_FILE;
        }

        mDirectory = directory;
        mHidden = hidden;
        mFile = file;
    }

    public FileImageIcon(Icon icon, String description, String name, File file) {
        super(IMG_1x1, description);
        mName = name;
        mIcon = icon;
        mDirectory = file.isDirectory();
        mHidden = file.isHidden();
        mFile = file;
    }

    /**
     * Leaves mIcon null, so the shell folder image passed to the superclass is what gets painted
     * and measured.
     */
    private FileImageIcon(Image image, String description, String name, File file) {
        super(image, description);
        mName = name;
        mDirectory = file.isDirectory();
        mHidden = file.isHidden();
        mFile = file;
    }

    public static FileImageIcon create(File file) {
        return new FileImageIcon(file.getName(), file.isDirectory(), file.isHidden(), SystemUtil.getInstance().getSystemDisplayName(file), file);
    }

    public static FileImageIcon create(ShellFolder folder, boolean large) {
        Image img = folder.getIcon(large);
        // Prefers the shell folder's own image at the requested size and uses the system icon only
        // when that image is null.
        return img != null ? new FileImageIcon(img, SystemUtil.getInstance().getSystemDisplayName(folder), folder.getName(), folder)
                : new FileImageIcon(SystemUtil.getInstance().getSystemIcon(folder), SystemUtil.getInstance().getSystemDisplayName(folder), folder.getName(), folder);
    }

    /**
     * Synchronized because setIcon may swap the delegate while this runs.
     */
    @Override
    public synchronized int getIconHeight() {
        return mIcon == null ? super.getIconHeight() : mIcon.getIconHeight();
    }

    @Override
    public synchronized int getIconWidth() {
        return mIcon == null ? super.getIconWidth() : mIcon.getIconWidth();
    }

    public File getFile() {
        return mFile;
    }

    @Override
    public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
        if (mIcon == null) {
            super.paintIcon(c, g, x, y);
        } else {
            mIcon.paintIcon(c, g, x, y);
        }
    }

    public String getName() {
        return mName;
    }

    public boolean isDirectory() {
        return mDirectory;
    }

    public boolean isHidden() {
        return mHidden;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof FileImageIcon && equals((FileImageIcon) obj);
    }

    public boolean equals(FileImageIcon obj) {
        // Compares both flags, the name and the file, which may be null on either side; the group
        // id and icon are ignored.
        return isDirectory() == obj.isDirectory() && isHidden() == obj.isHidden() && mName.equals(obj.mName) && ObjectUtil.equals(mFile, obj.mFile);
    }

    /*
	 * @see Comparable#compareTo(Object)
	 */
    @Override
    public int compareTo(@Nonnull Object o) {
        // A non-FileImageIcon argument throws ClassCastException. For example, a directory "b"
        // sorts before a file "a", and two files compare by name alone.
        FileImageIcon other = (FileImageIcon) o;
        // directories first, then by name
        if (other.isDirectory() == isDirectory()) {
            return STRING_COMPARATOR.compare(mName, other.mName);
        }
        if (other.isDirectory()) {
            return 1;
        }
        return -1;
    }

    public synchronized void setIcon(Icon icon) {
        mIcon = icon;
    }

    public static synchronized FileImageIcon[] getShortCuts() {
        if (mShortCuts == null) {
            mShortCuts = SystemUtil.getInstance().getShortCuts(true);
        }
        // toArray returns a fresh array, so callers cannot change the cached list.
        return mShortCuts.toArray(new FileImageIcon[0]);
    }

    public static synchronized FileImageIcon findShortCut(String name) {
        if (mShortCuts == null) {
            mShortCuts = SystemUtil.getInstance().getShortCuts(true);
        }
        for (FileImageIcon fii : mShortCuts) {
            File f = fii.getFile();
            // Matches on the file's own name, not its display name; the first hit wins and null
            // means no match.
            if (f.getName().equals(name)) {
                return fii;
            }
        }
        return null;
    }

    public static synchronized FileImageIcon[] getComboShortCuts() {
        if (mComboShortCuts == null) {
            mComboShortCuts = SystemUtil.getInstance().getComboShortCuts(false);
        }
        return mComboShortCuts.toArray(new FileImageIcon[0]);
    }

    public static synchronized FileImageIcon findComboShortCut(File name) {
        if (mComboShortCuts == null) {
            mComboShortCuts = SystemUtil.getInstance().getComboShortCuts(false);
        }
        for (FileImageIcon fii : mComboShortCuts) {
            File f = fii.getFile();
            if (f.equals(name)) {
                return fii;
            }
        }
        // Computer shortcuts are loaded only when no combo shortcut matches the whole File.
        if (mComputerShortCuts == null) {
            mComputerShortCuts = SystemUtil.getInstance().getComputerShortCuts(false);
        }
        for (FileImageIcon fii : mComputerShortCuts) {
            File f = fii.getFile();
            if (f.equals(name)) {
                return fii;
            }
        }
        return null;
    }
}
