/*
 * An edit attempt stamped with a time, counted as current for 100 ms.
 */
package ch.abacus.ulc.client.grid;

import java.util.EventObject;

public class LastEditAttemptInfo extends EditInfo{

	private long timeOfAttempt = -1;
	private static final int validTime = 100;

	public LastEditAttemptInfo(int row, int column, EventObject event, long timeOfAttempt) {
		super(row, column, event);
		this.timeOfAttempt = timeOfAttempt;
	}
	
	/**
	 * Example: an attempt stamped at 1000 is valid at 1099 but not at 1100.
	 */
	public boolean isValid(){
		return timeOfAttempt + validTime - System.currentTimeMillis() > 0;
	}

}
