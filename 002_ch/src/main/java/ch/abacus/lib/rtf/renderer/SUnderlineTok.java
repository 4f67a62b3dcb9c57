/*
 * Holds one underline's rectangle, its color index (-1 when unset) and a double-line flag; clone
 * builds a new instance field by field.
 */
package ch.abacus.lib.rtf.renderer;

class SUnderlineTok implements Cloneable {
	public int m_x;
	public int m_y;
	public int m_w;
	public int m_h;
	public int m_iColorIndex;
	public boolean m_bDoubleLine;

	public SUnderlineTok() {
		m_x = m_y = m_w = m_h = 0;
		m_iColorIndex = -1;
		m_bDoubleLine = false;
	}
	
	
	public Object clone() throws CloneNotSupportedException{
		SUnderlineTok n= new SUnderlineTok();
		n.m_x= m_x;
		n.m_y= m_y;
		n.m_w= m_w;
		n.m_h= m_h;
		n.m_iColorIndex= m_iColorIndex;
		n.m_bDoubleLine= m_bDoubleLine;
		return n;
	}
}
