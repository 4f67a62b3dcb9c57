/*
 * Renders each directory combo entry as a label whose icon is wrapped in an indenting icon, so an
 * entry at depth d is pushed right by d times space pixels. Text and icon come from the item's
 * image icon, its ULC icon, a system shell lookup or an icon ID, with the look-and-feel directory
 * icon as the last resort. A single IndentIcon is reused for every cell, so each call overwrites
 * its icon and depth before the cell is painted.
 */
package ch.abacus.ulc.client.filechooser;

import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.shared.shell.FileImageIcon;
import ch.abacus.ulc.shared.shell.SystemUtil;

import java.awt.Component;
import java.awt.Graphics;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.UIManager;

public class DirectoryComboBoxRenderer extends DefaultListCellRenderer
{
	/**
	 * Shared by all cells; its fields describe only the cell most recently configured.
	 */
	private IndentIcon ii = new IndentIcon();

	private Icon getSystemIcon(File f)
	{
		return SystemUtil.getInstance().getSystemIcon(f);
	}

	private String getSystemDisplayName(File f)
	{
		return SystemUtil.getInstance().getSystemDisplayName(f);
	}

	/**
	 * Pixels of indentation per depth level: depth 2 shifts the icon 20 pixels right and widens it
	 * by 20.
	 */
	static final int space = 10;

	public DirectoryComboBoxRenderer()
	{
		super();
	}

	public Component getListCellRendererComponent(JList list, Object value,
	int index, boolean isSelected, boolean cellHasFocus)
	{
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// A null value gets blank text and keeps whatever icon the superclass set.
		if (value == null)
		{
			setText("");
			return this;
		}

		DirComboItem dci = (DirComboItem)value;
		File directory = dci.getRealFile();
		// Items backed by a real file prefer their image icon's description; items without one use
		// their own name and icon ID.
		if(directory != null)
		{
			FileImageIcon fi = dci.getImageIcon();
			if(fi != null)
			{
				this.setText(fi.getDescription());
				if (dci.getULCIcon() != null)
				{
					ii.icon = dci.getULCIcon().getBasicIcon();
					setIcon(ii);
				}
				else
				{
					ii.icon = fi;
					setIcon(ii);
				}
			}
			else
			{
				this.setText(getSystemDisplayName(directory));
				ii.icon = getSystemIcon(directory);
				setIcon(ii);
			}
		}
		else
		{
			setText(dci.getName());
			if (dci.getULCIcon() != null)
			{
				ii.icon = dci.getULCIcon().getBasicIcon();
				setIcon(ii);
			}
			else
			{
				ii.icon = UIUtilities.getIconByID(dci.getIcon());
				setIcon(ii);
			}
		}
		// Fallback when none of the sources above produced an icon.
		if (ii.icon == null)
		{
			ii.icon = UIManager.getIcon("FileView.directoryIcon");
			setIcon(ii);
		}

		// the selected item shown in the combo box itself (above the arrow)
		// uses a fixed depth instead of its list depth
		if (index == -1)
		{
			ii.depth = 1;
		}
		else
		{
			// Entries inside the open list indent by their own depth.
			ii.depth = dci.getDepth();
		}

		return this;
	}

	class IndentIcon implements Icon
	{
		public Icon icon = null;
		public int depth = 0;

		public void paintIcon(Component c, Graphics g, int x, int y)
		{

			if(c.getComponentOrientation().isLeftToRight())
			{
				// Only left-to-right layouts shift the icon; right-to-left draws it at x while
				// getIconWidth still includes the indent.
				icon.paintIcon(c, g, x + (depth * space), y);
			}
			else
			{
				icon.paintIcon(c, g, x, y);
			}
		}

		public int getIconWidth()
		{
			return icon.getIconWidth() + (depth * space);
		}

		public int getIconHeight()
		{
			return icon.getIconHeight();
		}
	}
}
