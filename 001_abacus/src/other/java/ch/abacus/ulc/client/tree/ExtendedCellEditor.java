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

/**
 * Auxiliary class used to provide mechanism to edit tree nodes values.
 *
 * @see TreeItemPanel
 */

public class ExtendedCellEditor extends AbstractCellEditor implements TreeCellEditor
{
	/**
	 * Editor and renderer share this panel. getTreeCellEditorComponent configures it through a new
	 * renderer.
	 */
	private TreeItemPanel mPanel;
	protected EditorDelegate mDelegate;
	/**
	 * With the default of 0, any click count passes the check in isCellEditable.
	 */
	protected int mClickCountToStart = 0;

	/**
	 * Creates the instance of <code>ExtendedCellEditor</code>.
	 *
	 */
	public ExtendedCellEditor(TreeItemPanel panel)
	{
		this.mPanel = panel;

		// Initializes the editor delegate.
		mDelegate = new EditorDelegate();
		// Any action on the check boxes, or a mouse release on the icon, text or panel, stops
		// editing at once. Each interaction is therefore committed immediately.
		mPanel.checkBox.addActionListener(mDelegate);
		mPanel.checkBox2.addActionListener(mDelegate);
		mPanel.lblIcon.addMouseListener(mDelegate);
		mPanel.lblText.addMouseListener(mDelegate);
		mPanel.addMouseListener(mDelegate);
	}

	public Object getCellEditorValue()
	{
		return mPanel.getEditorValue();
	}

	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row)
	{
		// Rendered with hasFocus true, so a selected row gets the focused colors. If the value
		// carries no text, icon or iconID, the default renderer component is returned instead of
		// the panel.
		return new ExtendedCellRenderer(mPanel).getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, true);
	}

	/**
	 * Gets the <code>TreeItemPanel</code> component.
	 *
	 * @return the component
	 */
	public Component getComponent()
	{
		return mPanel;
	}

	/**
	 * Specifies the number of clicks needed to start editing.
	 *
	 * @param count an int specifying the number of clicks needed to start editing
	 */
	public void setClickCountToStart(int count)
	{
		mClickCountToStart = count;
	}

	/**
	 * Returns the number of clicks needed to start editing.
	 *
	 * @return the number of clicks needed to start editing
	 */
	public int getClickCountToStart()
	{
		return mClickCountToStart;
	}

	/**
	 * Forwards the message from the <code>CellEditor</code> to the delegate.
	 *
	 * @param anEvent the event object
	 * @return true if the cell may be edited for the given event; otherwise false
	 */
	public boolean isCellEditable(EventObject anEvent)
	{
		return mDelegate.isCellEditable(anEvent);
	}

	/**
	 * Forwards the message from the <code>CellEditor</code> to the delegate.
	 *
	 * @param anEvent the event object
	 * @return true
	 */
	public boolean shouldSelectCell(EventObject anEvent)
	{
		return mDelegate.shouldSelectCell();
	}

	/**
	 * Forwards the message from the <code>CellEditor</code> to the delegate.
	 *
	 * @return true
	 */
	public boolean stopCellEditing()
	{
		return mDelegate.stopCellEditing();
	}

	/**
	 * Forwards the message from the <code>CellEditor</code> to the delegate.
	 */
	public void cancelCellEditing()
	{
		mDelegate.cancelCellEditing();
	}

	protected class EditorDelegate implements ActionListener, ItemListener, Serializable, MouseListener
	{

		public boolean isCellEditable(EventObject anEvent)
		{
			// For mouse events, the source must be a UIATree.ABasicTree whose model is a
			// UITreeModelAdapter, and the node value must be an attribute string. Other events,
			// such as keyboard or programmatic starts, are always editable.
			if( anEvent instanceof MouseEvent ) {
				MouseEvent e = (MouseEvent)anEvent;
				final UIATree.ABasicTree tree = (UIATree.ABasicTree)anEvent.getSource();
				// The closest path is used, so a click beside or below the rows maps to the
				// nearest row.
				final TreePath path = tree.getClosestPathForLocation( e.getX(), e.getY() );
				final Object o = path.getLastPathComponent();
				final Object v = ((UITreeModelAdapter)tree.getModel()).getValueForNode( o );
				ExtendedTreeNodeAttributes etna = ExtendedTreeNodeAttributes.fromString( (String)v );
				return TreeItemPanel.isEditable( etna ) && e.getClickCount() >= mClickCountToStart;
			}
			return true;
		}

		public boolean shouldSelectCell()
		{
			return true;
		}

		public boolean stopCellEditing()
		{
			// Stopping always succeeds. The value is read from the panel by getCellEditorValue.
			fireEditingStopped();
			return true;
		}

		public void cancelCellEditing()
		{
			fireEditingCanceled();
		}

		public void actionPerformed(ActionEvent e)
		{
			ExtendedCellEditor.this.stopCellEditing();
		}

		public void itemStateChanged(ItemEvent e)
		{
			ExtendedCellEditor.this.stopCellEditing();
		}

		@Override
		public void mouseClicked(MouseEvent e)
		{
		}

		@Override
		public void mousePressed(MouseEvent e)
		{
		}

		@Override
		public void mouseReleased(MouseEvent e)
		{
			ExtendedCellEditor.this.stopCellEditing();
		}

		@Override
		public void mouseEntered(MouseEvent e)
		{
		}

		@Override
		public void mouseExited(MouseEvent e)
		{
		}

	}
}
