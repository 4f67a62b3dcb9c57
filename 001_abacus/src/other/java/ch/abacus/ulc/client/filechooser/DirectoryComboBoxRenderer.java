/*
 * Renders each directory combo box entry as a label whose text and icon come from a DirComboItem.
 * The icon is wrapped in a shared IndentIcon that shifts it right by depth times space pixels.
 * Items backed by a real file take text and icon from the item's FileImageIcon, or else from the
 * system display name and the shell folder icon. Items without a file use their name and an icon
 * looked up by ID. A look-and-feel directory icon fills in when no icon was found, and the one
 * IndentIcon instance has its icon and depth overwritten on every call.
 */
package ch.abacus.ulc.client.filechooser;

import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.shared.shell.FileImageIcon;
import ch.abacus.ulc.shared.shell.SystemUtil;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.UIManager;

import sun.awt.shell.ShellFolder;

public class DirectoryComboBoxRenderer extends DefaultListCellRenderer
{
  /**
   * One wrapper is reused for all cells, so it always carries whatever the most recent render call
   * assigned.
   */
  private IndentIcon ii = new IndentIcon();

  /**
   * Pixels of indent per depth level: depth 3 gives 30 pixels before the icon.
   */
  final static int space = 10;

  private Icon getSystemIcon(File f)
  {
    return SystemUtil.getInstance().getSystemIcon(f);
  }

  private String getSystemDisplayName(File f)
  {
    return SystemUtil.getInstance().getSystemDisplayName(f);
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    // The superclass sets selection colors and focus border; the text and icon it sets are
    // replaced below.
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    // A null value renders as an empty label and leaves the shared indent icon untouched.
    if (value == null) {
      setText("");
      return this;
    }
    Icon icon = null;
    DirComboItem dci = (DirComboItem) value;
    File directory = dci.getRealFile();
    if (directory != null) {
      FileImageIcon fi = dci.getImageIcon();
      // The item's own icon supplies the text through its description, and supplies the image
      // unless a ULC icon is attached.
      if (fi != null) {
        setText(fi.getDescription());
        if (dci.getULCIcon() != null) {
          ii.icon = dci.getULCIcon().getBasicIcon();
          setIcon(ii);
        }
        else {
          ii.icon = fi;
          setIcon(ii);
        }
      }
      else {
        setText(getSystemDisplayName(directory));
        try {
          // Uses the small shell icon, and the folder type becomes the ImageIcon's description; if
          // the shell has no image, the system icon is used.
          ShellFolder sf = ShellFolder.getShellFolder(directory);
          Image img = sf.getIcon(false);
          if (img != null) {
            icon = new ImageIcon(img, sf.getFolderType());
          }
          else {
            icon = getSystemIcon(directory);
          }
          ii.icon = icon;
          setIcon(ii);
        }
        catch (FileNotFoundException ex) {
          setIcon(ii);
        }
      }
    }
    else {
      setText(dci.getName());
      if (dci.getULCIcon() != null) {
        ii.icon = dci.getULCIcon().getBasicIcon();
        setIcon(ii);
      }
      else {
        ii.icon = UIUtilities.getIconByID(dci.getIcon());
        setIcon(ii);
      }
    }
    // Gives the IndentIcon an inner icon to measure and paint when the branches above left it
    // null.
    if (ii.icon == null) {
      ii.icon = UIManager.getIcon("FileView.directoryIcon");
      setIcon(ii);
    }

    // The edited (closed) combo box entry (index -1) is always shown at depth 1.
    if (index == -1)
      ii.depth = 1;
    else
      ii.depth = dci.getDepth();
    return this;
  }

  /**
   * An icon that is simply an indented version of another icon.
   */
  class IndentIcon implements Icon
  {
    public Icon icon = null;

    public int depth = 0;

    /**
     * In right-to-left layouts the icon is drawn unshifted, while the width below still reserves
     * the indent.
     */
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
      if (c.getComponentOrientation().isLeftToRight()) {
        icon.paintIcon(c, g, x + depth * space, y);
      }
      else {
        icon.paintIcon(c, g, x, y);
      }
    }

    @Override
    public int getIconWidth()
    {
      // The indent is counted in the width so the label places its text after it: a 16-pixel icon
      // at depth 2 reports 36.
      return icon.getIconWidth() + depth * space;
    }

    @Override
    public int getIconHeight()
    {
      return icon.getIconHeight();
    }
  }
}
