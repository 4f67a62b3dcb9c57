/*
 * Defines four vertical alignment codes and maps their text names onto them.
 */
package ch.abacus.ulc.shared.pandora.misc;

/**
 *  The Vertical Alignment Constants 
 */
public class ULCFireVerticalAlignment {
	public static final int VERTICAL_ALIGNMENT_BASELINE = 1;
	public static final int VERTICAL_ALIGNMENT_MIDDLE = 2;
	public static final int VERTICAL_ALIGNMENT_BOTTOM = 3;
	public static final int VERTICAL_ALIGNMENT_TOP = 4;
	/** Helper, where the verticalAlignment is handled as a String. BASELINE is the default. */
	public static int getAlignment(String sVerticalAlignment) {
		// Matching is exact and case-sensitive: null, "baseline" and any unknown text such as
		// "Top" give BASELINE (1), while "middle" and "center" both give MIDDLE (2).
		if(null == sVerticalAlignment || sVerticalAlignment.equals("baseline")) {
			return VERTICAL_ALIGNMENT_BASELINE;
		} else if(sVerticalAlignment.equals("top")) {
			return VERTICAL_ALIGNMENT_TOP;
		} else if(sVerticalAlignment.equals("bottom")) {
			return VERTICAL_ALIGNMENT_BOTTOM;
		} else if(sVerticalAlignment.equals("middle") || sVerticalAlignment.equals("center")) {
			return VERTICAL_ALIGNMENT_MIDDLE;
		}
		return VERTICAL_ALIGNMENT_BASELINE;
	}
}
