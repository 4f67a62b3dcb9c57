/*
 * Draws tree nodes whose text decodes to extended attributes through a shared TreeItemPanel, and
 * uses the default label for all other nodes. The default rendering always runs first, so the
 * fallback label and the inherited fields are set. Node text from convertValueToText is parsed
 * with ExtendedTreeNodeAttributes.fromString. The panel is used when the parsed text holds text,
 * icon, iconID or empty. Panel colors depend on selection, focus and whether the tree is editing.
 */
package ch.abacus.ulc.client.tree;

import ch.abacus.ulc.shared.ExtendedTreeNodeAttributes;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ExtendedCellRenderer extends DefaultTreeCellRenderer {
	private static final Color selectionForeground = UIManager.getColor("Tree.selectionForeground");
	private static final Color selectionBackground = UIManager.getColor("Tree.selectionBackground");
	private static final Color textForeground = UIManager.getColor("Tree.textForeground");
	private static final Color textBackground = UIManager.getColor("Tree.textBackground");
	private static final Color selectionBackgroundNonFocused = UIManager
			.getColor("CellRenderer.backgroundSelectedUnfocused");
	private static final Color selectionForegroundNonFocused = UIManager
			.getColor("CellRenderer.foregroundSelectedUnfocused");

	private final TreeItemPanel mPanel;
	private JTree mLastTree;

	public ExtendedCellRenderer(TreeItemPanel panel) {
		mPanel = panel;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		mLastTree = tree; // remembered for getBackgroundSelectionColor()
		Component defaultCompoonent = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row,
				hasFocus);
		// The panel is opaque only when selected, so unselected rows show the tree's background.
		mPanel.setOpaque(selected);
		mPanel.setRow(row);
		String string = tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
		if (string != null) {
			if (selected) {
				// A selected row without focus gets the unfocused colors only when the tree is not
				// editing; during editing it keeps the focused selection colors.
				if (!hasFocus && !tree.isEditing()) {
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
			// Parsed text without any of these keys falls back to the default label, even though
			// the panel's colors were already set above.
			if (etna.containsAttribute("text") || etna.containsAttribute("icon") || etna.containsAttribute("iconID")
					|| etna.containsAttribute("empty")) {
				mPanel.applyAttributes(etna);
				return mPanel;
			}
		}
		return defaultCompoonent;
	}

	@Override
	public Color getBackgroundSelectionColor() {
		// Uses the focus of the last tree rendered, or the inherited hasFocus field before any
		// tree has been rendered.
		return (mLastTree != null ? mLastTree.hasFocus() : hasFocus) ? super.getBackgroundSelectionColor(): selectionBackgroundNonFocused;
	}
}
