/*
 * Callbacks a parser feeds as it reads a document: start, font and colour table entries, paragraph
 * start and end, text tokens with their properties, hyperlinks, pictures, border changes and table
 * structure. Only the table callbacks declare RtfParserException.
 */
package ch.abacus.lib.rtf.renderer;

import java.awt.Color;

/**
 * RTF-Output
 */
public interface IParserOutput
{
	void start();

	void addFont(int nr, String name);
	void addColor(Color color);

	void tableStart(int colcount) throws RtfParserException;
	void tableCellEnd(STextProp tprop) throws RtfParserException;
	void tableRowEnd(STableRowProp trprop) throws RtfParserException;
	void tableEnd() throws RtfParserException;

	void newParagraph();
	void textToken(String token, STextProp tprop);
	void hyperLink(String link);
	void picture(int type, int hexColLength, char mode, byte[] picdata, STextProp tprop);

	void endParagraph(SParagraphProp pprop, int spaceAfter);
	void notifyBorderChange();

}
