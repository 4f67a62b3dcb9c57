package ch.abacus.ulc.client.pi.display;

/**
 * Interface for the communication with the server
 * 
 */
public interface TableEventInterface {
	/**
	 * Informs the server that the selection changed
	 * 
	 * @param row
	 *            the new selected row
	 */
	public void propertySelectionChanged(int row);

	/**
	 * Informs the server that a row (value) was edited.
	 * 
	 * @param row
	 *            the edited row
	 */
	public void rowModified(int row);
}
