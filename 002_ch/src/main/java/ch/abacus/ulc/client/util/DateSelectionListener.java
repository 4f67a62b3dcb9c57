/*
 * Listener contract with one callback that receives a chosen Date.
 */
package ch.abacus.ulc.client.util;

import java.util.Date;
import java.util.EventListener;

public interface DateSelectionListener extends EventListener {
	public void dateChosen(Date date);

}
