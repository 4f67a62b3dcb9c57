package ch.abacus.lib.rtf.renderer;

import ch.abacus.java.io.ByteArrayOutputStream;

/**
 * Sizes start at zero, and data collects the picture bytes.
 */
public class SPict {
	int iW = 0, iH = 0, iGoalW = 0, iGoalH = 0;
	/**
	 * 0 windows bitmap, m window metafile, e windows enhanced metafile, j =jpeg
	 */
	char cType = 0;
	ByteArrayOutputStream data = new ByteArrayOutputStream();

}
