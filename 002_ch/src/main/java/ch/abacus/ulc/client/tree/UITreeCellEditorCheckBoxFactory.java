/*
 * Factory whose editor edits each tree cell through a fresh plain JCheckBox; the session and tree
 * arguments go unused.
 */
package ch.abacus.ulc.client.tree;

import com.ulcjava.base.client.UISession;

import javax.swing.JCheckBox;
import javax.swing.tree.TreeCellEditor;

public class UITreeCellEditorCheckBoxFactory extends UITreeCellEditorFactory {

    @Override
    public TreeCellEditor getTreeCellEditor(final UISession _session, UIATree uiTree) {
        return new CheckBoxCellEditor(new JCheckBox());
    }

}
