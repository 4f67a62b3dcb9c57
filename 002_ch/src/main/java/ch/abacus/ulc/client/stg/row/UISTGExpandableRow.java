/*
 * Builds one table row made of a caption cell, an optional popup-editor button and a run of
 * editable value cells laid side by side in a flow pane, plus an optional detail component that is
 * shown when the row expands and hidden when it collapses. Rows are pooled per session:
 * getExpandableRow either claims a recycled instance and reinitializes it or constructs a new one,
 * and release hands the panes back and clears every reference. initRow must create rowPanel before
 * initCaption and initValues add to it. setColumnWidth and componentResized push preferred sizes
 * into the caption and value panes, then setDetailWidth recomputes the detail width. The
 * resizingInProgress flag keeps the resize listener from reacting to size changes made by this
 * code.
 */
package ch.abacus.ulc.client.stg.row;

import ch.abacus.ulc.client.stg.UISTGConst;
import ch.abacus.ulc.client.stg.UISTGContainer;
import ch.abacus.ulc.client.stg.UISTGRecycler;
import ch.abacus.ulc.client.stg.cell.UISTGBaseCell;
import ch.abacus.ulc.client.stg.cell.UISTGButtonCell;
import ch.abacus.ulc.client.stg.cell.UISTGEditableValueCell;
import ch.abacus.ulc.client.stg.cell.UISTGPopupEditorButton;
import ch.abacus.ulc.shared.VerticalFlowLayout;
import ch.abacus.ulc.shared.stg.STGColumnSchema;
import ch.abacus.ulc.shared.stg.STGRowSchema;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

public class UISTGExpandableRow extends UISTGRow implements ActionListener, ComponentListener {
	protected UISTGBaseCell captionCell;
	protected UISTGExpandableRowDetail detail;
	/**
	 * Flow-layout pane holding the caption pane and all value panes; it sits at the top (NORTH) of
	 * the row component.
	 */
	private JPanel rowPanel;
	/**
	 * Border-layout pane used only with a popup editor: the caption pane goes WEST and the button
	 * pane goes EAST.
	 */
	private JPanel captionPanelButton;
	private Container captionComponent;
	/**
	 * Bordered pane around captionPanelButton; its border switches between the expanded and normal
	 * styles on expand and collapse, and it stays null without a popup editor.
	 */
	private Container captionCellComponent;
	private UISTGPopupEditorButton popupButton;
	private boolean selected = false;
	private List<Component> valueComponents;
	/**
	 * Every pane made by createValuePane, kept so that release can return each one.
	 */
	private List<UISTGValuePane> valuePanels;
	/**
	 * Set by setCellSize and cleared only on a later event-queue turn, so component events caused
	 * by that resize are ignored.
	 */
	private boolean resizingInProgress = false;

	/**
	 * Constructors are private, so rows are obtained here; a null claim means the pool is empty
	 * and a fresh row is built, otherwise the pooled row is reinitialized.
	 */
	public static UISTGExpandableRow getExpandableRow(UISTGContainer container, UISTGSection parentCell, STGRowSchema rowSchema, String toolTipText, ArrayList columnValues,
			boolean hasPopupEditor, boolean hasPopupItem) {
		UISTGExpandableRow result = (UISTGExpandableRow) UISTGRecycler.getRecycler(container.getSession()).claim(UISTGExpandableRow.class);
		if (result == null) {
			result = new UISTGExpandableRow(container, parentCell, rowSchema, toolTipText, columnValues, hasPopupEditor, hasPopupItem);
		} else {
			result.reinit(container, parentCell, rowSchema, toolTipText, columnValues, hasPopupEditor, hasPopupItem);
		}
		return result;
	}

	private UISTGExpandableRow(UISTGContainer container, UISTGSection parentCell, STGRowSchema rowSchema, String toolTipText, ArrayList columnValues, boolean hasPopupEditor,
			boolean hasPopupItem) {
		super(container, parentCell, rowSchema, columnValues, hasPopupEditor, hasPopupItem);
		init(toolTipText);
	}

	private void reinit(UISTGContainer container, UISTGSection parentCell, STGRowSchema rowSchema, String toolTipText, ArrayList columnValues, boolean hasPopupEditor,
			boolean hasPopupItem) {
		super.reinit(container, parentCell, rowSchema, toolTipText, columnValues, hasPopupEditor, hasPopupItem, 0);
		init(toolTipText);
	}

	/**
	 * captionCell must already be non-null here; it is assigned only in initCaption.
	 */
	private void init(String toolTipText) {
		captionCell.getComponent().setToolTipText(toolTipText);
	}

	@Override
	public UISTGSection getParentCell() {
		return (UISTGSection) super.getParentCell();
	}

	public UISTGExpandableRowDetail getDetail() {
		return detail;
	}

	/**
	 * Any previous detail is removed first, so the row holds at most one; passing null only
	 * removes the old one. A new detail takes the row background and the expanded-detail border,
	 * and its width is computed at once.
	 */
	public void setDetail(UISTGExpandableRowDetail detail) {
		if (this.detail != null) {
			getComponent().remove(this.detail.getComponent());
		}

		this.detail = detail;
		if (this.detail != null) {
			this.detail.getComponent().setBackground(getComponent().getBackground());
			this.detail.getComponent().setBorder(getContainer().getBorderFactory().getExpandedDetailBorder());
			getComponent().add(this.detail.getComponent(), BorderLayout.WEST);
			setDetailWidth();
		}
	}

	public UISTGBaseCell getCaptionCell() {
		return captionCell;
	}

	public UISTGPopupEditorButton getPopupEditorButton() {
		return popupButton;
	}

	public boolean getSelected() {
		return selected;
	}

	/**
	 * Rows start collapsed. rowPanel inherits the popup menu, so right-clicking the empty area of
	 * the row shows the row's menu.
	 */
	@Override
	protected void initRow() {
		setCollapsed(true);
		rowPanel = UISTGRecycler.getFlowLayoutPane(getContainer().getSession(), 0, 0, 0);
		rowPanel.setBorder(null);
		rowPanel.setBackground(getComponent().getBackground());
		rowPanel.setInheritsPopupMenu(true);
		getComponent().add(rowPanel, BorderLayout.NORTH);
		if ((getRowSchema().isExpandable())) {
		}
		// Ctrl+Space toggles the whole section
		getComponent().registerKeyboardAction(new ActionListener() {
			// Registered with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so the binding fires while focus
			// is anywhere inside this row; it toggles the enclosing section, not this row.
			public void actionPerformed(ActionEvent event) {
				if (getSection().isCollapsed()) {
					getSection().expand();
				} else {
					getSection().collapse();
				}
			}
		}, getExpandSectionKeyStroke(), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	/**
	 * Plain Space with no modifiers; release unregisters this stroke together with the Ctrl+Space
	 * one.
	 */
	private KeyStroke getExpandKeyStroke() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0);
	}

	private KeyStroke getExpandSectionKeyStroke() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK);
	}

	@Override
	protected void initCaption(String caption) {
		// The caption/button pane and the popup button are created once and kept across reinit;
		// later calls only update them.
		if (captionPanelButton == null) {
			captionPanelButton = UISTGRecycler.getBorderLayoutPane(getContainer().getSession(), 0, 0);
			captionPanelButton.setBackground(getComponent().getBackground());
			captionPanelButton.setInheritsPopupMenu(true);
		}
		if (getHasPopupEditor()) {
			if (popupButton == null) {
				popupButton = UISTGPopupEditorButton.getPopupEditorButton(getContainer().getSession(), getComponent().getBackground());
				popupButton.addActionListener(this);
			}
			// The button shows its filled state when the row has a popup item.
			popupButton.setIsFull(getHasPopupItem());
			captionPanelButton.add(createValuePane(null, popupButton), BorderLayout.EAST);
			captionCellComponent = createValuePane(getContainer().getBorderFactory().getRowCellBorder(), captionPanelButton);
			rowPanel.add(captionCellComponent);
		} else if (popupButton != null && popupButton.isVisible()) {
			popupButton.setVisible(false);
		}

		// doAdd is true only when the caption cell is created in this call, so a reused caption
		// pane is not added to a container a second time.
		boolean doAdd = false;
		if (getExpandable()) {
			if (captionCell == null) {
				// Expandable rows use a button cell as the caption; on reuse only the button text
				// changes.
				captionCell = UISTGButtonCell.getButtonCell(getContainer(), this, caption, "", false, true);
				captionComponent = createValuePane(null, captionCell.getComponent());
				doAdd = true;
			} else if (captionCell instanceof UISTGButtonCell) {
				((UISTGButtonCell) captionCell).getButton().setText(caption);
			}
			((JComponent) captionComponent).setBorder(null);
			// With a popup editor the caption goes into the caption/button pane, otherwise
			// straight into rowPanel.
			if (getHasPopupEditor()) {
				if (doAdd) {
					captionPanelButton.add(captionComponent, BorderLayout.WEST);
				}
			} else {
				if (doAdd) {
					rowPanel.add(captionComponent);
				}
			}

		} else {
			if (captionCell == null) {
				// Non-expandable rows use an editable value cell for the model's caption column;
				// an existing cell is kept as it is.
				captionCell = UISTGEditableValueCell.getCell(getContainer(), this, getContainer().getModel().getCaptionColumn(), getRowSchema(), caption, false);
				captionComponent = createValuePane(null, captionCell.getComponent());
				doAdd = true;
			}
			((JComponent) captionComponent).setBorder(null);
			if (getHasPopupEditor()) {
				if (doAdd) {
					captionPanelButton.add(captionComponent, BorderLayout.WEST);
				}
			} else {
				if (doAdd) {
					rowPanel.add(captionComponent);
				}
			}
		}
	}

	@Override
	protected void initValues(ArrayList columnValues) {
		if (valueComponents == null) {
			valueComponents = new ArrayList(columnValues.size());
		}
		// Model columns start with the caption column, preceded by a section caption column when
		// one is shown. Value i therefore maps to model column i+2 or i+1; for example, value 0
		// maps to column 2 when the section caption is shown.
		int colOffset = getContainer().getModel().isShowSectionCaptionColumn() ? 2 : 1;
		for (int i = 0; i < columnValues.size(); i++) {
			// Existing cells are reused by index and made visible again. New cells are appended,
			// so the index into values stays aligned with i.
			UISTGEditableValueCell value = (values.size() > i) ? values.get(i) : null;
			if (value == null) {
				STGColumnSchema column = getContainer().getModel().getColumns().get(i + colOffset);

				value = UISTGEditableValueCell.getCell(getContainer(), this, column, getRowSchema(), columnValues.get(i), false);
				// Each new value is wrapped in a pane with the row cell border, recorded in
				// valueComponents and values, and given the column's tooltip.
				JPanel valuePanel = createValuePane(getContainer().getBorderFactory().getRowCellBorder(), value.getComponent());
				valueComponents.add(valuePanel);
				rowPanel.add(valuePanel);
				values.add(value);
				valuePanel.setToolTipText(column.getToolTipText());
			} else {
				value.getComponent().setVisible(true);
				value.setValue(columnValues.get(i), false);
			}
		}
	}

	private JPanel createValuePane(Border border, Component value) {
		// Every pane is recorded so that release can return it, and it inherits the popup menu
		// like the rest of the row.
		UISTGValuePane valuePanel = UISTGValuePane.getValuePane(getContainer(), border, value);
		if (valuePanels == null) {
			valuePanels = new ArrayList<UISTGValuePane>();
		}
		valuePanels.add(valuePanel);
		valuePanel.setInheritsPopupMenu(true);
		return valuePanel;
	}

	/**
	 * When a detail exists, its width is recomputed before it is shown, and the caption's bordered
	 * pane gets the caption border for the expanded state. The container resize at the end lays
	 * out the new row height.
	 */
	public void expand() {
		super.expand();
		getContainer().fireRowExpanded(this);
		if (detail != null) {
			if (captionCellComponent != null) {
				((JComponent) captionCellComponent).setBorder(getContainer().getBorderFactory().getExpandedDetailCaptionBorder());
			}
			setDetailWidth();
			detail.getComponent().setVisible(true);
		}
		if (captionCell instanceof UISTGButtonCell) {
			((UISTGButtonCell) captionCell).setExpanded();
		}
		getContainer().resize();
	}

	/**
	 * Mirrors expand: the detail is hidden, the normal cell border is restored and the container
	 * is resized.
	 */
	public void collapse() {
		super.collapse();
		getContainer().fireRowCollapsed(this);
		if (detail != null) {
			detail.getComponent().setVisible(false);
			if (captionCellComponent != null) {
				((JComponent) captionCellComponent).setBorder(getContainer().getBorderFactory().getRowCellBorder());
			}
		}
		if (captionCell instanceof UISTGButtonCell) {
			((UISTGButtonCell) captionCell).setCollapsed();
		}
		getContainer().resize();
	}

	/**
	 * Keeps the popup button's filled state in step with the row's flag.
	 */
	public void setHasPopupItem(boolean _hasPopupItem) {
		super.setHasPopupItem(_hasPopupItem);
		if (popupButton != null) {
			popupButton.setIsFull(_hasPopupItem);
		}
	}

	/**
	 * Reacts only to the popup button and fires the container's popup-editor event with this row's
	 * schema.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == popupButton) {
			getContainer().fireRowPopupEditorExecute(getRowSchema());
		}
	}

	/**
	 * The width is the caption's preferred width, plus one button width if a popup button exists,
	 * plus the sum of the value cells' preferred widths. For example, a 100-pixel caption, no
	 * button and values of 80 and 60 give 240. The height is the detail's minimum height plus a
	 * fixed 19 pixels. Validating the parent applies the new size immediately.
	 */
	private void setDetailWidth() {
		if (detail != null) {
			// update detail
			int width;
			width = (int) captionCell.getComponent().getPreferredSize().getWidth();
			if (popupButton != null) {
				width += UISTGConst.POPUP_EDITOR_BUTTON_WIDTH;
			}
			for (UISTGEditableValueCell valueCell : values) {
				int increment = (int) valueCell.getComponent().getPreferredSize().getWidth();
				width += increment;
			}
			Dimension d = new Dimension(width, (int) detail.getComponent().getMinimumSize().getHeight() + 2 + 5 + 12);
			detail.getComponent().setPreferredSize(d);
			detail.getComponent().setSize(d);
			detail.getComponent().getParent().validate();
		}
	}

	public void setColumnWidth(int column, int width) {
		// The height is taken from the row's current contents with no minimum.
		setCellSize(column, width, computeHeight(0));
	}

	/**
	 * Table column numbering: with a section caption column, 0 is that column (ignored), 1 is the
	 * caption and 2 onward are values; without it, 0 is the caption. innerHeight is the height
	 * minus the cell's top and bottom insets.
	 */
	private void setCellSize(int column, int width, int height) {
		resizingInProgress = true;
		try {
			Dimension newSize = new Dimension(width, height);
			int innerHeight = height - (UISTGConst.CELL_INSET_TOP + UISTGConst.CELL_INSET_BOTTOM);
			if (getContainer().isSectionCaptionColumn() && column == 0) {
				return;
			}
			if ((getContainer().isSectionCaptionColumn() && column == 1) || (!getContainer().isSectionCaptionColumn() && column == 0)) {
				int innerWidth = width;
				// A given width is reduced by the parent section's inset for the outer pane. The
				// inner width loses two button widths only when a popup button exists.
				if (width != -1) {
					width -= getParentCell().getInset();
					if (popupButton != null) {
						innerWidth -= (2 * UISTGConst.POPUP_EDITOR_BUTTON_WIDTH);
					}
				}
				// -1 means: derive the width from the caption's preferred size
				if (width == -1) {
					innerWidth = (int) captionCell.getComponent().getParent().getPreferredSize().getWidth();
					width = innerWidth + (2 * UISTGConst.POPUP_EDITOR_BUTTON_WIDTH) - getParentCell().getInset();
				}
				// The outer size goes to the container three levels above the caption component
				// and the inner size to its direct parent. Both are invalidated so the next layout
				// uses them.
				newSize.setSize(width, height);
				captionCell.getComponent().getParent().getParent().getParent().setPreferredSize(newSize);
				captionCell.getComponent().getParent().getParent().getParent().invalidate();

				Dimension innerDim = new Dimension(innerWidth, innerHeight);
				captionCell.getComponent().getParent().setPreferredSize(innerDim);
				captionCell.getComponent().getParent().invalidate();
			} else {
				// For example, with a section caption column, table column 3 maps to values[1].
				// Indexes past the last value are ignored.
				int val = column - (getContainer().isSectionCaptionColumn() ? 2 : 1);
				if (values == null || val >= values.size()) {
					return;
				}
				if (width == -1) {
					width = (int) values.get(val).getComponent().getPreferredSize().getWidth();
					newSize.setSize(width, height);
				}
				// The enclosing pane gets the full height and the cell the inner height, with the
				// same width.
				values.get(val).getComponent().getParent().setPreferredSize(newSize);
				values.get(val).getComponent().setPreferredSize(new Dimension(width, innerHeight));
				values.get(val).getComponent().invalidate();
			}

			setDetailWidth();
		} finally {
			// Resetting via invokeLater keeps the flag set until events already queued by this
			// resize have been handled. It also runs after the early returns.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					resizingInProgress = false;
				}
			});
		}
	}

	private int computeHeight(int minHeight) {
		return (computeHeight(getComponent(), minHeight)) + UISTGConst.CELL_INSET_TOP + UISTGConst.CELL_INSET_BOTTOM;
	}

	/**
	 * Recurses through the component tree, skipping the detail component. Vertical-flow containers
	 * sum their children and others take the tallest, so children of 20 and 30 give 50 or 30. The
	 * height argument acts as a floor, except for an empty container inside a vertical layout,
	 * which returns its own preferred height.
	 */
	private int computeHeight(Container container, int height) {
		int componentHeight;
		if (container.getComponents().length == 0) {
			if (isVerticalLayout(container.getParent())) {
				return (int) (Math.ceil(container.getPreferredSize().getHeight()));
			} else {
				height = Math.max((int) (Math.ceil(container.getPreferredSize().getHeight())), height);
				return height;
			}
		}
		int containerHeight = 0;
		for (Component component : container.getComponents()) {
			if (detail == null || component != detail.getComponent()) {
				if (component instanceof Container) {
					componentHeight = computeHeight((Container) component, height);
				} else {
					// Non-container components are measured by their parent's layout rather than
					// their own preferred size.
					componentHeight = (int) component.getParent().getLayout().preferredLayoutSize(component.getParent()).getHeight();
				}

				// vertical layouts stack their children, others place them side by side
				if (isVerticalLayout(container)) {
					containerHeight += componentHeight;
				} else {
					containerHeight = Math.max(containerHeight, componentHeight);
				}
			}
		}
		height = Math.max(containerHeight, height);
		return height;
	}

	private boolean isVerticalLayout(Container container) {
		return (container.getLayout() instanceof VerticalFlowLayout);
	}

	// ComponentListener-Implementation
	public void componentResized(ComponentEvent e) {
		// Skipped while this row or the container is resizing, which stops setCellSize from
		// retriggering this listener. The event source must be a JTextArea, or the cast fails.
		if (!isResizingInProgress()) {
			JTextArea area = (JTextArea) e.getComponent();
			int newCellHeight;
			int colOffset = (getContainer().isSectionCaptionColumn() ? 1 : 0);

			// Panes are compacted first so that heights come from content and not from sizes set
			// earlier. The area's current height then serves as the floor.
			compactCells(getComponent());
			newCellHeight = (int) area.getSize().getHeight();
			newCellHeight = computeHeight(getComponent(), newCellHeight) + UISTGConst.CELL_INSET_TOP + UISTGConst.CELL_INSET_BOTTOM;

			// The loop runs through the caption column and every value column; for example, with a
			// section caption column and 3 values, i goes from 1 to 4. A width of -1 keeps each
			// column's preferred width.
			for (int i = colOffset; i < values.size() + colOffset + 1; i++) {
				setCellSize(i, -1, newCellHeight);
			}

			area.invalidate();

			getContainer().resize();
		}
	}

	private boolean isResizingInProgress() {
		return resizingInProgress || getContainer().isResizingInProgress();
	}

	/**
	 * Recursion stops at value panes, which compact themselves; components that are not containers
	 * are skipped.
	 */
	private void compactCells(Container container) {
		for (Component comp : container.getComponents()) {
			if (comp instanceof Container) {
				if (comp instanceof UISTGValuePane) {
					((UISTGValuePane) comp).compact();
				} else {
					compactCells((Container) comp);
				}
			}
		}
	}

	public void componentHidden(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
	}

	/**
	 * Returns the two layout panes, every value pane and the popup button to their pools, then
	 * drops all references so the recycled row holds nothing from its last use. The superclass
	 * release runs last.
	 */
	public void release() {
		getComponent().unregisterKeyboardAction(getExpandKeyStroke());
		getComponent().unregisterKeyboardAction(getExpandSectionKeyStroke());

		UISTGRecycler.getRecycler(getContainer().getSession()).release(rowPanel);
		UISTGRecycler.getRecycler(getContainer().getSession()).release(captionPanelButton);
		if (valuePanels != null) {
			for (UISTGValuePane panel : valuePanels) {
				panel.release();
			}
			valuePanels.clear();
			valuePanels = null;
		}
		if (popupButton != null) {
			popupButton.release();
			popupButton = null;
		}

		valueComponents.clear();

		captionCell = null;
		captionCellComponent = null;
		detail = null;
		popupButton = null;
		valueComponents = null;
		captionComponent = null;
		captionPanelButton = null;
		rowPanel = null;
		super.release();
	}
}
