/*
 * Vertical stack of rows inside a section or footer. Instances come from getRows, which claims one
 * from the session recycler or builds a new one, and either way ends with an empty row list.
 * addRow and removeRow keep the panel's Swing children and the rows list in step. Lookups and
 * navigation go by position in that list. release hands the instance back to the recycler and
 * drops the list.
 */
package ch.abacus.ulc.client.stg.row;

import ch.abacus.ulc.client.stg.UISTGContainer;
import ch.abacus.ulc.client.stg.UISTGRecycler;
import ch.abacus.ulc.client.stg.cell.UISTGBaseCell;
import ch.abacus.ulc.shared.HAlignment;
import ch.abacus.ulc.shared.VAlignment;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * UISTGRows represents a number of UISTGRow elements.
 */

public class UISTGRows extends UISTGBaseCell {

	/**
	 * Order follows addRow calls, which is also the order the components are added to the panel.
	 */
	private List<UISTGRow> rows;

	public static UISTGRows getRows(UISTGContainer container,
		UISTGBaseCell parent) {
		// claim returns null when nothing is pooled. Only the constructor path calls
		// activateReleasing; a reused instance goes through reinit instead.
		UISTGRows result = (UISTGRows) UISTGRecycler.getRecycler(
			container.getSession()).claim(UISTGRows.class);
		if (result == null) {
			result = new UISTGRows(container, parent);
		}
		else {
			result.reinit(container, parent);
		}
		return result;
	}

	private UISTGRows(UISTGContainer container, UISTGBaseCell parent) {
		super(container, parent);
		container.activateReleasing(this);
		init();
	}

	private void reinit(UISTGContainer container, UISTGBaseCell parent) {
		super.init(container, parent);
		init();
	}

	private void init() {
		this.getComponent().setBorder(null);
		this.rows = new ArrayList();
	}

	/**
	 * Returns a VerticalFlowLayoutPane from the recycler.
	 */
	protected JPanel doCreateComponent() {
		// The panel comes from the session recycler rather than being built here, so its instances
		// can be reused.
		return UISTGRecycler.getVerticalFlowLayoutPane(this.getContainer()
			.getSession(), HAlignment.Left, VAlignment.Top, 0, 0, true, false);
	}

	/**
	 * add row
	 */
	public void addRow(UISTGRow row) {
		this.getComponent().add(row.getComponent());
		this.rows.add(row);
	}

	/**
	 * 
	 * @return true if all rows have been removed
	 */
	public boolean removeAllRows() {
		boolean successful = true;
		// Copies the list first because removeRow changes rows, and iterating rows directly while
		// removing would throw ConcurrentModificationException.
		ArrayList<UISTGRow> toRemove = new ArrayList<UISTGRow>(this.rows
			.size());
		for (UISTGRow row : this.rows) {
			toRemove.add(row);
		}
		for (UISTGRow row : toRemove) {
			// The &= keeps going after a failed removal but makes the overall result false.
			successful &= this.removeRow(row);
		}
		return successful;
	}

	/**
	 * 
	 * @return true if row has been removed
	 */
	public boolean removeRow(UISTGRow row) {
		// The component is removed even if the row is not in the list. The return value reports
		// only the list removal.
		this.getComponent().remove(row.getComponent());
		return this.rows.remove(row);
	}

	public void setColumnWidth(int column, int width) {
		// Forwards to each row; UISTGRow does nothing with it unless a subclass overrides.
		for (UISTGRow row : this.rows) {
			row.setColumnWidth(column, width);
		}
	}

	/**
	 * @return returns next row, null if row is last.
	 */
	public UISTGRow getNextRow(UISTGRow row) {
		int i = this.rows.indexOf(row);
		if (i == -1) {
			return null;
		}
		if (i == this.rows.size() - 1) {
			return null;
		}
		return this.rows.get(i + 1);
	}

	/**
	 * @return returns previous row, null if row is first.
	 */
	public UISTGRow getPreviousRow(UISTGRow row) {
		int i = this.rows.indexOf(row);
		if (i == -1) {
			return null;
		}
		if (i == 0) {
			return null;
		}
		return this.rows.get(i - 1);
	}

	/**
	 * @return returns row by index
	 */
	public UISTGRow getRowByIndex(int index) {
		if (index < 0) {
			return null;
		}
		if (index > this.rows.size() - 1) {
			return null;
		}
		return this.rows.get(index);
	}

	/**
	 * @return returns total number of rows
	 */
	public int getRowCount() {
		return this.rows.size();
	}
	
	/**
	 * Same value as getRowCount.
	 */
	public int size() {
		return this.rows.size();
	}

	public List<UISTGRow> getRows() {
		// Returns the live list, so changes made through it skip the panel updates done in addRow
		// and removeRow.
		return this.rows;
	}

	public void release() {
		// Hands itself to the recycler before the base release, then empties the list. The rows
		// themselves are not released here.
		UISTGRecycler.getRecycler(this.getContainer().getSession()).release(
			this);
		super.release();

		this.rows.clear();
		this.rows = null;
	}

}
