/*
 * Holds one parsed table row: its cells in order, the left offset, the width and its unit, and the
 * vertical placement, all zero at the start.
 */
package ch.abacus.lib.rtf.renderer;

import java.util.ArrayList;

public class SParserTableRow {
	ArrayList<ParserTableCell> m_lstCells = new ArrayList<ParserTableCell>();
	int m_iLeft;				 //TROWD ITap
	int m_iWidth;
	int m_iWidthUnit;
	int m_iRowY;
	int m_iRowH;
	int m_iAtLeastHeight;

	public SParserTableRow() {
		m_iLeft = 0;

		m_iWidth = 0;
		m_iWidthUnit = 0;
		
		m_iRowY = 0;
		m_iRowH = 0;
		m_iAtLeastHeight = 0;
	}
}
