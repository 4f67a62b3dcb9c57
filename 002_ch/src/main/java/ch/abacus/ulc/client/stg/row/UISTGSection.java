/*
 * One collapsible section of the grid: a caption button, a UISTGRows body and an optional footer,
 * placed with BorderLayout positions. getSection reuses a pooled instance or builds one. init puts
 * the button to the west when the model shows section captions in a column; otherwise the button
 * goes on top and the rows are shifted right by a strut inside an inset pane. expand and collapse
 * switch the button state and the visibility of rows and footer, then ask the container to resize.
 * setColumnWidth routes column 0 to the caption button in caption-column mode, the other columns
 * to the rows, and every column to the footer.
 */
package ch.abacus.ulc.client.stg.row;

import ch.abacus.ulc.client.stg.UISTGConst;
import ch.abacus.ulc.client.stg.UISTGContainer;
import ch.abacus.ulc.client.stg.UISTGRecycler;
import ch.abacus.ulc.client.stg.cell.UISTGBaseCell;
import ch.abacus.ulc.client.stg.cell.UISTGButtonCell;
import ch.abacus.ulc.shared.stg.STGColumnSchema;
import ch.abacus.ulc.shared.stg.STGRowSchema;
import ch.abacus.ulc.shared.stg.STGSectionSchema;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.border.AbstractBorder;

/**
 * UISTGSection represents a Section. It contains a caption button, its rows
 * and an optional footer.
 */
public class UISTGSection extends UISTGBaseCell {

	private UISTGButtonCell button;
	private UISTGRows rows;
	private UISTGSectionFooter footer;
	private STGSectionSchema sectionSchema;
	private JPanel insetPane;
	private JPanel buttonPane;
	/**
	 * Stays 0 in caption-column mode; otherwise set to SECTION_INSET_LEFT. getInset reports it
	 * plus 2.
	 */
	private int inset = 0;
	private UISTGSectionGroupHeader groupHeader = null;

	public static UISTGSection getSection(UISTGContainer container,
		STGSectionSchema sectionSchema) {
		UISTGSection result = (UISTGSection) UISTGRecycler.getRecycler(
			container.getSession()).claim(UISTGSection.class);
		if (result == null) {
			result = new UISTGSection(container, sectionSchema);
		}
		else {
			result.reinit(container, sectionSchema);
		}
		return result;
	}

	private UISTGSection(UISTGContainer container,
		STGSectionSchema sectionSchema) {
		// Sections are top-level cells, so the parent cell is null.
		super(container, null);
		this.init(container, sectionSchema);
	}

	private void reinit(UISTGContainer container,
		STGSectionSchema sectionSchema) {
		super.init(container, null);
		this.init(container, sectionSchema);
	}

	private void init(UISTGContainer container, STGSectionSchema sectionSchema) {
		this.getComponent().setBackground(
			container.getBasicComponent().getBackground());
		this.getComponent().setBorder(container.getBorderFactory().getSectionBorder(false));

		this.sectionSchema = sectionSchema;

		this.rows = UISTGRows.getRows(this.getContainer(), this);
		this.rows.getComponent().setBackground(
			container.getBasicComponent().getBackground());
		// The initial collapsed state is the inverse of the schema's expanded flag, and the rows
		// start hidden when collapsed.
		this.setCollapsed(!sectionSchema.isExpanded());
		this.rows.getComponent().setVisible(!this.isCollapsed());
		String caption = sectionSchema.getSectionName();
		// Prefixes a positive id: id 12 and name "Assets" give "12 - Assets"; an id of 0 or less
		// leaves the name alone.
		if(sectionSchema.getSectionId() > 0) {
			caption = sectionSchema.getSectionId() + " - " + caption;
		}
		// The button is created with the section's collapsed state so the two start in agreement.
		this.button = UISTGButtonCell.getButtonCell(this.getContainer(), this,
			caption, "", true, this
				.isCollapsed());
		String buttonLocation;

		// if section caption is shown in a column
		if (container.getModel().isShowSectionCaptionColumn()) {
			this.inset = 0;
			buttonLocation = BorderLayout.WEST;
			this.getComponent().add(this.rows.getComponent(),
				BorderLayout.CENTER);
		}
		// if section caption is not shown in a column
		else {
			this.inset = UISTGConst.SECTION_INSET_LEFT;
			this.insetPane = UISTGRecycler.getBorderLayoutPane(this
				.getContainer().getSession(), 0, 0);
			this.insetPane.setOpaque(false);
			this.insetPane.add(Box.createHorizontalStrut(this.inset),
				BorderLayout.WEST);
			this.insetPane.add(this.rows.getComponent(), BorderLayout.CENTER);
			buttonLocation = BorderLayout.NORTH;
			this.getComponent().add(this.insetPane, BorderLayout.CENTER);
			// Needs the button created above, because for an expanded section setBorder gives the
			// button a border.
			this.setBorder();
		}

		this.getComponent().add(this.button.getComponent(), buttonLocation);

		this.getContainer().activateReleasing(this);
	}

	public int getInset() {
		// Used by the footer as its button's left padding and in its width correction: 2 in
		// caption-column mode, SECTION_INSET_LEFT + 2 otherwise.
		return this.inset + 2;
	}

	public STGSectionSchema getSectionSchema() {
		return this.sectionSchema;
	}

	/**
	 * expand section
	 */
	public void expand() {
		// only if section is collapsed
		if (this.isCollapsed()) {
			super.expand();

			// The button gets the footer-button border only when a footer exists, padded 3 pixels
			// above and 2 below when captions are not in a column, the same border setBorder
			// applies.
			if (this.button != null) {
				this.button.expand();
				this.button.setExpanded();
				if (this.footer != null) {
					AbstractBorder border = this.getContainer().getBorderFactory()
						.getSectionFooterButtonBorder();
					if (!this.getContainer().getModel().isShowSectionCaptionColumn()) {
						border = BorderFactory.createCompoundBorder(border,
							BorderFactory.createEmptyBorder(3, 0, 2, 0));
					}
					this.button.getComponent().setBorder(border);
				}
			}
			this.rows.getComponent().setVisible(true);
			if (this.footer != null) {
				this.footer.expand();
				this.footer.getComponent().setVisible(true);
			}
			int oldRowCount = this.getRows().getRowCount();
			if (oldRowCount != this.getRows().getRowCount()) {
				this.recalcColumnWidths();
			}

			// Unlike collapse, resize happens only when the state actually changed.
			this.getContainer().resize();
		}
	}

	/**
	 * collapse section
	 */
	public void collapse() {
		if (!this.isCollapsed()) {
			super.collapse();

			if (this.button != null) {
				this.button.collapse();
				this.button.setCollapsed();
				// Clears the border that expand or setBorder may have set on the button.
				this.button.getComponent().setBorder(null);
			}
			this.rows.getComponent().setVisible(false);
			if (this.footer != null) {
				this.footer.getComponent().setVisible(false);
			}
		}
		// Runs even when the section was already collapsed.
		this.getContainer().resize();
	}

	public UISTGSectionGroupHeader getGroupHeader() {
		return groupHeader;
	}

	public void setGroupHeader(UISTGSectionGroupHeader groupHeader) {
		this.groupHeader = groupHeader;
	}

	public UISTGRows getRows() {
		return this.rows;
	}

	public UISTGExpandableRow addRow(UISTGExpandableRow newRow) {
		// setSection first removes the row from any other section's list and records this
		// section's id and name on the row.
		newRow.setSection(this);
		this.rows.addRow(newRow);
		return newRow;
	}

	public UISTGExpandableRow addRow(STGRowSchema rowSchema, String toolTipText,
		ArrayList values, boolean hasPopupEditor, boolean hasPopupItem) {
		// -1 and "" mean no group header, the same values UISTGRow starts with.
		return this.addRow(rowSchema, toolTipText, values, hasPopupEditor, hasPopupItem, -1, "");
	}

	public UISTGExpandableRow addRow(STGRowSchema rowSchema, String toolTipText,
		ArrayList values, boolean hasPopupEditor, boolean hasPopupItem, int groupHeaderId, String groupHeaderCaption) {
		UISTGExpandableRow newRow = UISTGExpandableRow.getExpandableRow(this
			.getContainer(), this, rowSchema, toolTipText, values,
			hasPopupEditor, hasPopupItem);
		this.rows.addRow(newRow);
		// The group header fields are set after the row is added, so they do not depend on the
		// row's earlier state.
		newRow.setSectionGroupHeaderId(groupHeaderId);
		newRow.setSectionGroupHeaderCaption(groupHeaderCaption);
		return newRow;
	}

	public UISTGSectionFooter addFooter(String caption, boolean collapsed) {
		// Called before the footer exists, so the button border reflects the current collapsed
		// state.
		this.setBorder();

		this.footer = UISTGSectionFooter.getSectionFooter(this.getContainer(),
			this, caption, collapsed);
		this.getComponent().add(this.footer.getComponent(),
			BorderLayout.SOUTH);
		// A footer added to a collapsed section starts hidden, matching what collapse does.
		if (this.isCollapsed()) {
			this.footer.getComponent().setVisible(false);
		}
		return this.footer;
	}

	private void setBorder() {
		// Resets the section border and, for an expanded section, gives the button the
		// footer-button border; when captions are not in a column, that border is wrapped with 3
		// pixels of padding above and 2 below.
		this.getComponent().setBorder(this.getContainer().getBorderFactory().getSectionBorder(false));
		if (!this.isCollapsed()) {
			AbstractBorder border = this.getContainer().getBorderFactory()
				.getSectionFooterButtonBorder();
			if (!this.getContainer().getModel().isShowSectionCaptionColumn()) {
				border = BorderFactory.createCompoundBorder(border,
					BorderFactory.createEmptyBorder(3, 0, 2, 0));
			}
			this.button.getComponent().setBorder(border);
		}

	}

	public void setFooterVisible(boolean visible) {
		if (this.footer != null) {
			this.footer.getComponent().setVisible(visible);
		}
	}

	public List<Object> getColumnValues(STGColumnSchema columnSchema) {
		// One value per row in display order, read from the model by row schema and the given
		// column.
		List<Object> values = new ArrayList<Object>(this.getRows()
			.getRowCount());
		for (UISTGRow row : this.getRows().getRows()) {
			values.add(this.getContainer().getModel().getValueAt(
				row.getRowSchema(), columnSchema));
		}
		return values;
	}

	public UISTGSectionFooter getFooter() {
		return this.footer;
	}

	public void recalcColumnWidths() {
	}
	
	/**
	 * @return true if row is removed
	 */
	public boolean removeRow(UISTGRow row) {
		return this.rows.removeRow(row);
	}

	public boolean removeAllRows() {
		boolean result = true;
		// Copies into an array first, because removeRow changes the list being iterated.
		UISTGRow rows[] = new UISTGRow[this.rows.getRows().size()];
		rows = this.rows.getRows().toArray(rows);
		for (UISTGRow row : rows) {
			result &= this.removeRow(row);
		}
		return result;
	}

	public void release() {
		// Pooled panes go back to the recycler before the section itself, then the base release
		// runs and the references are dropped.
		if (this.insetPane != null) {
			UISTGRecycler.getRecycler(this.getContainer().getSession()).release(
				this.insetPane);
			this.insetPane = null;
		}
		if (this.buttonPane != null) {
			UISTGRecycler.getRecycler(this.getContainer().getSession()).release(
				this.buttonPane);
			this.buttonPane = null;
		}
		UISTGRecycler.getRecycler(this.getContainer().getSession()).release(
			this);
		super.release();
		this.rows = null;
		this.button = null;
		this.footer = null;
		this.groupHeader = null;
	}

	public void setColumnWidth(int column, int width) {
		// In caption-column mode, column 0 is the button: a width of 150 sets its preferred size
		// to 150 by its current height. The footer is told about every column in both modes.
		if (this.getContainer().isSectionCaptionColumn() && column == 0) {
			Dimension dim = this.button.getComponent().getPreferredSize();
			dim.setSize(width, dim.getHeight());
			this.button.getComponent().setPreferredSize(dim);
		}
		else {
			this.rows.setColumnWidth(column, width);
		}
		if (this.footer != null) {
			this.footer.setColumnWidth(column, width);
		}
	}
}
