/*
 * Wraps one alignment as an int of bit flags, built either straight from a flag value or from a
 * lowercase alignment word.
 */
package ch.abacus.ulc.shared.pandora.aligner;

import java.io.Serializable;

/**
 * contains all alignment values
 */
public class FireAlignment implements Serializable {
	public final static transient int LEFT = 0x0001;
	public final static transient int CENTER = 0x0002;
	public final static transient int RIGHT = 0x0004;
	public final static transient int JUSTIFY = 0x0008;
	public final static transient int POSITION = 0x0010;
	public final static transient int UNDEFINED = 0;
	/**
	 * Equals 7, which is LEFT, CENTER and RIGHT combined, leaving out JUSTIFY and POSITION.
	 */
	public final static transient int DIRECTIONS = (((LEFT | CENTER) | RIGHT));
	private static final long serialVersionUID = 5932713015962757298L;
	int iAlignment = UNDEFINED;
	
	public FireAlignment(int iAlignment) {
		this.iAlignment = iAlignment;
	}
	
	/**
	 * Matching is exact and case-sensitive. Null or any other string, including "Left", leaves
	 * iAlignment at UNDEFINED, so POSITION cannot be reached through this constructor.
	 */
	public FireAlignment(String sAlignment) {
    	if ("left".equals(sAlignment)) {
    		iAlignment =LEFT;
    	} else if ("center".equals(sAlignment)) {
    		iAlignment = CENTER; 
    	} else if ("right".equals(sAlignment)) {
    		iAlignment = RIGHT;
    	} else if ("justify".equals(sAlignment)) {
    		iAlignment = JUSTIFY;
    	}
	}
	
	public int getAlignment() {
		return iAlignment;
	}
}
