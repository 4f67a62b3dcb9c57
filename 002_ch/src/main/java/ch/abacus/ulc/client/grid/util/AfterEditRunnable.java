package ch.abacus.ulc.client.grid.util;

/**
 * A runnable, that invoked after an grid edit value is accepted.
 *  
 */
public interface AfterEditRunnable
{
	/**
	 * Called after the tableEditing value committed.
	 * 
	 * @param success
	 *            the value is commited or not
	 * 
	 */
	void run(boolean success);
}
