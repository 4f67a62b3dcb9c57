/*
 * Declares the table operations available through this type: cell editing, selection, focus
 * traversal, key and mouse processing, model access and cell geometry. Many signatures match
 * public methods of JTable or Component, so a JTable subclass already provides those. Others, such
 * as the super-prefixed methods, isPendingEditor, setDropNextSetValueAt and isCellUnderSpan, must
 * be written by the implementer.
 */
package ch.abacus.ulc.client.grid;

import java.awt.Component;
import java.awt.Container;

public interface ValidatableBasicTableComponent {

	javax.swing.table.TableCellEditor getCellEditor();
	
	javax.swing.table.TableCellEditor getCellEditor(int row, int column);
	
	Component getEditorComponent();
	
	boolean superProcessKeyBinding(javax.swing.KeyStroke ks, java.awt.event.KeyEvent e, int condition, boolean pressed);
	
	boolean hasFocus();
	
	boolean isEditing();
	
	boolean requestFocusInWindow();
	
	boolean editCellAt(int row, int column);
	
	boolean editCellAt(int row, int column, java.util.EventObject e);
	
	void requestFocus();
	
	void changeSelection(int row, int column, boolean toggle, boolean extend);
	
	int getEditingRow();
	
	int getEditingColumn();
	
	boolean superEditCellAt(int row, int column, java.util.EventObject e);
	
	void superEditingStopped(javax.swing.event.ChangeEvent e);
	
	boolean isReadOnly();
	
	void setRowSelectionInterval(int index0, int index1);
	
	void setColumnSelectionInterval(int index0, int index1);
	
	int getRowCount();
	
	void addPendingRequests();
	
	void superProcessMouseEvent(java.awt.event.MouseEvent e);
	
	int rowAtPoint(java.awt.Point point);
	
	int columnAtPoint(java.awt.Point point);
	
	Object getValueAt(int row, int column);
	
	java.awt.FocusTraversalPolicy getFocusTraversalPolicy();
	
	void setFocusTraversalPolicyProvider(boolean focusTraversalPolicyProvider);
	
	void setFocusTraversalPolicy(java.awt.FocusTraversalPolicy focusTraversalPolicy);
	
	javax.swing.ListSelectionModel getSelectionModel();
	
	boolean superIsCellEditable(int row, int column);
	
	javax.swing.table.TableModel getModel();
	
	int getColumnCount();
	
	Container getFocusCycleRootAncestor();
	
	javax.swing.table.TableColumnModel getColumnModel();
	
	int getSelectedColumn();
	
	void transferFocus();
	
	int getSelectedRow();
	
	void transferFocusBackward();
	
	void putClientProperty(Object key, Object value);
	
	void setFocusCycleRoot(boolean focusCycleRoot);
	
	void setValueAt(Object aValue, int row, int column);
	
	java.awt.Rectangle getCellRect(int row, int column, boolean includeSpacing);
	
	void addMouseListener(java.awt.event.MouseListener l);

	boolean isShowFocusedCell();

	/**
	 * This is declared public here, so an implementation that inherits the protected
	 * processKeyBinding of JComponent has to override it with public access.
	 */
	boolean processKeyBinding(javax.swing.KeyStroke ks, java.awt.event.KeyEvent e, int condition, boolean pressed);

	boolean isPendingEditor();

	boolean isCellEditable(int row, int column);

	void setDropNextSetValueAt(final boolean dropNextSetValueAt);

	boolean isCellUnderSpan(final int row, final int column);

	void dispatchEvent(java.awt.AWTEvent e);	

}
