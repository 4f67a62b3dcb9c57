/*
 * Collects an RTF document's text into a buffer as the parser calls back. It keeps only text runs
 * and paragraph breaks and ignores formatting, tables, pictures and links. start must come before
 * the other calls, since it creates the buffer.
 */
package ch.abacus.lib.rtf.renderer;

import java.awt.Color;

/**
 * 
 * Class to extract plain text from a RTF document
 * 
 */
public class PlainTextOutput implements IParserOutput {
	private StringBuffer m_strPlainText;
	
	public void start() {
		m_strPlainText = new StringBuffer( 4096 );
		}

	public void newParagraph() {
		// Each paragraph begins with a newline.
		m_strPlainText.append("\n");
		}

	public void textToken(String strText, STextProp prop) {
		// The text is appended as is, and the properties are ignored.
		m_strPlainText.append( strText );
		}
	
	public void addFont(int iIndex, String strFontName) {
		}

	public void addColor(Color col) {
		}

	public void tableStart( int iLevel ) throws RtfParserException {
		}

	public void tableCellEnd(STextProp prop) throws RtfParserException {
		}

	public void tableRowEnd(STableRowProp prop) throws RtfParserException {
		}

	public void tableEnd() throws RtfParserException {
		}

	public void hyperLink(String ustrLink) {
		}

	public void picture(int sizeW, int sizeH, char cType, byte [] data, STextProp prop) {
		}
		

	public void endParagraph(SParagraphProp prop, int iDefTabDistance ) {
		}
	
	public void notifyBorderChange() {
		}

	/**
	 * Returns the live buffer, not a copy.
	 */
	public StringBuffer getResult() {
		return m_strPlainText;
		}
	
}
