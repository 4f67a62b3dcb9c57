/*
 * Static helpers for the grid's cell editing and rendering. Most getters pass their argument
 * through getEditorComponent or getOriginTableCellRenderer, which remove proxy and client wrappers
 * in a fixed order until a Swing component or renderer remains. The getter then tests that
 * result's type and returns null on a mismatch. The key helpers decide whether a keystroke should
 * open an editor, and the color helpers choose zebra, selection or plain colors. The multiline
 * part records measured cell heights in the table's own map through addSize, so findRowHeight can
 * size each row to its tallest cell; getRowHeight does the measuring.
 */
package ch.abacus.ulc.client.grid;

import ch.abacus.ulc.client.EntryPanel;
import ch.abacus.ulc.client.grid.editor.TableCellEditorClient;
import ch.abacus.ulc.client.grid.renderer.TableCellRendererClient;
import ch.abacus.ulc.client.grid.renderer.util.FixableMultilineTableCellComponent;
import ch.abacus.ulc.client.grid.renderer.util.MultilineBasicObjectInterface;
import ch.abacus.ulc.client.grid.renderer.util.MultilineTableCellComponent;
import ch.abacus.ulc.client.gridtree.renderer.ClientDefaultAbacusTableTreeCellRenderer;
import ch.abacus.ulc.client.gridtree.renderer.TreeColumnCellRenderer;
import ch.abacus.ulc.client.tabletree.UIATableTree;
import ch.abacus.ulc.client.tabletree.editor.TableTreeCellEditorClient;
import ch.abacus.ulc.client.tabletree.renderer.TableTreeCellRendererClient;
import ch.abacus.ulc.client.util.AbstractTextFieldEditorComponent;
import ch.abacus.ulc.client.util.DateTextFieldEditorComponent;
import ch.abacus.ulc.client.util.NumberTextFieldEditorComponent;
import ch.abacus.ulc.client.util.UIAQuickSearch;

import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.client.tabletree.TableTreeCellRendererAdapter;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.View;

public class UIATableHelper {
	private static final ConcurrentHashMap<JTable, Object> accessingTables = new ConcurrentHashMap<JTable, Object>();
	private static final Object DUMMY_OBJECT = new Object();

	/**
	 * Like the other typed getters below, this relies on getEditorComponent for the unwrapping. It
	 * returns null both when nothing unwraps to a component and when the component has another
	 * type, so callers must check for null.
	 */
	public static JCheckBox getCheckBox(Object object) {
		JComponent entryEditor = getEditorComponent(object);
		if (entryEditor != null && entryEditor instanceof JCheckBox) {
			return (JCheckBox) entryEditor;
		}
		return null;
	}

	public static JComboBox getComboBox(Object object) {
		JComponent entryEditor = getEditorComponent(object);
		if (entryEditor != null && entryEditor instanceof JComboBox) {
			return (JComboBox) entryEditor;
		}
		return null;
	}

	/**
	 * Goes through getEntryPanel rather than getEditorComponent, so a UIProxy or DefaultCellEditor
	 * argument yields null here.
	 */
	public static UIAQuickSearch getQuickSearch(Object object) {
		EntryPanel entryPanel = getEntryPanel(object);
		if (entryPanel != null) {
			return entryPanel.getEntry().getQuickSearch();
		}
		return null;
	}

	public static JTextField getTextField(Object object) {
		JComponent editorComponent = getEditorComponent(object);
		if (editorComponent != null && editorComponent instanceof JTextField) {
			return (JTextField) editorComponent;
		}
		return null;
	}

	public static JButton getButton(Object object) {
		JComponent editorComponent = getEditorComponent(object);
		if (editorComponent != null && editorComponent instanceof JButton) {
			return (JButton) editorComponent;
		}
		return null;
	}

	public static FixableMultilineTableCellComponent.AbaBasicTextPane getFixableMultilineComponent(Object object) {
		JComponent editorComponent = UIATableHelper.getEditorComponent(object);
		if (editorComponent != null && editorComponent instanceof FixableMultilineTableCellComponent.AbaBasicTextPane) {
			return (FixableMultilineTableCellComponent.AbaBasicTextPane) editorComponent;
		}
		return null;
	}

	/**
	 * Removes only one level of GradientProxy, and only when that proxy has a child; any other
	 * component, including an empty proxy, is returned unchanged.
	 */
	public static Component getOriginalRendererComponent(Component comp) {
		if (comp instanceof ProxyFocusTableCellRenderer.GradientProxy && ((ProxyFocusTableCellRenderer.GradientProxy) comp).getComponentCount() > 0) {
			comp = ((ProxyFocusTableCellRenderer.GradientProxy) comp).getComponent(0);
		}
		return comp;
	}

	/**
	 * Applies the same unwrapping sequence as getEditorComponent but returns the EntryPanel itself
	 * instead of asking it for its editor; there is no UIProxy or TreeColumnPanel step here.
	 */
	public static EntryPanel getEntryPanel(Object object) {
		Object editorComponent = object;
		// Each wrapper kind is removed at most once and in this order. A ProxyTableCellEditor
		// around a TableCellEditorClient around an EntryPanel unwraps fully, but with the nesting
		// reversed the proxy is left over and the result is null.
		if (editorComponent instanceof ProxyTableCellEditor) {
			editorComponent = ((ProxyTableCellEditor) editorComponent).getOriginal();
		}
		if (editorComponent instanceof TableCellEditorClient) {
			editorComponent = ((TableCellEditorClient) editorComponent).getOriginal();
		}
		if (editorComponent instanceof TableTreeCellEditorClient) {
			editorComponent = ((TableTreeCellEditorClient) editorComponent).getOriginal();
		}

		if (editorComponent instanceof TreeColumnCellRenderer) {
			editorComponent = ((TreeColumnCellRenderer) editorComponent).getOriginalEditor();
		}

		if (editorComponent instanceof EntryPanel) {
			return (EntryPanel) editorComponent;
		}
		return null;
	}

	public static ClientDefaultAbacusTableTreeCellRenderer.BasicAbacusTableTreeCellRenderer getBasicAbacusTableTreeCellRenderer(Object object) {
		JComponent editorComponent = getEditorComponent(object);
		if (editorComponent != null && editorComponent instanceof ClientDefaultAbacusTableTreeCellRenderer.BasicAbacusTableTreeCellRenderer) {
			return (ClientDefaultAbacusTableTreeCellRenderer.BasicAbacusTableTreeCellRenderer) editorComponent;
		}
		return null;

	}

	public static NumberTextFieldEditorComponent getNumberTextFieldEditorComponent(Object object) {
		JComponent editorComponent = getEditorComponent(object);
		if (editorComponent != null && editorComponent instanceof NumberTextFieldEditorComponent) {
			return (NumberTextFieldEditorComponent) editorComponent;
		}
		return null;
	}

	public static DateTextFieldEditorComponent getDateTextFieldEditorComponent(Object object) {
		JComponent editorComponent = getEditorComponent(object);
		if (editorComponent != null && editorComponent instanceof DateTextFieldEditorComponent) {
			return (DateTextFieldEditorComponent) editorComponent;
		}
		return null;
	}

	public static AbstractTextFieldEditorComponent getAbstractTextFieldEditorComponent(Object object) {
		JComponent editorComponent = getEditorComponent(object);
		if (editorComponent != null && editorComponent instanceof AbstractTextFieldEditorComponent) {
			return (AbstractTextFieldEditorComponent) editorComponent;
		}
		return null;
	}

	/**
	 * Resolves any editor, renderer or wrapper to the JComponent that does the editing, or returns
	 * null if none is reached.
	 */
	public static JComponent getEditorComponent(Object object) {
		Object editorComponent = object;
		if (editorComponent instanceof ProxyTableCellEditor) {
			editorComponent = ((ProxyTableCellEditor) editorComponent).getOriginal();
		}
		if (editorComponent instanceof TableCellEditorClient) {
			editorComponent = ((TableCellEditorClient) editorComponent).getOriginal();
		}

		if (editorComponent instanceof TableTreeCellEditorClient) {
			editorComponent = ((TableTreeCellEditorClient) editorComponent).getOriginal();
		}

		if (editorComponent instanceof TreeColumnCellRenderer) {
			editorComponent = ((TreeColumnCellRenderer) editorComponent).getOriginalEditor();
		}

		// A TreeColumnPanel restarts the whole unwrapping on its original editor, so wrappers
		// nested inside the panel are removed as well.
		if (editorComponent instanceof TreeColumnCellRenderer.TreeColumnPanel) {
			return getEditorComponent(((TreeColumnCellRenderer.TreeColumnPanel) editorComponent).getOriginalEditor());
		}
		if (editorComponent instanceof EntryPanel) {
			editorComponent = ((EntryPanel) editorComponent).getEditorComponent();
		} else if (editorComponent instanceof UIProxy) {
			editorComponent = ((UIProxy) editorComponent).getBasicObject();
			if (editorComponent instanceof EntryPanel) {
				return getEditorComponent(editorComponent);
			}
		} else if (editorComponent instanceof DefaultCellEditor) {
			// For a plain Swing DefaultCellEditor, the editing component is the text field, check
			// box or combo box it was constructed with.
			editorComponent = ((DefaultCellEditor) editorComponent).getComponent();
		}

		if (editorComponent instanceof JComponent) {
			return (JComponent) editorComponent;
		}
		return null;
	}

	/**
	 * Tables that have their own start-edit keys decide for themselves. Otherwise Ctrl blocks, any
	 * other modifier blocks unless Shift is also held, and only letters, digits, numpad digits,
	 * decimal, period, plus and minus qualify. Example: Shift+A returns true; Ctrl+5 and Alt+A
	 * return false; F2 returns false because its key code is not in the accepted set.
	 */
	public static boolean isStartEditKey(ValidatableUITableComponent table, KeyEvent e) {
		if (!table.hasStartEditKeys()) {
			if ((e.getModifiers() & KeyEvent.CTRL_MASK) == KeyEvent.CTRL_MASK) {
				return false;
			}
			// Reached only without Ctrl. Alt alone is rejected here, but Shift passes, alone or
			// together with another non-Ctrl modifier.
			if (e.getModifiers() != 0 && (e.getModifiers() & KeyEvent.SHIFT_MASK) != KeyEvent.SHIFT_MASK) {
				return false;
			}

			if ((e.getKeyCode() < KeyEvent.VK_A || e.getKeyCode() > KeyEvent.VK_Z) && (e.getKeyCode() < KeyEvent.VK_0 || e.getKeyCode() > KeyEvent.VK_9) &&
					(e.getKeyCode() < KeyEvent.VK_NUMPAD0 || e.getKeyCode() > KeyEvent.VK_NUMPAD9) && e.getKeyCode() != KeyEvent.VK_DECIMAL &&
					e.getKeyCode() != KeyEvent.VK_PERIOD && e.getKeyCode() != KeyEvent.VK_ADD && e.getKeyCode() != KeyEvent.VK_SUBTRACT) {
				return false;
			}
			return true;
		} else {
			return table.isStartEditKey(e);
		}
	}

	/**
	 * Space starts a check box editor; modifiers are not checked.
	 */
	public static boolean isStartCheckBoxKey(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_SPACE) {
			return true;
		}
		return false;
	}

	/**
	 * Space or Enter opens a combo box editor, whatever modifiers are held.
	 */
	public static boolean isStartComboBoxKey(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_ENTER) {
			return true;
		}
		return false;
	}

	/**
	 * For cells that are neither selected nor focused, stripes alternate by the offset row, and
	 * the zebra color falls on odd virtual rows. With offset 1, row 0 gives virtual row 1 and is
	 * striped, while row 1 gives 2 and is not. Without a zebra color, every such row gets the
	 * plain background. A focused but unselected cell gets the plain background, never the stripe.
	 */
	public static Color getBackground(UIATable table, boolean hasFocus, boolean isSelected, int row, int column) {
		if (!isSelected && !hasFocus) {
			int virtualRow = table.getZebraColorOffset() + row;
			if (virtualRow % 2 != 0 && table.getZebraColor() != null) {
				return table.getZebraColor();
			}
			return table.getBasicTable().getBackground();
		} else {
			if (isSelected) {
				return table.getBasicTable().getSelectionBackground();
			} else {
				return table.getBasicTable().getBackground();
			}
		}
	}

	/**
	 * Works like getBackground but has no striping: only selection switches to the selection
	 * foreground, and focus alone keeps the normal one.
	 */
	public static Color getForeground(UIATable table, boolean hasFocus, boolean isSelected, int row, int column) {
		if (!isSelected && !hasFocus) {
			return table.getBasicTable().getForeground();
		} else {
			if (isSelected) {
				return table.getBasicTable().getSelectionForeground();
			} else {
				return table.getBasicTable().getForeground();
			}
		}
	}

	/**
	 * Unwraps through getOriginTableCellRenderer, so it also finds a multiline renderer hidden
	 * behind any of the wrappers handled there.
	 */
	public static MultilineTableCellComponent getMultilineTableCellComponent(Object object) {
		object = getOriginTableCellRenderer(object);
		if (object instanceof MultilineTableCellComponent) {
			return (MultilineTableCellComponent) object;
		}
		return null;
	}

	/**
	 * Removes the focus proxy, multiline tree column, table tree client, tree column, table client
	 * and adapter wrappers in this fixed order. The multiline tree column step runs twice, so two
	 * nested layers of it are removed; each other kind is removed at most once. The result is
	 * returned only if it is a TableCellRenderer.
	 */
	public static TableCellRenderer getOriginTableCellRenderer(Object object) {
		if (object instanceof ProxyFocusTableCellRenderer) {
			object = ((ProxyFocusTableCellRenderer) object).getOriginal();
		}
		if (object instanceof UIATableTree.AbaBasicTableTree.MultilineExtendedTreeColumnCellRenderer) {
			object = ((UIATableTree.AbaBasicTableTree.MultilineExtendedTreeColumnCellRenderer) object).getTableCellRenderer();
		}
		if (object instanceof UIATableTree.AbaBasicTableTree.MultilineExtendedTreeColumnCellRenderer) {
			object = ((UIATableTree.AbaBasicTableTree.MultilineExtendedTreeColumnCellRenderer) object).getTableCellRenderer();
		}
		if (object instanceof TableTreeCellRendererClient) {
			object = ((TableTreeCellRendererClient) object).getOriginal();
		}
		if (object instanceof TreeColumnCellRenderer) {
			object = ((TreeColumnCellRenderer) object).getOriginalRenderer();
		}
		if (object instanceof TableCellRendererClient) {
			object = ((TableCellRendererClient) object).getOriginal();
		}
		if (object instanceof TableTreeCellRendererAdapter) {
			object = ((TableTreeCellRendererAdapter) object).getAdaptee();
		}
		if (object instanceof TableCellRenderer) {
			return (TableCellRenderer) object;
		}
		return null;
	}

	// ------------------------------------------------------------------------------------------------Multi-Line--------------------------------------------------------

	public static void addSize(UIATable.AbaBasicTable table, int row, int column, int height) {

		// The map belongs to the table and is changed in place. It is keyed by row, then by
		// column, and a later call for the same cell overwrites the earlier height.
		Map<Integer, Map<Integer, Integer>> sizes = table.getMultilineCellSizes();
		if (!sizes.containsKey(row)) {
			sizes.put(row, new HashMap<Integer, Integer>());
		}
		sizes.get(row).put(column, height);

	}

	/**
	 * Starts from the table's default row height and raises it to the tallest height recorded for
	 * the row, skipping entries for columns at or beyond the current column count. Example: with
	 * default 16 and recorded {0: 40, 5: 60} in a 3-column table the result is 40; a row with
	 * nothing recorded gives 16.
	 */
	public static int findRowHeight(UIATable.AbaBasicTable table, int row) {
		int returnValue = table.getRowHeight();
		Map<Integer, Integer> sizes = table.getMultilineCellSizes().get(row);
		if (sizes != null) {
			for (Map.Entry<Integer, Integer> entry : sizes.entrySet()) {
				if (entry.getKey() < table.getColumnCount()) {
					returnValue = Math.max(entry.getValue(), returnValue);
				}
			}

		}

		return returnValue;

	}

	/**
	 * The component gets the value's text and is laid out at the cell width less a 10 pixel
	 * margin, and its preferred height then decides. Example: a cell 200 wide lays out at 190. A
	 * preferred height of 45 with a non-margin border, in a table of several rows, becomes 48, and
	 * with a default row height of 16 the result is 48. A null or empty value returns the default
	 * row height.
	 */
	public static int getRowHeight(Object value, int row, int column, JTable table, MultilineBasicObjectInterface multilineBasicObject) {
		multilineBasicObject.setValidText((value != null) ? value.toString() : "");
		int threshold = 10;

		// An HTML label keeps its layout View in the "html" client property, so that view, not the
		// label, is given the wrapping width.
		if (multilineBasicObject instanceof JLabel && ((JLabel) multilineBasicObject).getClientProperty("html") != null) {
			((View) ((JLabel) multilineBasicObject).getClientProperty("html")).setSize(table.getCellRect(row, column, false).width - threshold, 0);
		} else {
			// The very large height means only the width limits the layout.
			multilineBasicObject.setSize(table.getCellRect(row, column, false).width - threshold, 100000);
		}
		if (value != null && !"".equals(value)) {

			int height_wanted = (int) (multilineBasicObject.getPreferredSize().getHeight());

			// With a margin border the row keeps its current height, and any other border adds 3
			// pixels; tables with a single row skip this adjustment.
			if (table.getRowCount() > 1 && multilineBasicObject.getBorder() != null) {
				if (multilineBasicObject.getBorder() instanceof BasicBorders.MarginBorder) {
					return table.getRowHeight(row);
				} else {
					height_wanted = height_wanted + 3;
				}
			}
			return Math.max(table.getRowHeight(), height_wanted);
		} else {
			return table.getRowHeight();
		}
	}

}
