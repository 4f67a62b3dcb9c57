/*
 * Table operator whose scrollToCell takes the cell rectangle without intercell spacing and calls
 * scrollRectToVisible on the table through the queue tool's invokeSmoothly.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import com.ulcjava.testframework.jemmy.ExtendedJTableOperator;

import java.awt.Rectangle;

import javax.swing.JTable;

final class AbstractAbaGridTableOperator extends ExtendedJTableOperator {

	public AbstractAbaGridTableOperator(JTable _b) {
		super(_b);
	}

	@Override
	public void scrollToCell(final int _row, final int _column) {
		final JTable tbl = (JTable) getSource();
		getQueueTool().invokeSmoothly(new Runnable() {
			@Override
			public void run() {
				Rectangle cellRect = tbl.getCellRect(_row, _column, false);
				tbl.scrollRectToVisible(cellRect);
			}
		});
	}
}
