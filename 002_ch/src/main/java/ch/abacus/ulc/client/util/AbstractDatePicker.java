/*
 * Declares the contract for a date picker panel: it can take a preselected date and notifies
 * registered listeners whenever the selection changes.
 */
package ch.abacus.ulc.client.util;

import java.util.Date;

import javax.swing.JPanel;

public abstract class AbstractDatePicker extends JPanel {

	public abstract void setSelectedDate(Date date);

	/**
	 * register a listener which is called with the newly selected date as soon as the selection changes
	 * @param selectListener
	 */
	public abstract void addDateSelectionListener(DateSelectionListener selectListener);

}
