/*
 * Table model for quick-search results, with captions and column classes fixed at construction and
 * row data replaced as a whole through setData, which notifies table listeners.
 */
package ch.abacus.ulc.client.util;

import java.util.List;

import javax.annotation.Nullable;
import javax.swing.table.AbstractTableModel;

class QuickSearchTableModel extends AbstractTableModel
{
	private final List<String> mCaptions;

	private final List<Class> mColumns;

	/**
	 * Stays null until setData is called, so row count and cell lookups fail before then.
	 */
	private List<List<String>> mData;

	QuickSearchTableModel(List<String> captions, List<Class> columns)
	{
		mCaptions = captions;
		mColumns = columns;
	}

	public void setData(List<List<String>> data)
	{
		mData = data;
		fireTableDataChanged();
	}

	@Override
	@Nullable
	public Object getValueAt(int _row, int _col)
	{
		List<String> rowData = mData.get(_row);
		// Rows shorter than the caption count yield null for the missing trailing cells.
		if (_col < rowData.size())
		{
			return rowData.get(_col);
		}
		return null;
	}

	@Override
	public int getRowCount()
	{
		return mData.size();
	}

	@Override
	public int getColumnCount()
	{
		return mCaptions.size();
	}

	@Override
	public String getColumnName(int _col)
	{
		// Column headers are always shown in upper case.
		return mCaptions.get(_col).toUpperCase();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Class<?> getColumnClass(int _col)
	{
		return mColumns.get(_col);
	}
}
