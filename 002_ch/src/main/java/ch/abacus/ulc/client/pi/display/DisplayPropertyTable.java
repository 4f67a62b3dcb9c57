package ch.abacus.ulc.client.pi.display;

import ch.abacus.ulc.client.IValidationSourceCheck;

import com.ulcjava.base.client.UIComponent;

import java.awt.event.KeyEvent;
import java.util.EventObject;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * 
 * The table in the property editor that holds the property names and their
 * values. Is also contained by the inspector.
 */
public class DisplayPropertyTable extends JTable implements IValidationSourceCheck {
	/**
	 * True, if the next row selection was the result of a keyboard navigation.
	 */
	private boolean isKeyboardNavigation;
	/**
	 * True, if the next row selection was the result of pressing the home key. The next
	 * unselected row must be the first row in the table.
	 */
	private boolean isHomeKey;
	/**
	 * True, if the next row selection was the result of pressing the end key. The next
	 * unselected row must be the last row in the table.
	 */
	private boolean isEndKey;
	/**
	 * Keeps the state of the field find entry field (binding to keyboard to single character
	 * 'keystrokes').
	 */
	private PropertyEditorFindAction findAction;
	/**
	 * The panel that contains the field find entry field (and message).
	 */
	private JComponent findParent;
	/**
	 * Relation between String and ImageIcon that is used to store image icons of various
	 * properties in the property table.
	 */
	private HashMap<String, ImageIcon> iconMap = new HashMap<String, ImageIcon>(31);
	/**
	 * The inspector that contains this table component and also has the property bar
	 * button and the group-model bar button.
	 */
	public DisplayPropertyInspector inspector;

	/**
	 * Returns the inspector that contains this table component.
	 * 
	 * @return the inspector that contains this table component
	 */
	public DisplayPropertyInspector getInspector() {
		return this.inspector;
	}

	public DisplayPropertyTable(DisplayPropertyInspector inspector) {
		super();
		// UIManager yields 0 when this key is absent, so the JTable default row height is kept
		// unless a positive value is configured.
		int abaRowHeight = UIManager.getDefaults().getInt("AbaBasicTable.rowHeight");
		if (abaRowHeight > 0) {
			setRowHeight(abaRowHeight);
		}
		this.inspector = inspector;
		setBorder(BorderFactory.createEmptyBorder());
	}

	@Override
	public boolean validationCheck(UIComponent target) {
		return false;
	}

	/**
	 * Checks whether the row to which objectToDisplay belongs is a group row. A group row
	 * is a row that provides no value and no property name, but serves to add a group of
	 * properties to a table.
	 * 
	 * @param objectToDisplay
	 *            the object to examine
	 * 
	 * @return true, if row is a group row
	 */
	private boolean isGroup(Object objectToDisplay) {
		return (objectToDisplay instanceof DisplayGroup);
	}

	/**
	 * Checks whether the row to which objectToDisplay belongs is no normal property row.
	 * 
	 * @param objectToDisplay
	 *            the object to examine
	 * 
	 * @return true, if the row is something other than a normal property row
	 */
	private boolean wrongRow(Object objectToDisplay) {
		if (isGroup(objectToDisplay)) {
			return true;
		}
		if (objectToDisplay instanceof DisplayProperty) {
			DisplayProperty property = (DisplayProperty) objectToDisplay;
			// A property row is not selectable if it is disabled or either read-only flag is set.
			// Anything that is neither a group nor a DisplayProperty counts as selectable.
			return (!property.isEnabled() || property.getProperty().isReadOnly() || property.getProperty().isValueEditorReadOnly());
		}
		return false;
	}

	/**
	 * Sets the panel that has to be used.
	 * 
	 * @param parent
	 *            the panel that has to be used to contain the message that displays the
	 *            search string and the field find entry field
	 */
	public void setPropertyBar(JComponent parent) {
		this.findParent = parent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.JComponent#processKeyBinding(javax.swing.KeyStroke,
	 * java.awt.event.KeyEvent, int, boolean)
	 */
	@Override
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
		// Reset on every binding, so a selection change that does not follow one of the navigation
		// keys below is handled as a mouse selection in changeSelection.
		isKeyboardNavigation = false;
		// Created lazily on the first key. setPropertyBar and a DisplayPropertyModel with a
		// "search title" entry must therefore be in place before any key reaches the table.
		if (findAction == null) {
			findAction = new PropertyEditorFindAction(findParent, ((DisplayPropertyModel) this.getModel()).getLanguageStrings().get("search title"));
		}
		// The Home and End flags are only updated on key press; on release they keep the values
		// from the last press.
		if (pressed) {
			/* check if the keyboard is used for moving the edit cell */
			isKeyboardNavigation = ((e.getKeyCode() == KeyEvent.VK_UP) || (e.getKeyCode() == KeyEvent.VK_DOWN) || (e.getKeyCode() == KeyEvent.VK_HOME)
			        || (e.getKeyCode() == KeyEvent.VK_END) || (e.getKeyCode() == KeyEvent.VK_PAGE_UP) || (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN));
			isHomeKey = e.getKeyCode() == KeyEvent.VK_HOME;
			isEndKey = e.getKeyCode() == KeyEvent.VK_END;
		}
		// Identifier characters feed the incremental search instead of the table's own bindings,
		// but only while no cell is being edited, so typing inside an open editor is unaffected.
		// Consuming the event stops the table from also starting an edit with that key.
		if ((Character.isJavaIdentifierStart(e.getKeyChar())) || (Character.isJavaIdentifierPart(e.getKeyChar()))) {
			/* continue ONLY, if for sure no special characters (like 'arrow down' ) */
			if ((!Character.isIdentifierIgnorable(e.getKeyChar())) && (!this.isEditing())) {
				findAction.addKey(this, e);
				e.consume();
				return true;
			}
		}
		return super.processKeyBinding(ks, e, condition, pressed);
	}

	/**
	 * Searches for the first selectable row in the property table.
	 * 
	 * @return the index of the first selectable row
	 */
	private int findFirstRow() {
		return findNextRow(0);
	}

	/**
	 * Searches for the last selectable row in the property table.
	 * 
	 * @return the index of the last selectable row
	 */
	private int findLastRow() {
		int rowCount = this.getModel().getRowCount();
		return findPreviousRow(rowCount - 1);
	}

	/**
	 * Searches for the next selectable tree in the property table that starts at
	 * currentRow.
	 * 
	 * @param currentRow
	 *            the start row for searching for the next selectable row
	 * @return currentRow if it is a selectable row itself or the index of the
	 *         next selectable row
	 * 
	 */
	private int findNextRow(int currentRow) {
		int rowCount = this.getModel().getRowCount();
		// Steps past group, disabled and read-only rows. The result can reach rowCount or beyond
		// when no selectable row follows; changeSelection checks the range.
		while (wrongRow(this.getModel().getValueAt(currentRow, 0))) {
			currentRow++;
			if (currentRow >= rowCount) {
				break;
			}
		}
		return currentRow;
	}

	/**
	 * Searches for the first selectable tree in the property table that precedes
	 * currentRow.
	 * 
	 * @param currentRow
	 *            the start row for searching for the next selectable row
	 * @return currentRow if it is a selectable row itself or the index of the
	 *         next selectable row
	 * 
	 */
	private int findPreviousRow(int currentRow) {
		// The result is -1 when no selectable row precedes currentRow.
		while (wrongRow(this.getModel().getValueAt(currentRow, 0))) {
			currentRow--;
			if (currentRow < 0) {
				break;
			}
		}
		return currentRow;
	}

	/**
	 * Move selection along with keyboard navigation, skipping group rows.
	 * 
	 * @param rowIndex
	 *            row to move to
	 * @param columnIndex
	 *            column to move to
	 * @param toggle
	 *            toggle the selection
	 * @param extend
	 *            extend the selection
	 */
	@Override
	public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
		// adjust to skip group rows
		if (isKeyboardNavigation) {
			int selectedRow = getSelectedRow();
			// Direction comes from comparing the target with the current selection. End counts as
			// forward even if its target is not below. Example: row 5 selected and Page Down
			// targets 15, so the move is forward and pageNavigation is true.
			boolean forward = rowIndex > selectedRow || isEndKey;
			int rowCount = this.getModel().getRowCount();
			boolean pageNavigation = Math.abs(rowIndex - selectedRow) > 1;
			if (forward) {
				if (isEndKey) {
					rowIndex = findLastRow();
				} else {
					rowIndex = findNextRow(rowIndex);
				}
			} else {
				if (isHomeKey) {
					rowIndex = findFirstRow();
				} else {
					rowIndex = findPreviousRow(rowIndex);
				}
			}
			// Outside the model: page steps clamp to the first or last selectable row; a single
			// arrow step keeps the current selection, so the cursor stops on the last selectable
			// row.
			if (rowIndex >= rowCount || rowIndex < 0) {
				// went too far: page navigation clamps to the first/last row, otherwise keep the old selection
				if (pageNavigation) {
					if (rowIndex < 0) {
						rowIndex = findFirstRow();
					} else if (rowIndex >= rowCount) {
						rowIndex = findLastRow();
					}
				} else {
					rowIndex = getSelectedRow();
				}
			}
		} else {
			/* mouse clicked on a group row */
			if (isGroup(getModel().getValueAt(rowIndex, 0))) {
				rowIndex = getSelectedRow();
			}
		}
		// -1 is left when nothing was selected before; then the selection is unchanged and the
		// inspector is not told.
		if (rowIndex != -1) {
			super.changeSelection(rowIndex, columnIndex, toggle, extend);
			// Assumes the cell holds a DisplayProperty; group rows were replaced above.
			DisplayProperty displayProperty = (DisplayProperty) ((DisplayPropertyModel) getModel()).getValueAt(rowIndex, columnIndex);
			inspector.changeSelection(displayProperty.getProperty().getName(), rowIndex, columnIndex, displayProperty.getProperty().getId());
		}
		// Cleared after every call, so the next mouse or programmatic selection is not handled as
		// keyboard navigation.
		isKeyboardNavigation = false;
	}

	public boolean isValidationIndependent() {
		return true;
	}

	@Override
	public boolean editCellAt(int row, int column, EventObject e) {

		if (row >= getModel().getRowCount() || row == -1) {
			return false;
		}
		Object value = getValueAt(row, 0);
		if (value instanceof DisplayGroup) {
			return false;
		} else {
			TableEventInterface event = ((DisplayPropertyModel) getModel()).getTableEvent();
			if (event != null) {
				// The table event is sent before the editor starts, even when super.editCellAt
				// then declines to edit.
				event.propertySelectionChanged(row);
			}
			boolean bEdit = super.editCellAt(row, column, e);
			return bEdit;
		}
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		// Unlike JTable, there is no fallback by column class, so every column must carry its own
		// renderer.
		TableColumn tableColumn = getColumnModel().getColumn(column);
		TableCellRenderer renderer = tableColumn.getCellRenderer();
		return renderer;
	}

	/**
	 * Stops an optional edit operation
	 * 
	 * @return true when an active edit operation was stopped
	 */
	public boolean endEditing() {
		if (isEditing()) {
			// True means an edit was active, even if the editor refused to stop.
			getCellEditor(getEditingRow(), getEditingColumn()).stopCellEditing();
			return true;
		}
		return false;
	}

	/**
	 * Returns an ImageIcon, or null.
	 */
	public ImageIcon getImageIcon(String key) {
		return iconMap.get(key);
	}

	/**
	 * Store an ImageIcon in a list for use with getImageIcon().
	 * 
	 * @param key
	 *            The key identifying this icon for later retrieval
	 * @param icon
	 *            The ImageIcon to store
	 */
	public void setImageIcon(String key, ImageIcon icon) {
		iconMap.put(key, icon);
	}

	/**
	 * Drops the inspector, icon map and find state. The icon accessors need the map, so call this
	 * only when the table is being discarded.
	 */
	public void releaseEverything() { // free up some stuff to help garbage
		// collector
		inspector = null;
		if (this.iconMap != null) {
			this.iconMap = null;
		}
		findParent = null;
		findAction = null;
	}
}
