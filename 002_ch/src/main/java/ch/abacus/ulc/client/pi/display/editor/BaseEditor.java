package ch.abacus.ulc.client.pi.display.editor;

import ch.abacus.icons.IconsOther;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.pi.UIAClientServerPropertyTableComponent;
import ch.abacus.ulc.client.pi.core.PropertyValueEditorInterface;
import ch.abacus.ulc.client.pi.display.DisplayProperty;
import ch.abacus.ulc.client.pi.display.DisplayPropertyTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * 
 * The base class for all editors in the property editor. Customized version of a simple
 * comboboxeditor
 */
public class BaseEditor extends AbstractCellEditor implements PropertyValueEditorInterface {

	private static final long serialVersionUID = -6003876355496755436L;
	/**
	 * The component that does the actual editing
	 */
	private JComponent editorComponent;
	/** Button for opening an custom editor */
	private JButton editorButton = new JButton("..");
	private JButton btnUp = new JButton();
	private JButton btnDown = new JButton();
	/** the table this editor works in */
	protected DisplayPropertyTable table;
	/** the EditorDelegate does much behind the scenes */
	protected EditorDelegate delegate;
	/** a panel for various components */
	private BaseEditorPanel panel = new BaseEditorPanel(this);
	/** Saves the original value for recovery from bad input */
	private Object originalValue = null;
	/**
	 * a custom parameter that can be set server-side
	 */
	private String sCustomParameter;
	/**
	 * Property associated with the editor.
	 */
	protected DisplayProperty property;
	/** whether the up/down buttons are shown */
	private boolean hasUpDown;
	/** auxiliary panel for the button for the custom editor */
	private JPanel editorButtonWrapper = new JPanel();
	/** auxiliary panel for the up/down buttons */
	private JPanel spinButtonWrapper = new JPanel();

	/**
	 * Listener for the up/down buttons
	 */
	private transient ActionListener upDownActionListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == BaseEditor.this.btnUp) {
				spinUp();
			} else if (e.getSource() == BaseEditor.this.btnDown) {
				spinDown();
			}
		}
	};

	/**
	 * Listener for the custom editor button
	 */
	private transient ActionListener buttonEditorActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			// Opens the server-side helper for this property, then ends editing.
			UIAClientServerPropertyTableComponent clientProxy = table.getInspector().getUlcClientTableObject();
			clientProxy.invokeHelper(property.getProperty());
			fireEditingStopped();
		}
	};

	private ButtonMouseAdapter upDownMouseAdapter = new ButtonMouseAdapter(upDownActionListener);

	/**
	 * Leaves delegate and editorComponent unset; the methods using them need initialize to have
	 * been called.
	 */
	public BaseEditor() {
	}

	/** {@inheritDoc} */
	@Override
	public boolean isModified() {
		return delegate.isModified();
	}

	/** {@inheritDoc} */
	@Override
	public void modify() {
		delegate.modify();
	}

	/** {@inheritDoc} */
	@Override
	public void setValueEditorReadOnly(boolean value) {
		editorComponent.setEnabled(!value);
	}

	/** {@inheritDoc} */
	@Override
	public Component getMainEditableComponent() {
		return editorComponent;
	}

	/** {@inheritDoc} */
	@Override
	public void setReadOnly(boolean value) {
		editorComponent.setEnabled(!value);
	}

	/** {@inheritDoc} */
	@Override
	public void clearEditor() {
	}

	/** {@inheritDoc} */
	@Override
	public void setCustomParameter(String param) {
		sCustomParameter = param;
	}

	/** {@inheritDoc} */
	@Override
	public String getCustomParameter() {
		return sCustomParameter;
	}

	/**
	 * Constructor for text editors
	 * 
	 * @param textField
	 *            the editing component
	 */
	public BaseEditor(PiJTextField textField) {
		super();
		delegate = new EditorDelegate(this) {
			@Override
			public void setValue(Object value) {
				if (value != null) {
					textField.setText(value.toString());
				} else {
					textField.setText("");
				}
			}

			@Override
			public void selectAll() {
				textField.selectAll();
			}

			@Override
			public void selectNone() {
				textField.select(0, 0);
			}

			@Override
			public Object getValue() {
				return textField.getText();
			}
		};
		initialize(textField);
		// Enter in the field reaches the delegate as an action event.
		textField.addActionListener(delegate);
	}

	/**
	 * Constructor for text editors
	 * 
	 * @param textField
	 *            the editing component
	 */
	public BaseEditor(PiJIntegerTextField textField) {
		super();
		delegate = new EditorDelegate(this) {
			@Override
			public void setValue(Object value) {
				if (value != null) {
					textField.setText(value.toString());
				} else {
					textField.setText("");
				}
			}

			@Override
			public void selectAll() {
				textField.selectAll();
			}

			@Override
			public void selectNone() {
				textField.select(0, 0);
			}

			@Override
			public Object getValue() {
				return textField.getText();
			}
		};
		initialize(textField);
		textField.addActionListener(delegate);
	}

	/**
	 * Constructor for text editors
	 * 
	 * @param textField
	 *            the editing component
	 */
	public BaseEditor(PiJFormattedTextField textField) {
		super();
		delegate = new EditorDelegate(this) {
			@Override
			public void setValue(Object value) {
				if (value != null) {
					textField.setText(value.toString());
				} else {
					textField.setText("");
				}
			}

			@Override
			public void selectAll() {
				textField.selectAll();
			}

			@Override
			public void selectNone() {
				textField.select(0, 0);
			}

			@Override
			public Object getValue() {
				return textField.getText();
			}
		};
		initialize(textField);
		textField.addActionListener(delegate);
	}

	/**
	 * Constructor for CheckBox editors
	 * 
	 * @param checkBox
	 *            the editing component
	 */
	public BaseEditor(PiJCheckBox checkBox) {
		super();
		delegate = new EditorDelegate(this) {
			@Override
			public void setValue(Object value) {
				// Null becomes false, and strings go through Boolean.valueOf, so any text other
				// than "true", in any case, gives false.
				if (value == null) {
					value = Boolean.FALSE;
				}

				if (value instanceof String) {
					value = Boolean.valueOf((String) value);
				}
				checkBox.setSelected(((Boolean) value).booleanValue());
			}

			@Override
			public Object getValue() {
				return Boolean.valueOf(checkBox.isSelected());
			}
		};
		initialize(checkBox);
		checkBox.addActionListener(delegate);
	}

	/**
	 * Constructor for ComboBox editors
	 * 
	 * @param comboBox
	 *            the editing component
	 */
	public BaseEditor(final PiJComboBox comboBox) {
		super();
		// Swing's combo box UI reads this flag to behave as a table cell editor.
		comboBox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
		delegate = new EditorDelegate(this) {
			@Override
			public void setValue(Object value) {
				// The value is an item index, not an item; null clears the selection.
				comboBox.setSelectedIndex(value == null ? -1 : (Integer) value);
			}

			@Override
			public Object getValue() {
				return comboBox.getSelectedIndex();
			}

			@Override
			public boolean shouldSelectCell(EventObject anEvent) {
				if (anEvent instanceof MouseEvent) {
					MouseEvent e = (MouseEvent) anEvent;
					// Drag events do not select the cell, so dragging over a combo box cell leaves
					// the table selection alone.
					return e.getID() != MouseEvent.MOUSE_DRAGGED;
				}
				return true;
			}
		};
		initialize(comboBox);
		comboBox.addActionListener(delegate);
	}

	/** {@inheritDoc} */
	@Override
	public void fireEditingStopped() {
		// after value is determined (by the element that actually has true editing
		// capabilities).. the user is done (normally) continuing.. - so reset..
		table.getInspector().getUlcClientTableObject().setContinuationState(false);
		if(getMainEditableComponent()!=null && (getMainEditableComponent() instanceof PropertyInspectorEditComponent)) {
			((PropertyInspectorEditComponent) getMainEditableComponent()).disableMouseTesting();
		}
		super.fireEditingStopped();
	}

	/** {@inheritDoc} */
	@Override
	public void fireEditingCanceled() {
		table.getInspector().getUlcClientTableObject().setContinuationState(false);
		if(getMainEditableComponent()!=null && (getMainEditableComponent() instanceof PropertyInspectorEditComponent)) {
			((PropertyInspectorEditComponent) getMainEditableComponent()).disableMouseTesting();
		}
		super.fireEditingCanceled();
	}

	protected JButton getEditorButton() {
		return editorButton;
	}

	protected boolean isLocalButton(Component comp) {
		return comp.equals(editorButton) || comp.equals(this.btnDown) || comp.equals(this.btnUp);
	}

	private JPanel getWrapperPanel(JComponent component) {
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add(Box.createHorizontalStrut(1), BorderLayout.WEST);
		p.add(component, BorderLayout.CENTER);
		return p;
	}

	@Override
	public void initialized() {

	}

	protected void initialize(final JComponent editor) {
		editor.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				int height = e.getComponent().getHeight();
				BaseEditor.this.editorButton.setSize(UIUtilities.scale(16), height);
			}
		});
		this.editorButton.addComponentListener(new ComponentAdapter() {
			/** {@inheritDoc} */
			@Override
			public void componentResized(ComponentEvent e) {
				super.componentResized(e);
				int buttonHeight = e.getComponent().getSize().height;
				int editorHeight = editor.getSize().height;
				// Keeps the ".." button as tall as the editor. A height of 0 means the editor is
				// not laid out yet. The inequality check stops the resize this triggers from
				// repeating.
				if (editorHeight != 0 && buttonHeight != editorHeight) {
					BaseEditor.this.editorButton.setSize(BaseEditor.this.editorButton.getWidth(), editorHeight);
				}
			}
		});
		// Replaces the panel created by the field initializer, so the panel always holds the
		// current editor.
		this.panel = new BaseEditorPanel(this);
		this.panel.setLayout(new BorderLayout(0, 0));
		this.editorComponent = editor;
		this.panel.add(editorComponent, BorderLayout.CENTER);
		this.editorButtonWrapper = getWrapperPanel(this.editorButton);
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add(this.btnUp, BorderLayout.NORTH);
		p.add(Box.createVerticalStrut(1), BorderLayout.CENTER);
		p.add(this.btnDown, BorderLayout.SOUTH);
		Icon icon = UIUtilities.getScaledIcon(IconsOther.SPIN_UP);
		// Read before layout, so the button starts at the editor's preferred height.
		int editorHeight = editor.getPreferredSize().height;

		icon = UIUtilities.getScaledIcon(IconsOther.SPIN_UP);
		this.btnUp.setIcon(icon);
		icon = UIUtilities.getScaledIcon(IconsOther.SPIN_DOWN);
		this.btnDown.setIcon(icon);
		this.btnUp.setPreferredSize(new Dimension(UIUtilities.scale(16), UIUtilities.scale(7)));
		this.btnDown.setPreferredSize(new Dimension(UIUtilities.scale(16), UIUtilities.scale(7)));
		this.spinButtonWrapper = getWrapperPanel(p);
		p = new JPanel();
		p.setLayout(new FlowLayout(FlowLayout.TRAILING, 0, 0));
		p.add(this.spinButtonWrapper);
		p.add(editorButtonWrapper);
		this.panel.add(p, BorderLayout.EAST);
		this.editorButtonWrapper.repaint();
		this.spinButtonWrapper.repaint();
		p.repaint();
		this.panel.repaint();

		// Registers the helper listener only once, even if initialize runs again for the same
		// button.
		ActionListener testActions[] = editorButton.getActionListeners();
		if (testActions.length == 0) {
			editorButton.addActionListener(buttonEditorActionListener);
		}
		this.editorButton.setPreferredSize(new Dimension(UIUtilities.scale(16), editorHeight));
		// The delegate must already be assigned, which each editor constructor does before calling
		// initialize.
		editor.addKeyListener(this.delegate);
		editor.addFocusListener(this.delegate);
		this.btnUp.addActionListener(upDownActionListener);
		this.btnUp.addMouseListener(upDownMouseAdapter);
		this.btnDown.addActionListener(upDownActionListener);
		this.btnDown.addMouseListener(upDownMouseAdapter);
	}

	public boolean isHasUpDown() {
		return hasUpDown;
	}

	public void setHasUpDown(boolean hasUpDown) {
		this.hasUpDown = hasUpDown;
	}

	/**
	 * Returns the value of this cell.
	 * 
	 * This method is called when editing has stopped. It must return the new value to be
	 * stored in the cell.
	 * 
	 * @return the value of this cell
	 */
	@Override
	public Object getCellEditorValue() {
		return delegate.getValue();
	}

	/**
	 * Asks the delegate whether the cell can be edited for the given event.
	 * 
	 * @param anEvent
	 *            the event
	 * @return true if cell is ready for editing, false otherwise
	 * @see #shouldSelectCell
	 */
	@Override
	public boolean isCellEditable(EventObject anEvent) {
		return delegate.isCellEditable(anEvent);
	}

	/**
	 * Asks the delegate whether the editing cell may be selected.
	 * 
	 * @param anEvent
	 *            the event
	 * @return the delegate's answer
	 * @see #isCellEditable
	 */
	@Override
	public boolean shouldSelectCell(EventObject anEvent) {
		return delegate.shouldSelectCell(anEvent);
	}

	/**
	 * Restores the original value and asks the delegate to stop editing.
	 * 
	 * @return the delegate's answer
	 */
	@Override
	public boolean stopCellEditing() {
		// First puts the value saved when editing began back into the property. The table commits
		// the value from getCellEditorValue, which reads the editing component, not the property
		// values.
		recoverOriginalData();
		return delegate.stopCellEditing();
	}

	/**
	 * Puts the saved original value back into the property values
	 */
	public void recoverOriginalData() {
		Object originalValue = getOriginalValue();
		property.getValues().clear();
		property.getValues().add(originalValue);
	}

	/**
	 * Saves a backup of the original value in case recovering from bad input is necessary
	 * 
	 * @param originalValue
	 *            the value to save for recovery
	 */
	public void setOriginalValue(Object originalValue) {
		this.originalValue = originalValue;
	}

	/**
	 * Returns the saved original value
	 * 
	 * @return originalValue the saved original value
	 */
	public Object getOriginalValue() {
		return originalValue;
	}

	/**
	 * Marks the client table object as being in a continuing edit; only stop, cancel, record and
	 * cancelCellEditing reset it.
	 */
	protected void spinUp() {
		table.getInspector().getUlcClientTableObject().setContinuationState(true);
	}

	protected void spinDown() {
		table.getInspector().getUlcClientTableObject().setContinuationState(true);
	}

	/**
	 * Cancels editing.
	 */
	@Override
	public void cancelCellEditing() {
		table.getInspector().getUlcClientTableObject().setContinuationState(false);
		delegate.cancelCellEditing();
	}

	/**
	 * Implements the <code>TableCellEditor</code> interface.
	 * 
	 * @param table
	 *            the table that asked for this editor
	 * @param value
	 *            the <code>DisplayProperty</code> object containing property to be
	 *            edited
	 * @param isSelected
	 *            true, if the cell is to be rendered with highlighting
	 * @param row
	 *            row of the cell being edited
	 * @param column
	 *            column of the cell being edited
	 * @return the component for editing
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		if (table instanceof DisplayPropertyTable) {
			this.table = (DisplayPropertyTable) table;
			this.property = (DisplayProperty) value;
			// This value, with null turned into "", is only kept as the original for recovery. The
			// editor itself is filled from the first value when all values are the same, and
			// cleared otherwise.
			Object currentValue = this.property.getValues().getCurrentValue();
			// The record-mode calls bracket the reset, so that editors overriding setRecordMode do
			// not report intermediate model changes; here both calls do nothing.
			setRecordMode(false); // do not update server during changes in ui (e.g.
									// combobox-datamodel)
			clearEditor();
			if (currentValue == null) {
				currentValue = "";
			}
			setOriginalValue(currentValue);
			setRecordMode(true);
			// The helper button appears only for properties that need a helper. The up/down
			// buttons appear only after setHasUpDown(true).
			this.editorButtonWrapper.setVisible(this.property.getProperty().isNeedsHelper());
			this.spinButtonWrapper.setVisible(this.hasUpDown);
			if (this.property.getValues().isSame()) {
				delegate.initializeValue(this.property.getValues().get(0));
			} else {
				delegate.initializeValue(null);
			}
			// Cleared after loading, so filling in the value does not count as a user change.
			delegate.clearModified();
			this.panel.repaint();
			return this.panel;
		}
		// Only a DisplayPropertyTable is supported; any other table gets no editor.
		return null; // should not happen
	}

	/**
	 * Directly propagates the value to the server model. Useful to allow temporary
	 * changes in editorComponent without losing the set recordMode for the inspector
	 */
	public void updateServer() {
		// Writes the current value to the property and to the table model while the editor stays
		// open.
		Object obj = getCellEditorValue();
		property.getValues().clear();
		property.getValues().add(obj);
		table.setValueAt(obj, table.getEditingRow(), table.getEditingColumn());
	}

	/**
	 * Records the property value entered by the user and finishes the editing process.
	 */
	public void recordEdit() {
		// Unlike updateServer, this does not write the table model; fireEditingStopped lets the
		// table fetch the value through getCellEditorValue.
		Object obj = getCellEditorValue();
		property.getValues().clear();
		property.getValues().add(obj);
		table.getInspector().getUlcClientTableObject().setContinuationState(false);
		fireEditingStopped();
	}

	/**
	 * Returns the recordMode.
	 * 
	 * @return Returns the recordMode.
	 */
	public boolean isRecordMode() {
		// Always true, whatever setRecordMode received.
		return true;
	}

	/**
	 * The recordMode defines if the edit table model should be updated while the user is
	 * editing a value. Does nothing here.
	 * 
	 * @param recordMode
	 *            The recordMode to set.
	 */
	public void setRecordMode(boolean recordMode) {
	}

	/**
	 * Tells whether the value should be updated when the editor loses focus.
	 * 
	 * @return true, if the client table object asks for an update when focus is lost
	 */
	public boolean shouldUpdateWhenFocusIsLost() {
		// False until the editor has been attached to a table whose inspector and client table
		// object exist.
		return table != null && table.getInspector() != null && table.getInspector().getUlcClientTableObject() != null
				&& table.getInspector().getUlcClientTableObject().isUpdateWhenFocusIsLost();
	}
}
