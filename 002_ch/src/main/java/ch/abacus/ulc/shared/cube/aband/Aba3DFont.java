/*
 * Holds a font's name, height and style switches, plus an opaque external font object attached
 * later with setExternalFont.
 */
package ch.abacus.ulc.shared.cube.aband;

public class Aba3DFont {
	public String name;

	public int height;

	public boolean bold;

	public boolean underscore;

	public boolean italic;

	public boolean strikethrough;

	private Object externalFont;

	public Aba3DFont(String n, int h, boolean b, boolean i) {
		name = n;
		height = h;
		bold = b;
		italic = i;
	}

	/**
	 * Packs bold into bit 0 and italic into bit 1, so bold italic gives 3. Underscore and
	 * strikethrough are not included.
	 */
	public byte getFlags() {
		byte b = 0;
		b |= (bold ? 1 : 0);
		b |= (italic ? 2 : 0);
		return b;
	}

	public Object getExternalFont() {
		return externalFont;
	}

	public void setExternalFont(Object fnt) {
		externalFont = fnt;
	}

}
