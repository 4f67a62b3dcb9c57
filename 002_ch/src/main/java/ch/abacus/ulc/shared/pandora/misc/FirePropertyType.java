/*
 * Integer codes stored as a descriptor's data type; TYPE and STRING share 0, so code 0 means
 * string or untyped.
 */
package ch.abacus.ulc.shared.pandora.misc;

public class FirePropertyType {
	public final static int TYPE = 0;
	public final static int STRING = 0;
	public final static int BOOLEAN = 1;
	public final static int METRIC = 2;
	public final static int REAL = 3;
	public final static int INTEGER = 4;
	public final static int COLOR = 5;
	public final static int TYPELESS = 6;
	public final static int FONT = 7;
}
