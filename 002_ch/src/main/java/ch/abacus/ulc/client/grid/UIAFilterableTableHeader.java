/*
 * Shows one filter editor under each column of a table header, placed at the bottom of the header
 * and sized to its column. Editors are indexed by model column. A merged column's editor spans the
 * following visual columns, and the columns inside a merge get no editor. setup() rebuilds the
 * editor children whenever editors, merges, visibility or the column set change, and keeps the
 * focused editor and its text selection across the rebuild. A shared focus listener scrolls the
 * table to the focused editor's column and registers the header as dirty data owner.
 * flushDirtyData then reports the focused column index through invokeULC.
 */
package ch.abacus.ulc.client.grid;

import ch.abacus.java.ArrayUtil;
import ch.abacus.java.New;
import ch.abacus.ulc.client.grid.editor.IUIATableValidatableEditorComponent;
import ch.abacus.ulc.client.util.IUIANonValidationContainer;

import com.ulcjava.base.client.IDirtyDataOwner;
import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UITableHeader;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class UIAFilterableTableHeader extends UIATableHeader implements IDirtyDataOwner {
	
	/**
	 * Controls both whether setup adds editors and whether FilterableTableHeader.getPreferredSize
	 * reserves extra height for them.
	 */
	private boolean filterEditorVisible = true;
	
	private final FocusListener editorFocusListener;
	
	/**
	 * filterEditors and editorComponents are parallel lists: position i belongs to model column i,
	 * and editorComponents holds the focusable inner component of the editor at the same position.
	 */
	private List<UIComponent> filterEditors = New.list();
	private List<Component> editorComponents = New.list();
	/**
	 * Read once at construction; the cast and unboxing need this UIManager key to hold an Integer.
	 */
	private int filterEditorHeight = (Integer) UIManager.getDefaults().get("EntryLayoutManager.editorHeight");
	/**
	 * Keys are merge start columns; covered columns are those strictly after the start and within
	 * the merge width.
	 */
	private Map<Integer, Integer> mergedColumns;	// Maps from Model Column Idx -> Merge width
	
	/**
	 * Set by storeFocus just before the children are rebuilt and cleared by restoreFocus once
	 * focus has been requested again.
	 */
	private UIComponent storedFocusedEditor;
	private int storedCaretStart;
    private int storedCaretEnd;
    	
	public UIAFilterableTableHeader() {
		super();
		
		// One listener instance is shared by all editors, so the identity check in
		// setFilterEditors can tell whether it is already attached.
		this.editorFocusListener = new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				// Focus coming from a button does not scroll the table.
				if (!(e.getOppositeComponent() instanceof JButton)) {
					// Because the lists are parallel, the matching position i is the model index
					// of the focused editor's column.
					for (int i = 0; i < editorComponents.size(); i++) {
						if (editorComponents.get(i) == e.getComponent()) {
							// Fully scroll on X direction to new column
							JTable table = getTable().getTable();
							
							// Find visual column of model column (index is a problem for merged cells)
							int x = 0;
							int width = 0;
							// Walks visual columns summing widths until the model index matches;
							// with widths 80, 120, 60 and the target at visual 2, x is 200 and
							// width 60.
							for (int visualCol = 0; visualCol < table.getColumnModel().getColumnCount(); visualCol++) {
								TableColumn column = table.getColumnModel().getColumn(visualCol);
								width = column.getWidth();
								if (column.getModelIndex() == i) {
									break;
								}
								x += column.getWidth(); 
							}
														
							// Keeping the current visible y and a height of 0 limits the scroll to
							// the horizontal direction.
							table.scrollRectToVisible(new Rectangle(x, table.getVisibleRect().y, width, 0));
						}
					}
				}
				// Registering on both gain and loss makes the session call flushDirtyData, which
				// sends the column that now holds focus.
				getSession().addDirtyDataOwner(UIAFilterableTableHeader.this);
			}
				
			@Override
			public void focusLost(FocusEvent e) {
				getSession().addDirtyDataOwner(UIAFilterableTableHeader.this);
			}
		};
	}
	
	protected UITableHeader.TableHeaderMouseListener createTableHeaderMouseListener() {
		return new UITableHeader.TableHeaderMouseListener(this) {
			@Override
			public void mouseClicked(MouseEvent event) {
				// columnAtPoint returns a visual index, or -1 when the click is outside all
				// columns.
				int column = UIAFilterableTableHeader.this.getBasicTableHeader().columnAtPoint(event.getPoint());
				if (column != -1) {
					getFilterComponent(column).requestFocus();
				}
				super.mouseClicked(event);
			}
		};
	}

	public void setFilterEditors(Object[] filterEditors) {
		this.filterEditors.clear();
		editorComponents.clear();
		// Array position i becomes model column i for both lists.
		for (int i = 0; i < filterEditors.length; i++) {
			int modelIndex = i;
			Object fe = filterEditors[i];
			UIComponent filterEditor = (UIComponent) fe;
			// Prefers the inner text field editor component and falls back to the basic component
			// when there is none.
			Component editorComponent = UIATableHelper.getAbstractTextFieldEditorComponent(filterEditor.getBasicComponent());
			
			if (editorComponent == null) {
				editorComponent = filterEditor.getBasicComponent();
			}

			editorComponents.add(editorComponent);

			if (editorComponent != null) {
				if (editorComponent instanceof IUIATableValidatableEditorComponent) {
					((IUIATableValidatableEditorComponent) editorComponent).setUIComponent(getTable());
				}
				// Repeated calls reuse the same components, so the listener is only added when it
				// is not attached yet.
				if (!ArrayUtil.contains(this.editorFocusListener, editorComponent.getFocusListeners())) {
					editorComponent.addFocusListener(this.editorFocusListener);
				}
			}

			this.filterEditors.add(filterEditor);
		}
		setup();
	}
	
	@Override
	public void flushDirtyData() {
		// indexOf yields -1 when the focus owner is not one of the editor components.
		invokeULC("updateFocusedColumn", new Integer[] { editorComponents.indexOf(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()) });
	}


	public void setMergedColumns(Map<Integer, Integer> mergedColumns) {
		this.mergedColumns = mergedColumns;
		setup();
	}

	@Override
	protected Object createBasicObject(Object[] arguments) {
		return new FilterableTableHeader();
	}
	
	@Override
	protected void postInitializeState() {
		super.postInitializeState();
		
		getTable().getColumnModel().getBasicTableColumnModel().addColumnModelListener(new TableColumnModelListener() {
			
			// Undoing a move calls moveColumn, which fires columnMoved again; while this flag is
			// set the nested event skips the checks instead of undoing again.
			boolean revertingMove = false;
			
			@Override
			public void columnAdded(TableColumnModelEvent e) {
				setup();
			}
			
			@Override
			public void columnRemoved(TableColumnModelEvent e) {
				setup();
			}
			
			@Override
			public void columnMoved(TableColumnModelEvent e) {
				if (!revertingMove) {
					// After the move, toIndex holds the moved column and fromIndex the column it
					// swapped with; the move is undone if either one starts a merge or lies inside
					// one.
					int toModelIndex = getTable().getColumnModel().getBasicTableColumnModel().getColumn(e.getToIndex()).getModelIndex();
					int fromModelIndex = getTable().getColumnModel().getBasicTableColumnModel().getColumn(e.getFromIndex()).getModelIndex();
					
					// Check that merged cells are not moved
					if (mergedColumns.containsKey(toModelIndex)) {
						revertingMove = true;
						try {
							getTable().getColumnModel().getBasicTableColumnModel().moveColumn(e.getToIndex(), e.getFromIndex());
						} finally {
							revertingMove = false;
						}
					}
					else if (isHiddenFilterComponentByModelIdx(toModelIndex)) {
						revertingMove = true;
						try {
							getTable().getColumnModel().getBasicTableColumnModel().moveColumn(e.getToIndex(), e.getFromIndex());
						} finally {
							revertingMove = false;
						}						
					}
					else if (mergedColumns.containsKey(fromModelIndex)) {
						revertingMove = true;
						try {
							getTable().getColumnModel().getBasicTableColumnModel().moveColumn(e.getToIndex(), e.getFromIndex());
						} finally {
							revertingMove = false;
						}
					}
					else if (isHiddenFilterComponentByModelIdx(fromModelIndex)) {
						revertingMove = true;
						try {
							getTable().getColumnModel().getBasicTableColumnModel().moveColumn(e.getToIndex(), e.getFromIndex());
						} finally {
							revertingMove = false;
						}						
					}
				}
				// Runs after every move, including an undone one, so the editors follow the
				// columns.
				updateBounds();
			}
			
			@Override
			public void columnMarginChanged(ChangeEvent e) {
				updateBounds();
			}
			
			@Override
			public void columnSelectionChanged(ListSelectionEvent e) {
			}
			
		});		
		
		setup();
	}
		
	
	void setup() {
		// Focus must be captured before removeAll, since removing the focused editor takes its
		// focus away.
		storeFocus();
	
		int columnCount = getBasicTableHeader().getColumnModel().getColumnCount();
		getBasicTableHeader().removeAll();
		if (this.filterEditorVisible) {
			for (int i = 0; i < columnCount; i++) {
				// Columns covered by a merge get no child; the editor of the merge start spans
				// their width instead.
				if (!isHiddenFilterComponent(i)) {
					getBasicTableHeader().add(getFilterComponent(i));
				}
			}
		}
		try {
			updateBounds();
		}
		catch (NullPointerException e) {
			// A NullPointerException from bounds calculation is logged rather than thrown, so
			// revalidate and focus restoring still run.
			Logger.getLogger(getClass().getName()).log(Level.WARNING, "Dont know why", e);
		}
		getBasicComponent().revalidate();
		restoreFocus();
	}

	public void storeFocus() {
		this.storedFocusedEditor = null;
		this.storedCaretStart = 0;
		this.storedCaretEnd = 0;
		
		// Only one text field can have focus, so at most one editor and its selection are
		// recorded.
		for (UIComponent filterEditor : this.filterEditors) {
			JTextField comp = UIATableHelper.getTextField(filterEditor);
			if (comp != null && comp.hasFocus()) {
				this.storedFocusedEditor = filterEditor;
				this.storedCaretStart = comp.getSelectionStart();
				this.storedCaretEnd = comp.getSelectionEnd();
			}
		}
	}

	public void restoreFocus() {
		// Deferred so focus is requested after the current event has finished and the rebuilt
		// header has been laid out.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (storedFocusedEditor != null) {
					final JTextField comp = UIATableHelper.getTextField(storedFocusedEditor);
					comp.requestFocus();
					// A second deferral applies the selection after the focus request has been
					// processed; stored bounds 5..8 are skipped when the text now has only 6
					// characters.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// Restore the stored selection if it still fits the current text
							if (storedCaretStart <= comp.getText().length()
								&& storedCaretEnd <= comp.getText().length()) 
							{
								comp.setSelectionStart(storedCaretStart);
								comp.setSelectionEnd(storedCaretEnd);
							}
						}
					});
					storedFocusedEditor = null;
				}
			}
		});
	}
		
	private boolean isHiddenFilterComponent(int visualColIndex) {
		int modelIndex = getBasicTableHeader().getColumnModel().getColumn(visualColIndex).getModelIndex();
		return isHiddenFilterComponentByModelIdx(modelIndex);
	}
	
	boolean isHiddenFilterComponentByModelIdx(int modelIndex) {
		for (Map.Entry<Integer, Integer> entry : mergedColumns.entrySet()) {
			int mergeStart = entry.getKey();
			int mergeAmount =  entry.getValue();
			// Strict bounds: a merge at 2 with width 3 hides model columns 3 and 4, while 2 keeps
			// its editor and 5 is unaffected.
			if (modelIndex > mergeStart && modelIndex < mergeStart + mergeAmount) {
				return true;
			}
		}
		return false;
	}

	@Nonnull
	private Component getFilterComponent(int visualIndex) {
		TableColumnModel columnModel = getBasicTableHeader().getColumnModel();
		// An index below zero or above the column count is mapped to Integer.MAX_VALUE, which
		// gives a new JLabel below.
		if (visualIndex > columnModel.getColumnCount() || visualIndex <= -1) {
			return getFilterComponentForModel(Integer.MAX_VALUE);
		}
		return getFilterComponentForModel(columnModel.getColumn(visualIndex).getModelIndex());
	}

	@Nonnull
	private Component getFilterComponentForModel(int modelIndex) {
		if (modelIndex < 0 || modelIndex >= this.filterEditors.size()) {
			// A new label that is not a child of the header keeps the method non-null, and bounds
			// set on it have no visible effect.
			return new JLabel();
		}
		return this.filterEditors.get(modelIndex).getBasicComponent();
	}

	private void updateBounds() {
		TableColumnModel columnModel = getBasicTableHeader().getColumnModel();
		int columnCount = columnModel.getColumnCount();
		for (int i = 0; i < columnCount; i++) {
			// Bounds are also set on editors of covered columns, but setup did not add these to
			// the header.
			getFilterComponent(i).setBounds(getFilterEditorBounds(i));
		}
	}

	/**
	 * Example: widths 80, 120, 60 with a merge of width 2 starting at visual column 0 give x 1 and
	 * width 80 + 120 - 3 = 197.
	 */
	private Rectangle getFilterEditorBounds(int visualColumnIndex) {
		int preWidth = 0;
		TableColumnModel columnModel = getBasicTableHeader().getColumnModel();
		for (int i = 0; i < visualColumnIndex; i++) {
			preWidth += columnModel.getColumn(i).getWidth();
		}
		int modelColIndex = columnModel.getColumn(visualColumnIndex).getModelIndex();
		int editorWidth = 0;
		int colIndexEnd = visualColumnIndex;
		if (this.mergedColumns.containsKey(modelColIndex)) {
			// The span is counted in visual columns after this one, although the merge is keyed by
			// model index.
			colIndexEnd += this.mergedColumns.get(modelColIndex) - 1;
		}
		// Caps the span at the last column, so a merge that reaches past the end cannot index a
		// column that does not exist.
		colIndexEnd = Math.min(colIndexEnd, columnModel.getColumnCount() - 1);
		for (int col = visualColumnIndex; col <= colIndexEnd; col++) {
			editorWidth += columnModel.getColumn(col).getWidth();
		}
		editorWidth -= 3;
    	
		int rendererCompX = preWidth + 1;
		// getPreferredSize adds filterEditorHeight + 2, so y equals the original header height and
		// the editor sits directly below the column titles.
		int rendererCompY = getBasicComponent().getPreferredSize().height - this.filterEditorHeight - 2;
		return new Rectangle(rendererCompX, rendererCompY,
			editorWidth, this.filterEditorHeight);
	}
	
	public void setFilterVisible(boolean filterEditorVisible) {
		this.filterEditorVisible = filterEditorVisible;
		setup();
	}

	class FilterableTableHeader extends UIATableHeader.AbaBasicTableHeader implements IUIANonValidationContainer {
		/**
		 * The scroll pane holding the table, found in addNotify and released in removeNotify.
		 */
		@Nullable private JScrollPane ownerScrollPane = null; 
	
		/**
		 * Copies the header viewport's x position onto the table viewport, so a horizontal scroll
		 * of the header also scrolls the table.
		 */
		@Nonnull private ChangeListener	scrollChangeListener = new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent ev) {
				if(ownerScrollPane != null) {
					final Point header_pt = ((JViewport) ev.getSource()).getViewPosition();
					final JViewport viewport = ownerScrollPane.getViewport();
					final Point main_pt = viewport.getViewPosition();
					if(header_pt.x != main_pt.x) {
						main_pt.x = header_pt.x;
						viewport.setViewPosition(main_pt);
					}
				}
			}
		};
	
		FilterableTableHeader() {
			super();
		}

		@Override
		public Dimension getPreferredSize() {
			// Extra room for the editor plus a 2 pixel gap is reserved only while the filters are
			// visible.
			Dimension originalPreferredSize = super.getPreferredSize();
			int height = originalPreferredSize.height;
			if (filterEditorVisible) {
				height += filterEditorHeight + 2;
			}
			return new Dimension(originalPreferredSize.width, height);
		}
		
		@Override
		public void addNotify() {
			super.addNotify();
			// The cast requires the table to be a UIATable.AbaBasicTable; the scroll pane is taken
			// as the parent of its viewport.
			if (getTable() != null && ((UIATable.AbaBasicTable) getTable()).getViewport() != null) {
				ownerScrollPane = (JScrollPane) ((UIATable.AbaBasicTable) getTable()).getViewport().getParent();
				if (ownerScrollPane.getColumnHeader() != null) {
					ownerScrollPane.getColumnHeader().addChangeListener(scrollChangeListener);
				}
			}
		}		
		@Override
		public void removeNotify() {
			super.removeNotify();
			if (ownerScrollPane != null) {
				// Detaches the listener so it no longer updates a scroll pane this header has
				// left.
				ownerScrollPane.getColumnHeader().removeChangeListener(scrollChangeListener);
				ownerScrollPane = null;
			}
		}
		
		@Override
		public void scrollRectToVisible(Rectangle aRect) {
			// Intentionally ignored so that focused editor components do not scroll the header.
		}
	}
}
