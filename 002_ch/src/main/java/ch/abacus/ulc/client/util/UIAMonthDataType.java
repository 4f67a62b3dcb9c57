/*
 * Date type for a month: it switches to the month format, and the day part read from any text is
 * always 1.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.ulc.shared.EntryDataType;

/**
 * A month of a year; its value is the first day of the month.
 */
public class UIAMonthDataType extends UIADateDataType {

	public UIAMonthDataType() {
		setFormat(DEFAULT_MONTH_FORMAT);
	}

	@Override
	public EntryDataType getType() {
		return EntryDataType.AbaMonth;
	}

	@Override
	protected int getDayValue(String dateStr) {
		return 1;
	}
}
