package ch.abacus.ulc.client.stg.cell;

import ch.abacus.ulc.client.stg.UISTGComponentDeliveryConsumer;
import ch.abacus.ulc.client.stg.UISTGConst;
import ch.abacus.ulc.client.stg.UISTGContainer;
import ch.abacus.ulc.client.stg.UISTGLabel;
import ch.abacus.ulc.client.stg.UISTGRecycler;
import ch.abacus.ulc.shared.HAlignment;
import ch.abacus.ulc.shared.VAlignment;
import ch.abacus.ulc.shared.stg.STGColumnSchema;
import ch.abacus.ulc.shared.stg.STGFieldSchema;
import ch.abacus.ulc.shared.stg.STGRowSchema;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.AbstractBorder;

/**
 * Class for a JPanel with cell editor components in it.
 * 
 */

public class UISTGEditableValueCell extends UISTGBaseCell implements UISTGCellEditingListener, MouseListener {

	/*
	 * The column this value cell belongs to.
	 */
	private STGColumnSchema columnSchema;
	/*
	 * The row this value cell belongs to.
	 */
	private STGRowSchema rowSchema;
	/*
	 * The left and right schemas are needed in case this is a duo cell.
	 */
	private STGColumnSchema schemaLeft;
	private STGColumnSchema schemaRight;

	/*
	 * The cell editor panels.
	 */
	private JPanel panelLeft;
	private JPanel panelRight;

	/*
	 * The current cell editor.
	 */
	private UISTGCellEditor currentEditor;

	/*
	 * The current cell component of the left and right.
	 */
	private Component currentCellComponentLeft;
	private Component currentCellComponentRight;

	/*
	 * The grid pane holding the left and right panels of a duo cell.
	 */
	private JPanel gridPane;

	/**
	 * Retrieves an editable value cell with the given parameters
	 * 
	 * @param container
	 *            The container.
	 * @param parentCell
	 *            The parent cell.
	 * @param columnSchema
	 *            The column schema.
	 * @param rowSchema
	 *            The rowSchema.
	 * @param value
	 *            The value of the cell.
	 * @param bold
	 *            Whether the cell should have a bold style.
	 * @return Returns an editable value cell.
	 */
	public static UISTGEditableValueCell getCell(UISTGContainer container, UISTGBaseCell parentCell,
			STGColumnSchema columnSchema, STGRowSchema rowSchema, Object value, boolean bold) {
		UISTGEditableValueCell result;

		// Cells are pooled per session, and a reused cell goes through init instead of the
		// constructor.
		result = (UISTGEditableValueCell) UISTGRecycler.getRecycler(container.getSession()).claim(UISTGEditableValueCell.class);
		if (result == null) {
			result = new UISTGEditableValueCell(container, parentCell, columnSchema, rowSchema, value, bold);
		} else {
			result.init(container, parentCell, columnSchema, rowSchema, value, bold);
		}
		return result;
	}

	/**
	 * Retrieves an editable value cell with the given parameters.
	 * 
	 * @param container
	 *            The container.
	 * @param parentCell
	 *            The parent cell.
	 * @param columnSchema
	 *            The column schema.
	 * @param rowSchema
	 *            The rowSchema.
	 * @param value
	 *            The value of the cell.
	 * @return Returns an editable value cell.
	 */
	public static UISTGEditableValueCell getCell(UISTGContainer container, UISTGBaseCell parentCell,
			STGColumnSchema columnSchema, STGRowSchema rowSchema, Object value) {
		return getCell(container, parentCell, columnSchema, rowSchema, value, false);
	}

	/*
	 * Initialize the editable value cell.
	 * 
	 * @param container The container.
	 * @param parentCell The parent cell.
	 * @param columnSchema The column schema.
	 * @param rowSchema The rowSchema.
	 * @param value The value of the cell.
	 * @param bold Whether the cell should have a bold style.
	 */
	private UISTGEditableValueCell(UISTGContainer container, UISTGBaseCell parentCell, STGColumnSchema columnSchema,
			STGRowSchema rowSchema, Object value, boolean bold) {
		super(container, parentCell);
		init(container, parentCell, columnSchema, rowSchema, value, bold);
	}

	/*
	 * Initialization, called from the constructor and when the cell is reused
	 * from the recycler.
	 */
	private void init(UISTGContainer container, UISTGBaseCell parentCell, STGColumnSchema columnSchema,
			STGRowSchema rowSchema, Object value, boolean bold) {
		setContainer(container);
		setParentCell(parentCell);

		this.columnSchema = columnSchema;
		this.rowSchema = rowSchema;
		container.activateReleasing(this);

		schemaLeft = columnSchema.getSchemaLeft();
		schemaRight = columnSchema.getSchemaRight();

		// In a footer row of a BCD column only one side is ever shown: the left schema becomes the
		// right one, unless a right one already exists, and the left side is always dropped. The
		// value therefore ends up in the EAST region.
		if (rowSchema.isFooterRow() && columnSchema.getFormat().getType() == STGFieldSchema.Type.BCD) {
			if (schemaRight == null) {
				schemaRight = schemaLeft;
			}
			schemaLeft = null;
		}

		if (schemaLeft != null) {
			UISTGCellEditor editorLeft = getContainer().getCellEditor(schemaLeft,
					getContainer().getModel().isCellEditable(rowSchema, schemaLeft));

			// The completion check depends on both component fields starting as null. release()
			// guarantees this for cells claimed from the recycler.
			editorLeft.getCellComponent(new UISTGComponentDeliveryConsumer() {
				@Override
				public void componentDelivered(Component component) {
					currentCellComponentLeft = component;

					// Components can be delivered later and in either order. The second part of
					// the initialization runs only once every side that exists has its component,
					// so with two sides it runs from whichever callback comes last.
					if (schemaRight == null || currentCellComponentRight != null) {
						initComponentsDelivered(rowSchema, value, bold);
					}
				}
			}, this);
		}

		if (schemaRight != null) {
			UISTGCellEditor editorRight = getContainer().getCellEditor(schemaRight,
					getContainer().getModel().isCellEditable(rowSchema, schemaRight));

			editorRight.getCellComponent(new UISTGComponentDeliveryConsumer() {
				@Override
				public void componentDelivered(Component component) {
					currentCellComponentRight = component;

					if (schemaLeft == null || currentCellComponentLeft != null) {
						initComponentsDelivered(rowSchema, value, bold);
					}
				}
			}, this);
		}
	}

	/*
	 * Second part of the initialization, executed if all the needed components
	 * are delivered.
	 */
	private void initComponentsDelivered(STGRowSchema rowSchema, Object value, boolean bold) {
		/*
		 * For each side of the cell (if any): Retrieve the cell editor, set the
		 * bold style, add the component to the panel and inform the editor
		 * about its new value.
		 */
		if (schemaLeft != null) {
			// The panel is created and set up on first use. On later runs it is detached from the
			// cell and emptied, so the new component does not join an old one.
			if (panelLeft == null) {
				panelLeft = UISTGRecycler.getVerticalFlowLayoutPane(getContainer().getSession(), HAlignment.Left,
						VAlignment.Top, 0, 0, true, false);
				initValuePanel(panelLeft);
			} else {
				getComponent().remove(panelLeft);
				panelLeft.removeAll();
			}

			UISTGCellEditor editorLeft = getContainer().getCellEditor(schemaLeft,
					getContainer().getModel().isCellEditable(rowSchema, schemaLeft));

			editorLeft.setBold(rowSchema, bold);
			panelLeft.add(currentCellComponentLeft);
			// The first argument is false, so the initial value is only displayed and not sent to
			// the server.
			editorLeft.setValue(false, rowSchema, value);
		}
		if (schemaRight != null) {
			if (panelRight == null) {
				panelRight = UISTGRecycler.getVerticalFlowLayoutPane(getContainer().getSession(), HAlignment.Right,
						VAlignment.Top, 0, 0, true, false);
				initValuePanel(panelRight);
			} else {
				getComponent().remove(panelRight);
				panelRight.removeAll();
			}

			UISTGCellEditor editorRight = getContainer().getCellEditor(schemaRight,
					getContainer().getModel().isCellEditable(rowSchema, schemaRight));

			editorRight.setBold(rowSchema, bold);
			panelRight.add(currentCellComponentRight);
			editorRight.setValue(false, rowSchema, value);
		}

		// Both sides give a 1x2 grid in CENTER with halves of equal width. A left side alone fills
		// CENTER, and a right side alone sits in EAST against the right edge.
		if (schemaLeft != null && schemaRight != null) {
			gridPane = UISTGRecycler.getGridLayoutPane(getContainer().getSession(), 1, 2, 0, 0);
			getComponent().add(gridPane, BorderLayout.CENTER);
			gridPane.add(panelLeft);
			gridPane.add(panelRight);
		} else if (schemaLeft != null) {
			getComponent().add(panelLeft, BorderLayout.CENTER);
		} else if (schemaRight != null) {
			getComponent().add(panelRight, BorderLayout.EAST);
		}

		getComponent().setToolTipText(columnSchema.getToolTipText());

		// Escape anywhere inside the cell cancels the running edit and does nothing when no edit
		// is active. The action is registered each time this method runs.
		getComponent().registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				if (currentEditor != null) {
					currentEditor.cancelEditing();
				}
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	/*
	 * Initializes the sub panels used for the cell editors.
	 * 
	 * @param panel The panel.
	 */
	private void initValuePanel(JPanel panel) {
		// Sub panels share the cell's background and popup menu, and they report clicks to this
		// cell.
		panel.setBackground(getComponent().getBackground());
		panel.setInheritsPopupMenu(true);
		panel.addMouseListener(this);
	}

	/**
	 * Returns the column schema this value cell belongs to.
	 * 
	 * @return Returns the column schema this value cell belongs to.
	 */
	public STGColumnSchema getColumnSchema() {
		return columnSchema;
	}

	/**
	 * Returns the row schema this value cell belongs to.
	 * 
	 * @return Returns the row schema this value cell belongs to.
	 */
	public STGRowSchema getRowSchema() {
		return rowSchema;
	}

	@Override
	public void setValue(Object value, boolean sendToServer) {
		if (schemaLeft != null) {
			UISTGCellEditor editor = getContainer().getCellEditor(schemaLeft,
					getContainer().getModel().isCellEditable(rowSchema, schemaLeft));
			// The editor is fetched from the container per schema and may be editing another row.
			// The value is pushed only when the editor is idle or editing this row, so an edit in
			// another row is not overwritten.
			if (editor.getEditingRow() == null || editor.getEditingRow().getRowId() == getRowSchema().getRowId()) {
				editor.setValue(sendToServer, rowSchema, value);
			}
		}
		if (schemaRight != null) {
			UISTGCellEditor editor = getContainer().getCellEditor(schemaRight,
					getContainer().getModel().isCellEditable(rowSchema, schemaRight));
			if (editor.getEditingRow() == null || editor.getEditingRow().getRowId() == getRowSchema().getRowId()) {
				editor.setValue(sendToServer, rowSchema, value);
			}
		}
	}

	/**
	 * Starts the editing if this cell is editable, on the left component or,
	 * if there is none, on the right one.
	 */
	public void beginEditing() {
		// Editing starts on the left side when there is one, otherwise on the right.
		startEditing(schemaLeft != null ? schemaLeft : schemaRight);
	}

	/**
	 * Starts the editing of this cell if this cell is editable.
	 * 
	 * @param column
	 *            The column schema to which the current component will switch
	 *            (left or right).
	 */
	public void startEditing(final STGColumnSchema column) {
		// Nothing happens when the cell is not editable or the column has no editor.
		if (getContainer().getModel().isCellEditable(rowSchema, column)) {
			final UISTGCellEditor nextEditor = getContainer().getCellEditor(column, true);
			if (nextEditor != null) {
				nextEditor.getCellEditingComponent(new UISTGComponentDeliveryConsumer() {
					@Override
					public void componentDelivered(Component component) {
						// Any other edit in the container is ended first. Then the editing
						// component is swapped in and the editor started. Selection changes and
						// the start event come last, so listeners already see the active editor.
						getContainer().endEditing(component);

						currentEditor = nextEditor;

						switchCellComponent(column.equals(schemaRight), true, component, component, false);

						currentEditor.startEditing(UISTGEditableValueCell.this, rowSchema);

						getContainer().setCurrentCellEditor(currentEditor);
						getContainer().setSelectedRow(rowSchema);
						getContainer().setSelectedColumn(column);

						getContainer().fireStartEditing(rowSchema, column);
					}
				}, this);
			}
		}
	}

	@Override
	public void endCellEditing(final Component nextComponent, final boolean cancel) {
		if (currentEditor != null) {
			// A cancelled edit leaves the stored value as it is. Otherwise the editor's value is
			// sent to the server before the display component comes back.
			if (!cancel) {
				setValue(currentEditor.getValue(), true);
			}

			currentEditor.getCellComponent(new UISTGComponentDeliveryConsumer() {
				@Override
				public void componentDelivered(Component component) {
					getContainer().setCurrentCellEditor(null);

					// currentEditor is cleared only after the swap, because the swap reads the
					// editor's column to decide which side to restore.
					switchCellComponent(currentEditor.getColumn().equals(schemaRight), false, component,
							nextComponent, cancel);

					currentEditor = null;
					setValueCellBorder(getContainer().getBorderFactory().getRowCellBorder());
					getContainer().setSelectedColumn((STGColumnSchema) null);
				}
			}, this);
		}
	}

	/**
	 * Returns the current cell editor.
	 * 
	 * @return Returns the current cell editor.
	 */
	public UISTGCellEditor getCurrentEditor() {
		return currentEditor;
	}

	/*
	 * Switches the cell component and handles the size and focus.
	 * 
	 * @param newComp The new cell component.
	 * 
	 * @param nextComponent The component which receives the focus after the
	 * editing ended.
	 * 
	 * @param cancel Whether this call is part of a cancel operation.
	 */
	private void switchCellComponent(boolean right, boolean beginEditing, Component newComp,
			final Component nextComponent, final boolean cancel) {
		// A swap happens only when the new component differs from the one currently shown.
		if (right && newComp != currentCellComponentRight) {
			if (beginEditing) {
				setValueCellBorder(getContainer().getBorderFactory().getRowCellBorderEditing());

				// While editing, the panel, the grid and the cell grow in height by CELL_INSET_TOP
				// + CELL_INSET_BOTTOM - 1. Ending the edit shrinks them by the same amount, so
				// every begin must be paired with exactly one end. For example, insets of 2 and 3
				// add 4 pixels and later take 4 away. Width stays as it is.
				panelRight.setPreferredSize(
						new Dimension((int) panelRight.getPreferredSize().getWidth(), (int) panelRight
								.getPreferredSize().getHeight()
								+ UISTGConst.CELL_INSET_TOP + UISTGConst.CELL_INSET_BOTTOM - 1));
				if (gridPane != null) {
					gridPane.setPreferredSize(new Dimension((int) gridPane.getPreferredSize().getWidth(),
							(int) gridPane.getPreferredSize().getHeight() + UISTGConst.CELL_INSET_TOP
									+ UISTGConst.CELL_INSET_BOTTOM - 1));
				}
				getComponent().setPreferredSize(new Dimension((int) getComponent().getPreferredSize().getWidth(),
						(int) getComponent().getPreferredSize().getHeight() + UISTGConst.CELL_INSET_TOP
								+ UISTGConst.CELL_INSET_BOTTOM - 1));

			} else {
				panelRight.setPreferredSize(
						new Dimension((int) panelRight.getPreferredSize().getWidth(), (int) panelRight
								.getPreferredSize().getHeight()
								- UISTGConst.CELL_INSET_TOP - UISTGConst.CELL_INSET_BOTTOM + 1));

				if (gridPane != null) {
					gridPane.setPreferredSize(new Dimension((int) gridPane.getPreferredSize().getWidth(),
							(int) gridPane.getPreferredSize().getHeight() - UISTGConst.CELL_INSET_TOP
									- UISTGConst.CELL_INSET_BOTTOM + 1));
				}

				getComponent().setPreferredSize(new Dimension((int) getComponent().getPreferredSize().getWidth(),
						(int) getComponent().getPreferredSize().getHeight() - UISTGConst.CELL_INSET_TOP
								- UISTGConst.CELL_INSET_BOTTOM + 1));
			}

			if (newComp instanceof UISTGLabel) {
				if (cancel) {
					((UISTGLabel) newComp).setTransferFocus(true);
				} else if (nextComponent != null) {
					((UISTGLabel) newComp).setTransferFocus(nextComponent);
				}
			}

			// The new component takes over the colours of the one it replaces, so the row keeps
			// its look across the swap.
			newComp.setBackground(currentCellComponentRight.getBackground());
			newComp.setForeground(currentCellComponentRight.getForeground());

			// The new component is added before the old one is removed.
			panelRight.add(newComp);
			panelRight.remove(currentCellComponentRight);

			currentCellComponentRight = newComp;
		} else if (newComp != currentCellComponentLeft) {
			if (beginEditing) {
				setValueCellBorder(getContainer().getBorderFactory().getRowCellBorderEditing());

				panelLeft
						.setPreferredSize(new Dimension((int) panelLeft.getPreferredSize().getWidth(),
								(int) panelLeft.getPreferredSize().getHeight() + UISTGConst.CELL_INSET_TOP
										+ UISTGConst.CELL_INSET_BOTTOM - 1));
				if (gridPane != null) {
					gridPane.setPreferredSize(new Dimension((int) gridPane.getPreferredSize().getWidth(),
							(int) gridPane.getPreferredSize().getHeight() + UISTGConst.CELL_INSET_TOP
									+ UISTGConst.CELL_INSET_BOTTOM - 1));
				}
				getComponent().setPreferredSize(new Dimension((int) getComponent().getPreferredSize().getWidth(),
						(int) getComponent().getPreferredSize().getHeight() + UISTGConst.CELL_INSET_TOP
								+ UISTGConst.CELL_INSET_BOTTOM - 1));
			} else {
				panelLeft.setPreferredSize(
						new Dimension((int) panelLeft.getPreferredSize().getWidth(), (int) panelLeft
								.getPreferredSize().getHeight()
								- UISTGConst.CELL_INSET_TOP - UISTGConst.CELL_INSET_BOTTOM + 1));

				if (gridPane != null) {
					gridPane.setPreferredSize(new Dimension((int) gridPane.getPreferredSize().getWidth(),
							(int) gridPane.getPreferredSize().getHeight() - UISTGConst.CELL_INSET_TOP
									- UISTGConst.CELL_INSET_BOTTOM + 1));
				}
				getComponent().setPreferredSize(new Dimension((int) getComponent().getPreferredSize().getWidth(),
						(int) getComponent().getPreferredSize().getHeight() - UISTGConst.CELL_INSET_TOP
								- UISTGConst.CELL_INSET_BOTTOM + 1));
			}

			if (newComp instanceof UISTGLabel) {
				if (cancel) {
					((UISTGLabel) newComp).setTransferFocus(true);
				} else if (nextComponent != null) {
					((UISTGLabel) newComp).setTransferFocus(nextComponent);
				}
			}

			newComp.setBackground(currentCellComponentLeft.getBackground());
			newComp.setForeground(currentCellComponentLeft.getForeground());

			panelLeft.add(newComp);

			// On the left side the old component is removed only after the current event has
			// finished, and focus then goes to the new component. The right side removes its old
			// component at once and requests no focus.
			final Component oldComponent = currentCellComponentLeft;
			currentCellComponentLeft = newComp;

			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					panelLeft.remove(oldComponent);
					currentCellComponentLeft.requestFocus();
				}
			});
		}
	}

	/*
	 * Sets the border of the current cell, except for the column with the id
	 * -2047.
	 * 
	 * @param border The new border.
	 */
	private void setValueCellBorder(AbstractBorder border) {
		// The border goes on the parent of the cell component, which must be a JPanel. Column
		// -2047 keeps its border unchanged.
		if (getColumnSchema().getId() != -2047L) {
			((JPanel) getComponent().getParent()).setBorder(border);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// A click on a sub panel gives focus to the first component of that panel, according to
		// the traversal policy of its focus cycle root.
		if (e.getSource() instanceof JPanel) {
			JPanel focusTarget = (JPanel) e.getSource();
			focusTarget.getFocusCycleRootAncestor().getFocusTraversalPolicy().getFirstComponent(focusTarget)
					.requestFocus();
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// unused
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// unused
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// unused
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// unused
	}

	@Override
	public void release() {
		/*
		 * If a container is set, the recycles are existent.
		 */
		if (getContainer() != null) {
			UISTGRecycler.getRecycler(getContainer().getSession()).release(gridPane);
			if (panelLeft != null) {
				// The mouse listener is removed so that a recycled panel no longer calls into this
				// cell.
				panelLeft.removeMouseListener(this);
				UISTGRecycler.getRecycler(getContainer().getSession()).release(panelLeft);
			}
			if (panelRight != null) {
				panelRight.removeMouseListener(this);
				UISTGRecycler.getRecycler(getContainer().getSession()).release(panelRight);
			}

			// All fields are cleared so that a reused cell starts from nulls, which init's
			// delivery checks rely on.
			gridPane = null;
			panelLeft = null;
			panelRight = null;
			columnSchema = null;
			rowSchema = null;
			schemaLeft = null;
			schemaRight = null;
			currentEditor = null;
			currentCellComponentLeft = null;
			currentCellComponentRight = null;

			// The base release runs last, after this cell's own parts are returned.
			super.release();
		}
	}
}
