package ch.abacus.ulc.client.grid;

import com.ulcjava.base.client.UITableColumnModel;

import javax.swing.event.TableColumnModelEvent;

public class UIATableColumnModel extends UITableColumnModel {

	@Override
	protected ColumnOrderHandler createColumnOrderHandler() {
		return new SnippetColumnOrderHandler();
	}

	/**
	 * Column order handler that sends user moves to the server as dirty data.
	 */
	protected class SnippetColumnOrderHandler extends ColumnOrderHandler {

		protected SnippetColumnOrderHandler() {
			super(UIATableColumnModel.this);
		}

		@Override
		public void columnMoved(TableColumnModelEvent event) {
			if (!getSession().isHandlingRequest()) {
				// only report the move as dirty data if it did not come from the server
				getSession().addDirtyDataOwner(this);
			}
			// The move is applied locally whether it came from the server or the user.
			handleColumnMoved(event.getFromIndex(), event.getToIndex());
		}
	}
}
