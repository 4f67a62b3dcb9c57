/*
 * Abstract client-side proxy that subclasses implement to build the cell renderer for a given
 * session and tree.
 */
package ch.abacus.ulc.client.tree;

import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.client.UISession;

import javax.swing.tree.TreeCellRenderer;

public abstract class UITreeCellRendererFactory extends UIProxy {

    public abstract TreeCellRenderer getTreeCellRenderer(UISession _session, UIATree _uiTree);

}
