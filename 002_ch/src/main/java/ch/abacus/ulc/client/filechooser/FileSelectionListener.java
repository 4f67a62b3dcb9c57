package ch.abacus.ulc.client.filechooser;

import java.io.File;

/**
 * Allows handling all common events in the file chooser user interface in the same listener.
 */
public interface FileSelectionListener {
	public void fileAccepted(File file);
	public void setSelectedFile(File file);
	public void setSelectedFiles(File files[]);
	/**
	 * Reports that the selected file changed, separate from setting or accepting one.
	 */
	public void fileSelectionChanged(File file);
}
