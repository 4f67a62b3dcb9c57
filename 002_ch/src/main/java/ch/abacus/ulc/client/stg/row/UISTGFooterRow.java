/*
 * Builds a pooled footer row that lays a caption cell and one cell per value column side by side
 * in a flow pane, with every cell created with its last flag true. getFooterRow reuses a recycled
 * row or constructs one. Split columns show their right part. setColumnWidth copies widths from
 * the column header into the cells' preferred sizes after the superclass has applied them.
 */
package ch.abacus.ulc.client.stg.row;

import ch.abacus.ulc.client.stg.UISTGContainer;
import ch.abacus.ulc.client.stg.UISTGRecycler;
import ch.abacus.ulc.client.stg.cell.UISTGBaseCell;
import ch.abacus.ulc.client.stg.cell.UISTGEditableValueCell;
import ch.abacus.ulc.shared.stg.STGColumnSchema;
import ch.abacus.ulc.shared.stg.STGRowSchema;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JPanel;

public class UISTGFooterRow extends UISTGRow {
	/**
	 * Caption cell, replaced by a new cell on each initCaption.
	 */
	protected UISTGEditableValueCell caption;

	public static UISTGFooterRow getFooterRow(UISTGContainer container, UISTGBaseCell parentCell, STGRowSchema row, ArrayList columnValues) {
		UISTGFooterRow result = (UISTGFooterRow) UISTGRecycler.getRecycler(container.getSession()).claim(UISTGFooterRow.class);
		if (result == null) {
			result = new UISTGFooterRow(container, parentCell, row, columnValues);
		} else {
			result.reinit(container, parentCell, row, columnValues);
		}
		return result;
	}

	private UISTGFooterRow(UISTGContainer container, UISTGBaseCell parentCell, STGRowSchema row, ArrayList columnValues) {
		super(container, parentCell, row, columnValues, false, false);
	}

	private void reinit(UISTGContainer container, UISTGBaseCell parentCell, STGRowSchema row, ArrayList columnValues) {
		// Footer rows never have a popup editor or popup item, and they carry no tooltip.
		super.reinit(container, parentCell, row, "", columnValues, false, false, 0);
	}

	protected JPanel doCreateComponent() {
		return UISTGRecycler.getFlowLayoutPane(getContainer().getSession(), 0, 0, 0);
	}

	/**
	 * Footer rows need no extra panel or key bindings; cells go straight into the flow pane.
	 */
	protected void initRow() {
	}

	protected void initCaption(String caption) {
		this.caption = UISTGEditableValueCell.getCell(getContainer(), this, getContainer().getModel().getCaptionColumn(), getRowSchema(), caption, true);
		getComponent().add(this.caption.getComponent());
	}

	protected void initValues(ArrayList columnValues) {
		boolean showSectionCaption = getContainer().getModel().isShowSectionCaptionColumn();
		for (int i = 0; i < columnValues.size(); i++) {
			// The offset skips the caption column and, when shown, the section caption column, so
			// value i uses model column i+2 or i+1.
			STGColumnSchema column = getContainer().getModel().getColumns().get(i + (showSectionCaption ? 2 : 1));
			if (column.getSchemaRight() != null) {// right part of split column
				column = column.getSchemaRight();
			}
			UISTGEditableValueCell value = UISTGEditableValueCell.getCell(getContainer(), this, column, getRowSchema(), columnValues.get(i), true);
			getComponent().add(value.getComponent());
			values.add(value);
			// Also passes the value to the container's cell editor for that column.
			getContainer().getCellEditor(column, false).setValue(false, getRowSchema(), columnValues.get(i));
		}
	}

	public void release() {
		// The superclass release runs before the caption cell is released.
		super.release();
		caption.release();
		caption = null;
	}

	public void setColumnWidth(int column, int width) {
		super.setColumnWidth(column, width);
		if (getContainer().isSectionCaptionColumn() && column == 0) {
			return;
		}
		// Same numbering as in the rows: the caption column is 1 with a section caption column and
		// 0 without. Only the width changes, and the preferred height is kept.
		if ((getContainer().isSectionCaptionColumn() && column == 1) || (!getContainer().isSectionCaptionColumn() && column == 0)) {
			if (caption == null) {
				System.out.println("crash " + toString());
			}
			Dimension dim = caption.getComponent().getPreferredSize();
			dim.setSize(width, dim.getHeight());
			caption.getComponent().setPreferredSize(dim);
		} else {
			int val = column - (getContainer().isSectionCaptionColumn() ? 2 : 1);
			// Columns beyond the created values, or with no cell, are ignored.
			if (val >= values.size() || values.get(val) == null) {
				return;
			}
			Dimension dim = values.get(val).getComponent().getPreferredSize();
			dim.setSize(width, dim.getHeight());
			values.get(val).getComponent().setPreferredSize(dim);
		}
		getComponent().invalidate();
	}
}
