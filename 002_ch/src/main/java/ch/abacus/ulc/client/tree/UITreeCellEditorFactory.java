/*
 * Abstract client-side proxy that subclasses implement to build the cell editor for a given
 * session and tree.
 */
package ch.abacus.ulc.client.tree;

import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.client.UISession;

import javax.swing.tree.TreeCellEditor;

public abstract class UITreeCellEditorFactory extends UIProxy {

    public abstract TreeCellEditor getTreeCellEditor(final UISession _session, UIATree uiTree);

}
