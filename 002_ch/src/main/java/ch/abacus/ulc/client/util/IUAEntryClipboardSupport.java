package ch.abacus.ulc.client.util;

/**
 * Interface for accessing the clipboard form the entries (Cut, Copy, and Paste)
 */
public interface IUAEntryClipboardSupport {

	/**
	 * Copy to clipboard
	 */
	public void copyToClipboard();

	/**
	 * Paste from clipboard
	 */
	public void pasteFromClipboard();

	/**
	 * Cut to clipboard
	 */
	public void cutToClipboard();

	/**
	 * Delete the selection
	 */
	public void clearContent();

	/**
	 * Select all text
	 */
	public void selectAll();

	/**
	 * Set the cursor to the end
	 */
	public void setCursorEnd();

	/**
	 * Clear the selection
	 */
	public void selectNone();

}
