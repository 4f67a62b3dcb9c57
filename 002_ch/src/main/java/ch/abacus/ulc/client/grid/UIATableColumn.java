/*
 * Client-side table column that reports width changes to the server as dirty data unless a fixed
 * width is stored; when one is stored, that fixed width is sent instead. A single
 * ColumnWidthHandler is registered on the Swing column before state initialization. It both
 * listens for width property changes and, when flushed, sends the width and preferred width.
 */
package ch.abacus.ulc.client.grid;

import com.ulcjava.base.client.IDirtyDataOwner;
import com.ulcjava.base.client.UITableColumn;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class UIATableColumn extends UITableColumn {
	/**
	 * -1 means no fixed width is stored; any value from 0 up replaces the Swing width in
	 * flushDirtyData and stops property changes from being reported.
	 */
	private int storedFixedColumnWidth = -1;
	private int storedFixedColumnMinWidth = -1;

	private ColumnWidthHandler columnWidthHandler;

	protected Object createBasicObject(Object[] arguments) {
		return new AbaBasicTableColumn();
	}

	protected void preInitializeState() {
		getBasicTableColumn().addPropertyChangeListener(getColumnWidthHandler());
	}

	protected ColumnWidthHandler getColumnWidthHandler() {
		// Created once and reused, so the property listener and the dirty-data owner are the same
		// object.
		if (columnWidthHandler == null) {
			columnWidthHandler = new ColumnWidthHandler();
		}
		return columnWidthHandler;
	}

	public void setPreferredWidth(int preferredWidth) {
		getBasicTableColumn().setPreferredWidth(preferredWidth);
		getBasicTableColumn().setWidth(preferredWidth); // keep the current width equal to the preferred width
	}

	public class AbaBasicTableColumn extends BasicTableColumn {
		public AbaBasicTableColumn() {
			super(UIATableColumn.this);
		}

		public void updateStoredFixedColumnWidth(int newValue) {
			// Only a change between two stored fixed widths is reported: 120 to 150 marks the
			// column dirty, while -1 to 150 or 150 to -1 does not.
			if (storedFixedColumnWidth > -1 && newValue > -1 && newValue != storedFixedColumnWidth) {
				getSession().addDirtyDataOwner(getColumnWidthHandler()); // send the changed fixed width
			}
			storedFixedColumnWidth = newValue;
		}

		public void updateStoredMinColumnWidth(int newValue) {
			storedFixedColumnMinWidth = newValue;
		}

		public int getStoredFixedColumnWidth() {
			return storedFixedColumnWidth;
		}

		public int getStoredFixedColumnMinWidth() {
			return storedFixedColumnMinWidth;
		}
	}

	/**
	 * Reports width changes from swing as dirty data unless a fixed width is stored; a stored fixed width is sent instead of the swing width.
	 */
	private class ColumnWidthHandler implements PropertyChangeListener, IDirtyDataOwner {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (storedFixedColumnWidth < 0 && (evt.getPropertyName().equals("width") || evt.getPropertyName().equals("preferredWidth") || evt.getPropertyName().equals("columWidth"))) {
				getSession().addDirtyDataOwner(this);
			}
		}
		@Override
		public void flushDirtyData() {
			updateStateULC("width", storedFixedColumnWidth > -1 ? storedFixedColumnWidth : getBasicTableColumn().getWidth());
			updateStateULC("preferredWidth", storedFixedColumnWidth > -1 ? storedFixedColumnWidth : getBasicTableColumn().getPreferredWidth());

		}
	}
}
