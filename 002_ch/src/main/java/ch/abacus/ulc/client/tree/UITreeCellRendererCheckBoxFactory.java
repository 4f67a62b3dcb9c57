/*
 * Factory whose renderer draws each tree cell with a fresh plain JCheckBox; the session and tree
 * arguments go unused.
 */
package ch.abacus.ulc.client.tree;

import com.ulcjava.base.client.UISession;

import javax.swing.JCheckBox;
import javax.swing.tree.TreeCellRenderer;

public class UITreeCellRendererCheckBoxFactory extends UITreeCellRendererFactory {

    @Override
    public TreeCellRenderer getTreeCellRenderer(UISession _session, UIATree uiTree) {
    	return new CheckBoxCellRenderer(new JCheckBox());
    }

}
