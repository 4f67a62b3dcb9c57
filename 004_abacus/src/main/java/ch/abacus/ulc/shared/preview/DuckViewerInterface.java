package ch.abacus.ulc.shared.preview;

/**
 * Implemented by viewers that can load a new archive given its URL.
 */
public interface DuckViewerInterface {
	/** Downloads a new archive into the viewer.
	 * @param archiveUrl the archive's URL */
	public void downloadDuckFile(String archiveUrl);
}
