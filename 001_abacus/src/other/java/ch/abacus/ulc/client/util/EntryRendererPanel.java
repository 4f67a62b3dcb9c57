/*
 * Renders cells of tables, table trees, trees and lists by copying an entry panel and handing its
 * value to a renderer component built once by EntryRendererFactory. The constructor copies colors,
 * state and border, and marks the editor as a renderer editor, so date editors return formatted
 * text. Every getXRendererComponent call pushes the cell value and the editor's tooltip into that
 * one shared component and returns it. Repaints and boolean property changes are suppressed, since
 * the panel is only used for painting cells.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.ulc.client.EntryPanel;
import ch.abacus.ulc.client.UIAEntry;
import ch.abacus.ulc.client.grid.UIATable;
import ch.abacus.ulc.shared.serialization.AbaULCObject;

import com.ulcjava.base.client.tabletree.JTableTree;
import com.ulcjava.base.client.tabletree.TableTreeCellRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * A renderer component for UIA (grid, tree, comboboxes, ...) cells.
 * It is able to render the value of the given editor component depending on the
 * itself dynamically created UIA-Renderer-Component.
 */
public class EntryRendererPanel extends EntryPanel implements TableCellRenderer, TableTreeCellRenderer, TreeCellRenderer, ListCellRenderer {
	/**
	 * Created once in the constructor and reused for every cell, so the state from one cell's call
	 * remains until the next call overwrites it.
	 */
	private IUAEntryRendererComponent mRendererComponent;

	public EntryRendererPanel(EntryPanel panel) {
		super(panel);
		setBackground(panel.getBackground());
		setForeground(panel.getForeground());
		setState(panel.getState());
		setBorder(panel.getBorder());

		getEditorComponent().setIsRendererEditor(true);

		//alignment needs to be set to the correct alignment of the dataType
		getEntryLayoutManager().setEditorHorizontalAlignment(getEditorComponent().getDataType().getHorizontalAlignment());
		// The layout is done before the factory receives the panel. setEnabled comes last because
		// it dereferences mRendererComponent.
		layoutComponents();

		mRendererComponent = EntryRendererFactory.getRenderer(this);
		setEnabled(panel.isEnabled());
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// When the factory returned a separate component, the enabled flag is forwarded to it as
		// well.
		if (mRendererComponent.getComponent() != this) { // if it is not me, set that components enabled too
			mRendererComponent.getComponent().setEnabled(enabled);
		}
	}

	//
	// implements TableCellRenderer
	//

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (value instanceof AbaULCObject)
			value = ((AbaULCObject) value).getValue();

		UIADataType dt = getEditorComponent().getDataType();
		// The string mode of the data type is applied here, so renderers show the same case the
		// editor would enforce. For example, "abc" in Uppercase mode shows "ABC".
		if (value instanceof String && dt instanceof UIAStringDataType) {
			switch (((UIAStringDataType) dt).getMode()) {
				case Uppercase:
					value = ((String) value).toUpperCase();
					break;
				case Lowercase:
					value = ((String) value).toLowerCase();
					break;
				default:
					break;
			}
		}

		mRendererComponent.setValue(value);
		mRendererComponent.setToolTipText(getEditorComponent().getToolTipText());
		// Readonly entries render disabled, and every other state renders enabled, whatever
		// setEnabled set before.
		mRendererComponent.getComponent().setEnabled(getState() != UIAEntry.State.Readonly);

		if (getEditorComponent() instanceof AbstractTextFieldEditorComponent) {
			mRendererComponent.setIcon(((AbstractTextFieldEditorComponent) getEditorComponent()).getEditorIcon());
		}

		if(mRendererComponent.getComponent() instanceof JComboBox && table instanceof UIATable.AbaBasicTable && ((UIATable.AbaBasicTable)table).isMultilineTable()) {
			JComboBox combo = ((JComboBox) mRendererComponent.getComponent());
			// In multiline tables, the combo box's maximum height is capped at the row height
			// while the width is kept. For example, a maximum of 30 with rows of 20 becomes 20.
			combo.setMaximumSize(new Dimension((int)combo.getMaximumSize().getWidth(), (int)Math.min(combo.getMaximumSize().getHeight(), table.getRowHeight())));
		}

		return mRendererComponent.getComponent();

	}

	public Component getTableTreeCellRendererComponent(JTableTree tableTree, Object value, boolean selected, boolean hasFocus, boolean expanded, boolean leaf, Object node, int row, int column) {
		// Unlike the table path, no uppercase or lowercase mapping and no enabled or icon update
		// are applied here or in the tree and list renderers.
		if (value instanceof AbaULCObject) {
			mRendererComponent.setValue(((AbaULCObject) value).getValue());
		} else {
			mRendererComponent.setValue(value);
		}
		mRendererComponent.setToolTipText(getEditorComponent().getToolTipText());
		return mRendererComponent.getComponent();
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		mRendererComponent.setValue(value);
		mRendererComponent.setToolTipText(getEditorComponent().getToolTipText());
		return mRendererComponent.getComponent();
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		mRendererComponent.setValue(value);
		mRendererComponent.setToolTipText(getEditorComponent().getToolTipText());
		return mRendererComponent.getComponent();
	}

    // Omit repaints for performance reasons (this component will never be added to the screen and just used as renderer)
    @Override
    public void repaint(long tm, int x, int y, int width, int height) {
    }

    @Override
    public void repaint(Rectangle r) {
    }

    @Override
    public void repaint() {
    }

    /**
     * Overriding this boolean overload with an empty body drops boolean property change events for
     * this panel.
     */
    @Override
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
	}
}
