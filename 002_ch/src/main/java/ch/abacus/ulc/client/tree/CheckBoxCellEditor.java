/*
 * Edits a check box tree cell and turns the result back into the string form the tree uses:
 * enabled flag, selected flag, then label text, in the order CheckBoxCellRenderer reads them from
 * charAt(0), charAt(1) and substring(2).
 */
package ch.abacus.ulc.client.tree;

import ch.abacus.ulc.shared.ExtendedTreeNodeAttributes;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTree;

public class CheckBoxCellEditor extends DefaultCellEditor {

	private JCheckBox mCheckBox;

	public CheckBoxCellEditor(JCheckBox checkBox) {
		super(checkBox);
		mCheckBox = checkBox;
		mCheckBox.setFocusable(false);
	}

	public Object getCellEditorValue() {
		return convertValue( super.getCellEditorValue());
	}

	protected String convertValue( Object value) {
		if( value == null) return null;
		return ExtendedTreeNodeAttributes.asString(mCheckBox.isEnabled()) + ExtendedTreeNodeAttributes.asString((Boolean) value) + mCheckBox.getText();
	}
	public Component getTreeCellEditorComponent(
            JTree tree,
            Object value,
            boolean isSelected,
            boolean expanded,
            boolean leaf,
            int row){
		// The editor component is a new renderer around the same check box, so editing starts from
		// the node's decoded enabled, selected and text state.
		return new CheckBoxCellRenderer(mCheckBox).getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, tree.hasFocus());
	}
}
