/*
 * Factory whose renderer is an ExtendedCellRenderer wrapped around a new TreeItemPanel built from
 * the given session and tree.
 */
package ch.abacus.ulc.client.tree;

import com.ulcjava.base.client.UISession;

import javax.swing.tree.TreeCellRenderer;

public class UITreeExtendedCellRendererFactory extends UITreeCellRendererFactory {

    @Override
    public TreeCellRenderer getTreeCellRenderer(UISession _session, UIATree uiTree) {
        return new ExtendedCellRenderer(new TreeItemPanel(_session, uiTree));
    }

}
