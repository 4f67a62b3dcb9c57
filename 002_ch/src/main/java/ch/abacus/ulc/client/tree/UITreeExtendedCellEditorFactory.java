/*
 * Factory whose editor is an ExtendedCellEditor wrapped around a new TreeItemPanel bound to the
 * session and tree.
 */
package ch.abacus.ulc.client.tree;

import com.ulcjava.base.client.UISession;

import javax.swing.tree.TreeCellEditor;

public class UITreeExtendedCellEditorFactory extends UITreeCellEditorFactory {

    @Override
    public TreeCellEditor getTreeCellEditor(final UISession _session, UIATree uiTree) {
        return new ExtendedCellEditor(new TreeItemPanel(_session, uiTree));

    }
}
