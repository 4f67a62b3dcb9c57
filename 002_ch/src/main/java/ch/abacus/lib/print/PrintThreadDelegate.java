package ch.abacus.lib.print;

/**
 * Receives the outcome of a PrintThread run.
 */
public interface PrintThreadDelegate {
	/**
	 * Called once at the end of a run, unless failed was called in it.
	 */
	void printed(ULCPrintJob ulcPrintJob);

	void failed(ULCPrintJob ulcPrintJob, String message);
}
