package ch.abacus.lib.rtf.renderer;

/**
 * All fields start at -1, meaning not set.
 */
public class SListOverride {
	int iListOverrideNumber = -1;//SLSTOVR
	
	int iListID = -1; // SLISTOVR iListID
	
	/**
	 * this may be the start number of the listlevel of a specific list
	 * if this is -1 then take the iLevelStartAt from List
	 */
	int iListOverrideStartAt = -1;
}
