/*
 * Draws tree nodes whose text carries encoded check box states as one shared JCheckBox, and draws
 * every other node as the default label. The text comes from tree.convertValueToText. When
 * isEncodedCheckboxStates accepts it, the first character sets enabled, the second sets selected,
 * and the rest becomes the label. Colors come from UIManager keys and depend on selection and
 * focus. The tree rendered last is kept so getBackgroundSelectionColor can follow that tree's
 * focus.
 */
package ch.abacus.ulc.client.tree;

import ch.abacus.ulc.shared.ExtendedTreeNodeAttributes;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

public class CheckBoxCellRenderer extends DefaultTreeCellRenderer {

    /**
     * These look and feel colors are read once, when the class loads, so a later look and feel
     * change does not reach them.
     */
    private static final Color selectionForeground = UIManager.getColor( "Tree.selectionForeground");
    private static final Color selectionBackground = UIManager.getColor( "Tree.selectionBackground");
    private static final Color textForeground = UIManager.getColor( "Tree.textForeground");
    private static final Color textBackground = UIManager.getColor( "Tree.textBackground");
    private static final Color selectionBackgroundNonFocused = UIManager.getColor( "CellRenderer.backgroundSelectedUnfocused");
    private static final Color selectionForegroundNonFocused = UIManager.getColor( "CellRenderer.foregroundSelectedUnfocused");
    /**
     * One check box is reused for every encoded node, so each encoded call sets colors, enabled,
     * selected and text before returning it.
     */
    private final JCheckBox mCheckBox;
    private JTree mLastTree;

	public CheckBoxCellRenderer(JCheckBox checkBox) {
		mCheckBox = checkBox;
		mCheckBox.setFocusable(false);
	}

	public Component getTreeCellRendererComponent(
            JTree tree,
            Object value,
            boolean selected,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus) {
		mLastTree = tree; // remembered for getBackgroundSelectionColor()
		String string = tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
		if( string != null && ExtendedTreeNodeAttributes.isEncodedCheckboxStates( string)) {
	        if (selected) {
                // A selected row with focus gets the normal selection colors; a selected row
                // without focus gets the unfocused CellRenderer colors.
                if ( hasFocus) {
                	mCheckBox.setForeground(selectionForeground);
                	mCheckBox.setBackground(selectionBackground);
	        	}  else {
                	mCheckBox.setForeground(selectionForegroundNonFocused);
                	mCheckBox.setBackground(selectionBackgroundNonFocused);
	        	}
	    	}  else {
            	mCheckBox.setForeground( textForeground);
            	mCheckBox.setBackground( textBackground);
	    	}
			if(  ExtendedTreeNodeAttributes.isEncodedCheckboxStates( string)) {
	        	mCheckBox.setEnabled( ExtendedTreeNodeAttributes.asBoolean(string.charAt(0)));
				mCheckBox.setSelected(  ExtendedTreeNodeAttributes.asBoolean( string.charAt(1)));
				mCheckBox.setText(string.substring(2));
				return mCheckBox;
			}
		}
		// Null or unencoded text falls through to the default label rendering.
		return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
	}
	@Override
	public Color getBackgroundSelectionColor() {
		// Takes focus from the last tree rendered, or from the inherited hasFocus field if no tree
		// has been rendered yet; an unfocused tree gets the unfocused selection background.
		return (mLastTree!=null ? mLastTree.hasFocus() : hasFocus) ? super.getBackgroundSelectionColor() : selectionBackgroundNonFocused;
	}
}
