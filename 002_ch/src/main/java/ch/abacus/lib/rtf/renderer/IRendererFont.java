package ch.abacus.lib.rtf.renderer;

import java.awt.Color;

public interface
IRendererFont
{
	public static final int FONT_NORMAL = 0;

	/**
	 * Each style is a single bit, and styles combine with |: bold with underline gives 0x05, and
	 * FONT_NORMAL has no bits set.
	 */
	public static final int FONT_BOLD = 0x0001 << 0;
	public static final int FONT_ITALIC = 0x0001 << 1;
	public static final int FONT_UNDERLINE = 0x0001 << 2;
	public static final int FONT_LINE_THROUGH = 0x0001 << 3;
	public static final int FONT_SUPER = 0x0001 << 4;
	public static final int FONT_SUB = 0x0001 << 5;
	public static final int FONT_DOUBLE_UNDERLINE = 0x0001 << 6;
	public static final int FONT_DELPHI_SYMBOL_HACK = 0x0001 << 7; //delphi font replacement problem

	/**
	 * Sets the font for all subsequent operations.
	 * @param fontName font family name
	 * @param fontSize font size
	 * @param fontStyle bitset of the FONT_ constants
	 */
	public boolean setFont(String fontName, int fontSize, int fontStyle);

	/**
	 * Called to find an appropriate interpretation of the original font.
	 * Return "" if the IRendererFont doesnt know a fitting font to interprete that font.
	 */
	public String getFittingFontName(String[] fontnames);

  int getLineHeight();
  int getBaselineY();
  int getDescent();
  int getLineY();
  int getLinePen();

	/**
	 * Results are stored between calls, so a second call overwrites the first call's width and
	 * char count before they are read.
	 */
	public void calcTextExtent(String txt, int mask, int stringLength);
	// returns the extent for last call to calcTextExtent
	public int getCalcWidth();
	// returns the number of (leading) chars in txt that fit into 
	// the specified width for last call to calcTextExtent
	public int getCalcChars();

	/**
	 * Returns the default font name, size and color.
	 */
	public String getDefaultFontName();
	public int getDefaultFontSize();
	public Color getDefaultFontColor();

	/**
	 * Allows to quest if the specified font family is currently in use or not.
	 * true should be returned if the font family was out of the font table or if the renderer has chosen a good available substitute.
	 */
	public boolean providesFontFamily(String fontFamily);

}
