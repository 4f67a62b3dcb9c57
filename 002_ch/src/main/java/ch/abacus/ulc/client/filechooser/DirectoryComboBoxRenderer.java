package ch.abacus.ulc.client.filechooser;

import ch.abacus.java.shell.ShellUtil;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.shared.shell.FileImageIcon;
import ch.abacus.ulc.shared.shell.SystemUtil;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.UIManager;

import sun.awt.shell.ShellFolder;

public class DirectoryComboBoxRenderer extends DefaultListCellRenderer {
    private IndentIcon ii = new IndentIcon();

    static final int space = 10;

    private Icon getSystemIcon(final File f) {
        return SystemUtil.getInstance().getSystemIcon(f);
    }

    private String getSystemDisplayName(final File f) {
        return SystemUtil.getInstance().getSystemDisplayName(f);
    }

    /**
     * {@link DefaultListCellRenderer#getListCellRendererComponent(JList, Object, int, boolean, boolean)}
     */
    @Override
    public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
        // Called first so colours, font and selection state come from the default renderer before
        // the text and icon are replaced.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        if (value == null) {
            setText("");
            return this;
        }

        final DirComboItem dci = (DirComboItem) value;
        final File directory = dci.getRealFile();

        // If the directory is not null, set the name and icon, else depending
        // on depth use icons it was generated with
        if (directory != null)
        {

            final FileImageIcon fi = dci.getImageIcon();

            // Server file icon support
            if (fi != null) {
                setText(fi.getDescription());
                // A ULC icon wins over the server file icon; the file icon then only supplies the
                // text.
                if (dci.getULCIcon() != null) {
                    ii.icon = dci.getULCIcon().getBasicIcon();
                    setIcon(ii);
                } else {
                    ii.icon = fi;
                    setIcon(ii);
                }
            }
            // Client file icon support
            else {
                setText(getSystemDisplayName(directory)); // extract directory
                // name by default

                final ShellFolder sf = ShellUtil.getShellFolder(directory);
                if (sf != null) {
                    final Image img = sf.getIcon(false);
                    final Icon icon;

                    if (img != null) {
                        icon = new ImageIcon(img, sf.getFolderType());
                    } else {
                        // The shell folder has no image, so the system icon is used instead.
                        icon = getSystemIcon(directory);
                    }

                    ii.icon = icon;
                }

                setIcon(ii);
            }
        } else {
            setText(dci.getName());
            if (dci.getULCIcon() != null) {
                ii.icon = dci.getULCIcon().getBasicIcon();
                setIcon(ii);
            } else {

                ii.icon = UIUtilities.getIconByID(dci.getIcon());
                setIcon(ii);
            }
        }

        // Fall back to the default directory icon
        if (ii.icon == null) {
            // Last resort: the look and feel's generic directory icon.
            ii.icon = UIManager.getIcon("FileView.directoryIcon");
            setIcon(ii);
        }

        if (index == -1) // Just show the selected item in one
        // depth, the selection depth
        // can vary
        {
            ii.depth = 1;
        } else {
            // Example: with space 10, a depth-3 list entry is drawn 30 pixels in, while the
            // selected value above always sits 10 pixels in.
            ii.depth = dci.getDepth();
        }

        return this;
    }

    /**
     * Wraps another icon and moves it right by depth * space pixels in left-to-right layout. The
     * width includes this shift so the label leaves room for it.
     */
    class IndentIcon implements Icon {
        public Icon icon = null;

        public int depth = 0;

        /**
         * Draws the icon at the specified location. Icon implementations may use
         * the Component argument to get properties useful for painting, e.g. the
         * foreground or background color.
         */
        public void paintIcon(final Component c, final Graphics g, final int x, final int y) {

            if (c.getComponentOrientation().isLeftToRight()) {
                icon.paintIcon(c, g, x + (depth * space), y);
            } else {
                // In right-to-left layout the icon is drawn at x with no shift, though the
                // reported width still includes the indent.
                icon.paintIcon(c, g, x, y);
            }

        }

        /**
         * Returns the icon's width.
         * 
         * @return an int specifying the fixed width of the icon.
         */
        public int getIconWidth() {
            return icon.getIconWidth() + (depth * space);
        }

        /**
         * Returns the icon's height.
         * 
         * @return an int specifying the fixed height of the icon.
         */
        public int getIconHeight() {
            return icon.getIconHeight();
        }
    }
}
