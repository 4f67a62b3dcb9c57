/*
 * Renders a table header cell that stacks the column's normal header label above a filter entry,
 * and lets the user edit that filter in place. For painting, the same panel is restamped for each
 * cell. When editing starts, a live editor is placed into the JTableHeader over the filter field
 * of that column, focused, and given listeners. Typing restarts a 600 ms one-shot timer that
 * copies the text into the renderer's field and sends it to the server with invokeULC. Ending the
 * edit sends any unsent change and removes the editor. Tab and Shift+Tab hand editing to a
 * neighbouring filter column.
 */
package ch.abacus.ulc.client.grid.renderer;

import ch.abacus.icons.Icons;
import ch.abacus.icons.IconsOther;
import ch.abacus.lib.awt.ColorUtil;
import ch.abacus.ulc.client.EntryPanel;
import ch.abacus.ulc.client.UIAEntry;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.grid.UIABaseGrid;
import ch.abacus.ulc.client.grid.UIATable;
import ch.abacus.ulc.client.grid.UIATableHelper;
import ch.abacus.ulc.client.util.IUIABasicComponent;
import ch.abacus.ulc.shared.ThemeID;

import com.ulcjava.base.client.UIComponent;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.OverlayLayout;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * One instance is both the header renderer and the controller of the live editor, so its fields
 * mix state from the last painted cell (table, columnIndex) with the state of the open edit.
 */
public class ClientFilterHeaderRenderer extends ClientDefaultAbacusTableHeaderCellRenderer implements ClientFilterHeaderRendererInterface, FocusListener, ActionListener, KeyListener, TableColumnModelListener { 
	/**
	 * The field the user types into: either a FilterEditor or the editor component of a supplied
	 * UIAEntry.
	 */
	private JTextField filterEditor;
	/**
	 * The component actually added to the header: the text field itself for the default editor, or
	 * the entry panel that wraps it.
	 */
	private JComponent editorToAdd;
	/**
	 * The filter field painted in the cell; its bounds decide where the live editor is placed and
	 * what counts as a hit on the filter.
	 */
	private JComponent filterEditorRenderer;
	/**
	 * Holds the committed filter text; endFilterEditMode compares it with filterEditor to decide
	 * whether a new filter must be sent.
	 */
	private JTextField filterEditorRendererTextField;
	/**
	 * Only created when a custom editor is supplied; it layers the search icon over panel.
	 */
	private JPanel overlayPanel;
	private JPanel panel;
	private boolean isMouseOver;
	private JPopupMenu popupMenu;
	private JTable table;
	private boolean isFilterable;
	private boolean showFilterEntry = true;
	/**
	 * Created on the first key press and reused; it never repeats.
	 */
	private Timer timer;
	JLabel iconLabel;
	/**
	 * Delay in milliseconds between the last key press and sending the filter.
	 */
	private static final int SET_FILTER_TRIGGER = 600;
	/**
	 * -1, as set by endFilterEditing, marks that no edit is open.
	 */
	private int columnIndex;
	/**
	 * True while a filter request to the server is outstanding.
	 */
	private AtomicBoolean filtering = new AtomicBoolean(false);

	@Override
	protected Object createBasicObject(Object[] args) {
		Object returnValue;

		// The base renderer is created first, then init builds the panel that wraps its label.
		returnValue = super.createBasicObject(args);// ClientDefaultAbacusTableHeaderCellRenderer

		init();

		return returnValue;
	}

	private void init() {
		// After the children are painted, the icon is repositioned so that it follows the filter
		// field's current bounds.
		panel = new JPanel() {
			@Override
			public void paint(Graphics g) {
				super.paint(g);
				repaintIcon();
			}
		};
		panel.setLayout(new BorderLayout(0, 0));
		panel.setBorder(new CompoundBorder(UIManager.getBorder("TableHeader.cellBorder"), new EmptyBorder(0, 0, 1, 0)));
	}

	public void setFilterEditorRenderer(UIComponent filterEditorRenderer) {
		// Removing the old renderer keeps repeated calls from stacking two filter fields in the
		// panel.
		if (this.filterEditorRenderer != null) {
			panel.remove(this.filterEditorRenderer);
		}
		this.filterEditorRenderer = (JComponent) filterEditorRenderer.getBasicComponent();
		filterEditorRendererTextField = UIATableHelper.getTextField(filterEditorRenderer.getBasicComponent());
		panel.add(this.filterEditorRenderer);
	}

	/**
	 * Sets delegation to editor. May be set to null, in this case a JTextField will be used.
	 * 
	 * @param newFilterEditorComponent
	 */
	public void setFilterEditor(UIComponent newFilterEditorComponent) {
		if (newFilterEditorComponent == null) {
			filterEditor = new FilterEditor();
			editorToAdd = filterEditor;
		} else {
			// This requires a UIAEntry whose editor component is a JTextField.
			filterEditor = (JTextField) ((UIAEntry) newFilterEditorComponent).getBasicEntryPanel().getEditorComponent();
			overlayPanel = new JPanel();
			overlayPanel.setLayout(new OverlayLayout(overlayPanel));
			Icon icon = UIUtilities.getIconByID(Icons.SEARCH_TRANSPARENT);
			iconLabel = new JLabel(icon);
			final JPanel iconPanel = new JPanel(null);
			iconPanel.setOpaque(false);
			iconPanel.add(iconLabel);
			overlayPanel.add(iconPanel);
			// Swing paints the child at index 0 last, so iconPanel, added first, appears on top of
			// panel.
			overlayPanel.add(panel);

			editorToAdd = ((UIAEntry) newFilterEditorComponent).getBasicEntryPanel();
		}
		filterEditor.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Returning focus to the table makes the editor lose focus, which ends the edit
				// through focusLost.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					Utilities.runCodeWithoutValidation(new Runnable() {

						@Override
						public void run() {
							table.requestFocus();

						}
					});
				}
				if (columnIndex > -1 && e.getKeyCode() == KeyEvent.VK_TAB) {
					// Only Shift alone counts as backward. For example, at column 3, columns 2, 1
					// and 0 are tried in turn, stopping at the first where startFilterEditMode
					// succeeds. If none succeeds, focus goes to the table.
					if (e.getModifiers() == InputEvent.SHIFT_MASK) {
						if (columnIndex > 0) {
							for (int i = columnIndex - 1; i >= 0; i--) {
								// i is a view index, but renderers are looked up by model index.
								TableCellRenderer renderer = ((UIATable.AbaBasicTable) table).getHeaderRendererClient(table.getColumnModel()
										.getColumn(i).getModelIndex());
								if (renderer instanceof ClientFilterHeaderRenderer) {
									if (((ClientFilterHeaderRenderer) renderer).startFilterEditMode(i)) {
										return;
									}
								}
							}
						}
						Utilities.runCodeWithoutValidation(new Runnable() {

							@Override
							public void run() {
								table.requestFocus();
							}
						});

					} else {
						// The forward search runs from the next view column to the last.
						if (columnIndex < table.getColumnCount() - 1) {
							for (int i = columnIndex + 1; i < table.getColumnCount(); i++) {
								TableCellRenderer renderer = ((UIATable.AbaBasicTable) table).getHeaderRendererClient(table.getColumnModel()
										.getColumn(i).getModelIndex());
								if (renderer instanceof ClientFilterHeaderRenderer) {
									if (((ClientFilterHeaderRenderer) renderer).startFilterEditMode(i)) {
										return;
									}
								}
							}
						}
						Utilities.runCodeWithoutValidation(new Runnable() {

							@Override
							public void run() {
								table.requestFocus();
							}
						});
					}
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}
		});

		// Tab and Enter are removed from the traversal keys, and traversal is disabled, so these
		// keys reach the key listener above instead of moving focus.
		Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(filterEditor.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		forwardKeys.remove(KeyStroke.getKeyStroke("TAB"));
		forwardKeys.remove(KeyStroke.getKeyStroke("ENTER"));
		filterEditor.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
		Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(filterEditor.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
		backwardKeys.remove(KeyStroke.getKeyStroke("shift TAB"));
		filterEditor.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
		filterEditor.setFocusTraversalKeysEnabled(false);
	}

	public void setFilterable(boolean filterable) {
		isFilterable = filterable;
	}

	/**
	 * if server wants to start editing, client must be in editing mode
	 */
	public void startEditFromServer() {
		// Deferred to the event thread; it uses whatever columnIndex holds when it runs.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				startFilterEditMode(columnIndex);
			}
		});
	}

	public JTextField getFilterEditor() {
		return filterEditor;
	}

	public void showFilterEntry(boolean showFilterEntry) {
		this.showFilterEntry = showFilterEntry;
		if (showFilterEntry) {
			// getComponentZOrder returns -1 for a component that is not a child, which prevents
			// adding the field twice or removing it when it is absent.
			if (panel.getComponentZOrder(filterEditorRenderer) == -1) {
				panel.add(filterEditorRenderer);
			}
		} else {
			if (panel.getComponentZOrder(filterEditorRenderer) > -1) {
				panel.remove(filterEditorRenderer);
			}
		}
	}

	private void repaintIcon() {
		if (iconLabel != null) {
			// A 16x16 icon sits at the right edge and is centred vertically. For example, a field
			// at x=0, y=20, width 100 and height 20 gives bounds (84, 22, 16, 16).
			iconLabel.setBounds(filterEditorRenderer.getX() + filterEditorRenderer.getWidth() - 16,
					filterEditorRenderer.getY() + filterEditorRenderer.getHeight() / 2 - 8, 16, 16);
		}
	}

	private JPopupMenu getPopupMenu(final int modelColumn) {
		// The menu is built once, so later calls return it with the modelColumn from the first
		// call.
		if (popupMenu == null) {
			popupMenu = new JPopupMenu();
			JMenuItem filterDialogItem = new JMenuItem("Filter Dialog...");
			filterDialogItem.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					((UIABaseGrid.AbaBasicTable) table).showFilterDialog(modelColumn);
				}
			});

			popupMenu.add(filterDialogItem);
		}
		return popupMenu;
	}

	public void setFilterValue(String filterValue) {
		// Both fields get the same text, so a following endFilterEditMode sees no difference and
		// sends nothing.
		filterEditorRendererTextField.setText(filterValue);
		filterEditor.setText(filterValue);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isFocussed, int rowIndex, int colIndex) {
		// We have to create with super a new component (JComponent)

		final JComponent original = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, isFocussed, rowIndex, colIndex);
		final JLabel originalRenderer;
		// The base renderer returns either a label or a JPanel whose first child is the label.
		if (original instanceof JPanel) {
			originalRenderer = (JLabel) ((JPanel) original).getComponent(0);
		} else {
			originalRenderer = (JLabel) original;
		}

		// An empty icon keeps the label at icon height even when the column has no icon.
		if (originalRenderer.getIcon() == null) {
			originalRenderer.setIcon(Utilities.getIconByID(IconsOther.EMPTY_ICON_HEIGHT));
		}

		if (!isFilterable) {
			// Non-filterable columns get a background derived from the header colour instead of
			// the text-field colour.
			filterEditorRenderer.setBackground(ColorUtil.lightColor(UIManager.getColor("TableHeader.background"), 50));
		} else {
			filterEditorRenderer.setBackground(UIManager.getColor("TextField.background"));
		}

		((EntryPanel) filterEditorRenderer).getEditorComponent().getDataType().setHorizontalAlignment(this.getHorizontalAlignment());

		filterEditor.setHorizontalAlignment(this.getHorizontalAlignment());

		// Each paint stores the table and column; startFilterEditMode returns false until a paint
		// has set the table.
		this.table = table;
		columnIndex = colIndex;
		if (filterEditor.getComponentPopupMenu() == null) {
			filterEditor.setComponentPopupMenu(getPopupMenu(table.getColumnModel().getColumn(colIndex).getModelIndex()));
		}
		// Re-adding a child moves it, so repeated paints keep a single label at NORTH. The filter
		// field, added without a constraint, occupies CENTER.
		panel.add(originalRenderer, BorderLayout.NORTH);
		panel.setOpaque(false);
		if (UIALookAndFeelHelper.currentThemeID() == ThemeID.Cloud) {
			panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 3, 2));
		} else {
			panel.setBorder(BorderFactory.createEmptyBorder(0, 1, 3, 2));
		}
		originalRenderer.setBorder(new EmptyBorder(0, 1, 0, 1));
		// When the filter is hidden, only the label is painted.
		if (!showFilterEntry) {
			return originalRenderer;
		}
		if (overlayPanel != null) {
			if (UIALookAndFeelHelper.currentThemeProperties().isUseModernPaint()) {
				overlayPanel.setOpaque(false);
				overlayPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			}
			return overlayPanel;
		} else {
			return panel;
		}
	}

	@Override
	public boolean isOnFilterEditor(int x, int y, Rectangle rect) {
		// Converts header coordinates into the filter field's own coordinates. For example, x=250
		// with rect.x=200 and field x=2 gives 48.
		Point p2 = new Point(x - rect.x - filterEditorRenderer.getX(), y - rect.y - filterEditorRenderer.getY());
		return filterEditorRenderer.contains(p2);
	}

	@Override
	public boolean mouseMoving(int x, int y, Rectangle rect) {
		// Returns true only when the flag was set, and clears it.
		if (isMouseOver) {
			isMouseOver = false;
			return true;
		}
		return false;
	}

	@Override
	public boolean mouseExited() {
		if (isMouseOver) {
			isMouseOver = false;
			return true;
		}
		return false;
	}

	@Override
	public boolean startFilterEditMode(int columnIndex) {
		// The index is stored even when editing cannot start.
		this.columnIndex = columnIndex;
		if (isFilterable && table != null && table.getTableHeader() != null) {
			final JTableHeader header = table.getTableHeader();

			header.add(editorToAdd);
			filterEditor.setText(filterEditorRendererTextField.getText());
			Rectangle filterBounds = filterEditorRenderer.getBounds();

			// Sums the widths of the view columns to the left, to convert the cell-relative x into
			// a header x. For example, widths 80 and 120 at column 2 give 200, so a field at x=2
			// places the editor at x=202.
			int preWidth = 0;
			for (int i = 0; i < columnIndex; i++) {
				preWidth += table.getTableHeader().getColumnModel().getColumn(i).getWidth();
			}

			JComponent comp = UIATableHelper.getEditorComponent(filterEditorRenderer);

			// Width and height come from the inner editor component, not from the whole renderer.
			filterBounds.setBounds(filterBounds.x + preWidth, filterBounds.y, comp.getWidth(), comp.getHeight());

			editorToAdd.setBounds(filterBounds);
			Utilities.runCodeWithoutValidation(new Runnable() {

				@Override
				public void run() {
					filterEditor.requestFocus();
				}
			});
			// From now on, column changes, focus loss, Enter and typing end or update this edit.
			header.getColumnModel().addColumnModelListener(this);

			filterEditor.addFocusListener(this);

			filterEditor.addActionListener(this);
			filterEditor.addKeyListener(this);
			return true;
		}
		return false;
	}

	@Override
	public void endFilterEditMode() {
		// A pending timer is stopped so it cannot send after the commit; any change is sent below
		// instead.
		if (timer != null && timer.isRunning()) {
			timer.stop();
		}
		// A request is sent only when the text differs from the committed text.
		if (!filterEditorRendererTextField.getText().equals(filterEditor.getText())) {
			filterEditorRendererTextField.setText(filterEditor.getText());
			setFilter(columnIndex, filterEditorRendererTextField.getText());
		}
		// This needs table to have been set by an earlier paint.
		final JTableHeader header = table.getTableHeader();
		header.remove(editorToAdd);
		header.getColumnModel().removeColumnModelListener(this);
		filterEditor.removeFocusListener(this);
		filterEditor.removeActionListener(this);
		// repaint to show label
		header.repaint(header.getHeaderRect(columnIndex));
	}

	private void setFilter(int columnIndex, String filter) {
		// compareAndSet allows one outstanding request; while it is pending, further calls do
		// nothing.
		if (filtering.compareAndSet(false, true)) {
			filterEditor.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			invokeULC("updateFilterValue", new Object[]{columnIndex, filter});
		}
	}

	/**
	 * Clears the pending flag and restores the cursor once the server has applied the filter.
	 */
	public void updateFilterValueDone() {
		filtering.set(false);
		filterEditor.setCursor(Cursor.getDefaultCursor());
	}

	@Override
	public void focusGained(FocusEvent e) {
	}

	@Override
	public void focusLost(FocusEvent e) {
		endFilterEditing();
		// The server is told after the local edit has closed.
		invokeULC("editorFocusLost");
	}

	// called when return is pressed in text field
	@Override
	public void actionPerformed(ActionEvent ae) {
		endFilterEditing();
	}

	// column model listener
	@Override
	public void columnAdded(TableColumnModelEvent e) {
		endFilterEditing();
		invokeULC("editorFocusLost");
	}

	@Override
	public void columnMarginChanged(ChangeEvent e) {
		endFilterEditing();
		invokeULC("editorFocusLost");
	}

	@Override
	public void columnSelectionChanged(ListSelectionEvent e) {
	}

	@Override
	public void columnMoved(TableColumnModelEvent e) {
		endFilterEditing();
		invokeULC("editorFocusLost");
	}

	@Override
	public void columnRemoved(TableColumnModelEvent e) {
		endFilterEditing();
		invokeULC("editorFocusLost");
	}

	public void endFilterEditing() {
		// The -1 guard makes the edit close only once when several triggers fire, such as Enter
		// followed by the resulting focus loss.
		if (columnIndex != -1) {
			endFilterEditMode();
			columnIndex = -1;
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// This is a debounce: each press restarts the 600 ms delay, so typing "abc" with gaps
		// under 600 ms sends one filter, 600 ms after the last key.
		if (timer == null) {
			timer = new Timer(SET_FILTER_TRIGGER, new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					filterEditorRendererTextField.setText(filterEditor.getText());
					setFilter(columnIndex, filterEditorRendererTextField.getText());
				}
			});
			timer.setRepeats(false);
			timer.start();
		} else {
			if (timer.isRunning()) {
				timer.restart();
			} else {
				timer.start();
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	/**
	 * The default editor reports the table's UIComponent as its owner.
	 */
	private class FilterEditor extends JTextField implements IUIABasicComponent {

		public UIComponent getUIComponent() {
			return ((UIATable.AbaBasicTable) table).getUIComponent();
		}

		public void setHorizontalAlignment(int alignment) {
			super.setHorizontalAlignment(alignment);
		}
	}
}
