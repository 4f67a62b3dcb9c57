/*
 * Edits extended tree nodes through a shared TreeItemPanel. The editor component is that panel as
 * set up by ExtendedCellRenderer, and the edited value is whatever the panel reports. A mouse
 * event starts editing only on an editable node clicked often enough; any other event starts it
 * without checks. An action from either check box, or a mouse release on the icon, the text or the
 * panel, stops editing at once, so one click commits. EditorDelegate holds this logic, and the
 * outer editor methods forward to it.
 */
package ch.abacus.ulc.client.tree;

import ch.abacus.ulc.shared.ExtendedTreeNodeAttributes;

import com.ulcjava.base.client.UITreeModelAdapter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Serializable;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTree;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

public class ExtendedCellEditor extends AbstractCellEditor implements TreeCellEditor {

	private final TreeItemPanel mPanel;
	protected EditorDelegate mDelegate;
	/**
	 * With 0, any click count passes the >= test; with 2, a single click never starts editing.
	 */
	protected int mClickCountToStart = 0;

	public ExtendedCellEditor(TreeItemPanel panel) {
		mPanel = panel;
		mDelegate = new EditorDelegate();
		mPanel.getCheckBox().addActionListener( mDelegate);
		mPanel.getCheckBox2().addActionListener( mDelegate);
		mPanel.getIconLabel().addMouseListener( mDelegate);
		mPanel.getTextLabel().addMouseListener( mDelegate);
		mPanel.addMouseListener( mDelegate);
	}

	@Override
	public Object getCellEditorValue() {
		return mPanel.getEditorValue();
	}

	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
		// A new renderer is made on each call around the same panel; hasFocus is passed as true,
		// so the edited row uses focused selection colors.
		return new ExtendedCellRenderer(mPanel).getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, true);
	}
	
	public Component getComponent() {
		return mPanel;
	}

	public void setClickCountToStart(int count) {
		mClickCountToStart = count;
	}

	public int getClickCountToStart() {
		return mClickCountToStart;
	}

	@Override
	public boolean isCellEditable(EventObject anEvent) {
		return mDelegate.isCellEditable(anEvent);
	}

	@Override
	public boolean shouldSelectCell(EventObject anEvent) {
		return mDelegate.shouldSelectCell();
	}

	@Override
	public boolean stopCellEditing() {
		return mDelegate.stopCellEditing();
	}

	@Override
	public void cancelCellEditing() {
		mDelegate.cancelCellEditing();
	}

	protected class EditorDelegate implements ActionListener, ItemListener, Serializable, MouseListener {

		public boolean isCellEditable(EventObject anEvent) {
			if ((anEvent instanceof MouseEvent e)) {
				// Expects the event source to be a UIATree.ABasicTree whose model is a
				// UITreeModelAdapter holding string values. The closest path decides the node, so
				// a click below the last row tests the last row.
				UIATree.ABasicTree tree = (UIATree.ABasicTree) anEvent.getSource();
				TreePath path = tree.getClosestPathForLocation(e.getX(), e.getY());
				Object o = path.getLastPathComponent();
				Object v = ((UITreeModelAdapter) tree.getModel()).getValueForNode(o);
				ExtendedTreeNodeAttributes etna = ExtendedTreeNodeAttributes.fromString((String) v);
				return TreeItemPanel.isEditable(etna) && e.getClickCount() >= mClickCountToStart;
			}
			// Non-mouse events, null included, allow editing without checking the node.
			return true;
		}

		public boolean shouldSelectCell() {
			return true;
		}

		public boolean stopCellEditing() {
			// Editing always stops successfully; fireEditingStopped lets listeners read
			// getCellEditorValue.
			fireEditingStopped();
			return true;
		}

		public void cancelCellEditing() {
			fireEditingCanceled();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			ExtendedCellEditor.this.stopCellEditing();
		}

		@Override
		public void itemStateChanged(ItemEvent e) {
			ExtendedCellEditor.this.stopCellEditing();
		}

		@Override
		public void mouseClicked(MouseEvent e) {
		}

		@Override
		public void mousePressed(MouseEvent e) {
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			// Only a release ends editing; presses and clicks are ignored.
			ExtendedCellEditor.this.stopCellEditing();
		}

		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}
	}
}
