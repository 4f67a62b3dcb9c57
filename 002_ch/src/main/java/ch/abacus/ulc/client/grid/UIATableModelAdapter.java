/*
 * Table model adapter that adds to the span model a strike-out color per row index. It shifts
 * those entries when the server reports deleted or inserted rows, so each color stays with its
 * row. It also calls one before-change listener ahead of each tableChanged and one new-data
 * listener after each setData; setting a listener replaces the previous one, and null turns it
 * off.
 */
package ch.abacus.ulc.client.grid;

import ch.abacus.ulc.client.grid.cellspanning.UIASpanModelAdapter;

import com.ulcjava.base.client.IServerTableModelListener;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.event.TableModelEvent;

public class UIATableModelAdapter extends UIASpanModelAdapter {

	private BeforTableChangeListener tableChangeListener;

	private NewDataArrivedListener newDataArrivedListener;

	/**
	 * Maps row index to strike-out color; rows with no entry get null from getStrikeOutColor.
	 */
	private final HashMap<Integer, Color> strikeOuts = new HashMap<Integer, Color>();

	public UIATableModelAdapter() {
		this.addServerTableModelListener(new IServerTableModelListener() {
			public void serverTableChanged(TableModelEvent event) {

				if (strikeOuts.isEmpty()) {
					return;
				}

				final int type = event.getType();
				final int firstRow = event.getFirstRow();
				final int lastRow = event.getLastRow();

				// Deleted rows lose their entry, and rows after the range move up by its length.
				// Example: firstRow 2, lastRow 4 and entries at 1, 3 and 7 keep 1, drop 3 and move
				// 7 to 7 - 4 + 2 - 1 = 4.
				if (type == TableModelEvent.DELETE) {
					final HashMap<Integer, Color> shifted = new HashMap<Integer, Color>();
					for (final Integer row : new ArrayList<Integer>(strikeOuts.keySet())) // iterate over a copy to avoid concurrent modifications
					{

						// strikeouts behind the deleted range are moved up as well
						if (row >= firstRow) {
							final Color remove = strikeOuts.remove(row);

							if (row > lastRow) {
								shifted.put(row - lastRow + firstRow - 1, remove);
							}
						}
					}
					// moved rows are added afterwards so they cannot overwrite rows not yet moved
					strikeOuts.putAll(shifted);
				} else if (type == TableModelEvent.INSERT) {
					final HashMap<Integer, Color> shifted = new HashMap<Integer, Color>();
					for (final Integer row : new ArrayList<Integer>(strikeOuts.keySet())) // iterate over a copy to avoid concurrent modifications
					{
						if (row >= firstRow) {
							final Color remove = strikeOuts.remove(row);
							shifted.put(row - firstRow + lastRow + 1, remove);
						}
					}
					// moved rows are added afterwards so they cannot overwrite rows not yet moved
					strikeOuts.putAll(shifted);
				}

			}
		});
	}

	@Override
	public void setData(int[] range, int[] columns, List data, List editables) {
		super.setData(range, columns, data, editables);
		// range must hold at least a start row and an end row, and the listener gets them only
		// after the superclass has stored the data.
		this.fireNewDataArrived(range[0], range[1]);
	}

	@Override
	public void tableChanged(int firstRow, int lastRow, int column, int type, int rowCount, int columnCount) {
		// The listener runs before the superclass handles the change.
		this.fireBeforTableChange(type);
		super.tableChanged(firstRow, lastRow, column, type, rowCount, columnCount);
	}

	public void setStrikeOutColor(int row, Color color) {
		strikeOuts.put(row, color);
	}

	public Color getStrikeOutColor(int row) {
		return strikeOuts.get(row);
	}
	
	public boolean hasStrikeOuts() {
		return !strikeOuts.isEmpty();
	}

	private void fireBeforTableChange(int type) {
		if (tableChangeListener != null) {
			tableChangeListener.beforeTableChange(type);
		}
	}

	private void fireNewDataArrived(int startRow, int endRow) {
		if (newDataArrivedListener != null) {
			newDataArrivedListener.newDataArrived(startRow, endRow);
		}
	}

	public void setTableChangeListener(BeforTableChangeListener tableChangeListener) {
		this.tableChangeListener = tableChangeListener;
	}

	public void setNewDataArrivedListener(NewDataArrivedListener newDataArrivedListener) {
		this.newDataArrivedListener = newDataArrivedListener;
	}

}
