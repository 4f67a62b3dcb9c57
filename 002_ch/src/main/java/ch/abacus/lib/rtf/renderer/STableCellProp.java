/*
 * Holds one table cell's iCellX, background color index, borders and vertical alignment; reset
 * restores zero, no color (-1), reset borders and top alignment.
 */
package ch.abacus.lib.rtf.renderer;

class STableCellProp {

	public int iCellX;
	public int iBkgColorIndex;
	public SBorderProp brdrs = new SBorderProp();
	public int m_eVertAlignment;

	static final int vtop = 0;
	static final int vcenter = 1;
	static final int vbottom = 2;

	public STableCellProp() {
		reset();
	}

	public void reset() {
		iCellX = 0;
		iBkgColorIndex = -1;
		brdrs.reset();
		m_eVertAlignment = vtop;
	}

	public STableCellProp copy() {
		STableCellProp n= new STableCellProp();
		n.iCellX= iCellX;
		n.iBkgColorIndex= iBkgColorIndex;
		n.brdrs= brdrs.copy();
		n.m_eVertAlignment= m_eVertAlignment;
		return n;
	}
}
