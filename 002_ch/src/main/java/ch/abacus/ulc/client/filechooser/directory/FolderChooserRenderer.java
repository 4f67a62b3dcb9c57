/*
 * Renders folder tree cells with a caption and icon for the tree model as root, for nodes wrapping
 * DirComboItem entries, and for plain File values. An item with a real file uses its own image
 * icon if present, else the system display name and shell folder icon; items without one use their
 * own name and icon id. When no icon results, the look-and-feel directory icon is used.
 */
package ch.abacus.ulc.client.filechooser.directory;

import ch.abacus.icons.Icons;
import ch.abacus.java.shell.ShellUtil;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.filechooser.DirComboItem;
import ch.abacus.ulc.shared.shell.FileImageIcon;
import ch.abacus.ulc.shared.shell.SystemUtil;

import java.awt.Component;
import java.awt.Image;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import sun.awt.shell.ShellFolder;

/**
 * Die Cell Renderer für den DirComboBox Dialog
 *
 */
public class FolderChooserRenderer extends DefaultTreeCellRenderer {
    /**
     * Caption shown when the cell value is the tree model itself.
     */
    private final String rootCaption;
    
    public FolderChooserRenderer(final String _rootCaption) {
    	rootCaption= _rootCaption;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value
            , boolean sel, boolean expanded, boolean leaf, int row
            , boolean hasFocus) {

        // The superclass call sets colours and selection state first; the branches below only
        // override text and icon.
        super.getTreeCellRendererComponent(tree, value, sel
                          , expanded, leaf, row, hasFocus);
        
        if (value == null) {
            setText("");
            return this;
        }
        if (value == tree.getModel()) {
        	setText(rootCaption);
        	setIcon(UIUtilities.getIconByID(Icons.ABACUS));
        } else if (value instanceof DefaultMutableTreeNode) {
            // The cast assumes each tree node's user object is a DirComboItem; any other type
            // throws ClassCastException.
            final DirComboItem dci = (DirComboItem)((DefaultMutableTreeNode)value).getUserObject();
            final File directory= dci.getRealFile();
            if (directory != null) {
                final FileImageIcon fi = dci.getImageIcon();
                if (fi != null) {
                    setText(fi.getDescription());
                    setIcon(fi);
                } else {
                    setText(getSystemDisplayName(directory));
                    final ShellFolder sf = ShellUtil.getShellFolder(directory);
                    if (sf != null) {
                        final Image img= sf.getIcon(false);
                        final Icon icon;
                        // Without a shell image the system icon is used; otherwise the folder type
                        // becomes the icon description.
                        if (img != null) {
                            icon= new ImageIcon(img, sf.getFolderType());
                        } else {
                            icon= getSystemIcon(directory);
                        }
                        setIcon(icon);
                    } else {
                        setIcon(null);
                    }
                }
            } else {
                setText(dci.getName());
                setIcon(UIUtilities.getIconByID(dci.getIcon()));
            }
        } else if (value instanceof File) {
            setText(getSystemDisplayName((File) value));
            setIcon(getSystemIcon((File) value));
        }
        // Covers branches that left no icon, such as a null system icon.
        if (getIcon() == null) {
            setIcon(UIManager.getIcon("FileView.directoryIcon"));
        }
        return this;
    }
    
    private Icon getSystemIcon(File f) {
        try {
            return SystemUtil.getInstance().getSystemIcon(f);
        } catch (NullPointerException npe) {
            return null;
        }
    }

    private String getSystemDisplayName(File f) {
        String result= SystemUtil.getInstance().getSystemDisplayName(f);
        // Name fallback order is system display name, then file name, then full path when the name
        // is blank, e.g. a root such as "/" whose getName() is empty.
        if (result == null) {
            result= f.getName();
        }
        if (result == null || result.trim().length() == 0) {
            result= f.getPath();
        }
        return result;
    }
}
