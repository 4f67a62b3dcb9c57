package ch.abacus.lib.rtf.renderer;

/**
 * Holds the Y values named by its fields, all starting at zero.
 */
class SVisiblePart {

	public int m_iVisibleY = 0;
	public int m_iVisibleH = 0; // if could set it to -1 for read from beginning
	public int m_iOffsetY = 0;
}
