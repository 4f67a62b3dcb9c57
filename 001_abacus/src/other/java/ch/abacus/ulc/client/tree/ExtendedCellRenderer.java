/*
 * Renders tree nodes either as the default Swing label or as a shared TreeItemPanel. Each node's
 * display text is parsed into extended attributes; when they hold text, icon or iconID, the panel
 * is colored for its selection and focus state, filled from them and returned instead. The last
 * tree rendered is kept so the selection background can follow that tree's focus.
 */
package ch.abacus.ulc.client.tree;

import ch.abacus.ulc.shared.ExtendedTreeNodeAttributes;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Auxiliary class used to provide mechanism to display tree nodes values.
 *
 * @see TreeItemPanel
 */

public class ExtendedCellRenderer extends DefaultTreeCellRenderer
{
	private static Color selectionForeground = UIManager.getColor("Tree.selectionForeground");
	private static Color selectionBackground = UIManager.getColor("Tree.selectionBackground");
	private static Color textForeground = UIManager.getColor("Tree.textForeground");
	private static Color textBackground = UIManager.getColor("Tree.textBackground");
	private static Color selectionBackgroundNonFocused = UIManager.getColor("CellRenderer.backgroundSelectedUnfocused");
	private static Color selectionForegroundNonFocused = UIManager.getColor("CellRenderer.foregroundSelectedUnfocused");

	private TreeItemPanel mPanel;
	/**
	 * Set on each render call and read by getBackgroundSelectionColor.
	 */
	private JTree mLastTree;

	/**
	 * Creates the instance of <code>ExtendedCellRenderer</code>.
	 *
	 */
	public ExtendedCellRenderer(TreeItemPanel panel)
	{
		this.mPanel = panel;
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		mLastTree = tree;
		// Called every time so the default label is ready as the fallback result.
		Component defaultCompoonent = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		// Only selected rows paint the panel background; unselected rows show the tree behind
		// them.
		mPanel.setOpaque(selected);
		String string = tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
		if( string != null ) {
			if( selected ) {
				// The editor always passes hasFocus true, so a row being edited keeps the focused
				// selection colors.
				if( !hasFocus && !tree.isEditing() ) {
					mPanel.setForeground(selectionForegroundNonFocused);
					mPanel.setBackground(selectionBackgroundNonFocused);
				} else {
					mPanel.setForeground(selectionForeground);
					mPanel.setBackground(selectionBackground);
				}
			} else {
				mPanel.setForeground(textForeground);
				mPanel.setBackground(textBackground);
			}

			ExtendedTreeNodeAttributes etna = ExtendedTreeNodeAttributes.fromString(string);
			// Text without any of these keys, such as a plain label, falls through to the default
			// component.
			if( etna.containsAttribute("text") || etna.containsAttribute("icon") || etna.containsAttribute("iconID") ) {
				mPanel.applyAttributes(etna);
				return mPanel;
			}
		}

		return defaultCompoonent;
	}

	@Override
	public Color getBackgroundSelectionColor() {
		// Until a tree has been rendered, the renderer's own hasFocus field decides instead.
		return (mLastTree != null ? mLastTree.hasFocus() : hasFocus ) ? super.getBackgroundSelectionColor() : selectionBackgroundNonFocused;
	}
}
