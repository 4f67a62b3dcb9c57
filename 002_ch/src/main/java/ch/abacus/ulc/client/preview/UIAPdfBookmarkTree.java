/*
 * Tree whose cell renderer shortens bookmark titles with "..." so each row fits the visible width.
 * Inside a viewport, the available width is the viewport width less the vertical scroll bar and
 * the row's indent. The tree insets and the icon with its gap are then subtracted in every case.
 */
package ch.abacus.ulc.client.preview;

import ch.abacus.ulc.client.tree.UIATree;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public class UIAPdfBookmarkTree extends UIATree
{
	@Override
	protected Object createBasicObject(Object[] arguments)
	{
		JTree tree = (JTree) super.createBasicObject(arguments);
		UIAPdfBookmarkTreeCellRenderer renderer = new UIAPdfBookmarkTreeCellRenderer();
		tree.setCellRenderer(renderer);
		return tree;
	}

	protected class UIAPdfBookmarkTreeCellRenderer extends DefaultTreeCellRenderer
	{
		/** Set while getPathBounds measures a row, which asks this renderer again for its size. */
		private boolean measuring;

		public UIAPdfBookmarkTreeCellRenderer()
		{
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			FontMetrics fontMetrics = label.getFontMetrics(label.getFont());
			StringBuilder text = new StringBuilder(label.getText());
			String renderedText = label.getText();
			Insets insets = tree.getInsets();
			int treeWidth = tree.getWidth();
			if (tree.getParent() instanceof JViewport)
			{
				treeWidth = ((JViewport) tree.getParent()).getWidth();
				if (tree.getParent().getParent() instanceof JScrollPane && ((JScrollPane) tree.getParent().getParent()).getVerticalScrollBar() != null)
				{
					treeWidth -= ((JScrollPane) tree.getParent().getParent()).getVerticalScrollBar().getWidth();
				}
				// While measuring, the path lookup is skipped, so the nested call uses the width
				// without the indent instead of recursing.
				TreePath path = measuring ? null : tree.getPathForRow(row);
				if (path != null)
				{
					measuring = true;
					Rectangle rect = tree.getPathBounds(path);
					measuring = false;
					if (rect != null)
						treeWidth -= rect.x;
				}
			}
			int maxWidth = treeWidth - (insets != null ? insets.right + insets.left : 0)
					- (label.getIcon() != null ? label.getIcon().getIconWidth() + label.getIconTextGap() : 0);
			// shorten the text until it fits into the visible width
			while (text.length() > 1 && fontMetrics.stringWidth(renderedText) >= maxWidth)
			{
				text = text.deleteCharAt(text.length() - 1);
				renderedText = text + "...";
			}
			// If shortening reaches a single character, the original text is kept. When no cut was
			// needed, renderedText is still the original text.
			if (text.length() > 1)
				label.setText(renderedText);
			return label;
		}
	}
}
