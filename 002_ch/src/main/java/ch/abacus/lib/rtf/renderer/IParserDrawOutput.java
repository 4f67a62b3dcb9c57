/*
 * Drawing target for rendered RTF: positioned text runs with font, colour and optional hyperlink,
 * lines, rectangles and images, plus the underlineAsLineOutput query.
 */
package ch.abacus.lib.rtf.renderer;

import java.awt.Color;
import java.awt.Image;

/**
 * RTF-Output
 */
public interface IParserDrawOutput
{
	void text(String str, int x, int y, int fontstyles, Color fontcolor, String fontname, int fontstyle, int fontsize, String hyperlink);
	void line(int x1, int y1, int x2, int y2, int linewidth, Color color);
	void rect(int left, int top, int width, int height, int linewidth, Color color, Color fillcolor);
	void Image(int x, int y, int width, int height, Image img);
	boolean underlineAsLineOutput();
}
