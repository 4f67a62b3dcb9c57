/*
 * Describes one laid-out piece of a token: either a character range of a text token or a picture,
 * with its size, position, baseline and line values. Offset 0 with length 0 marks a tabulator, and
 * offset 1 with length 0 marks a picture.
 */
package ch.abacus.lib.rtf.renderer;

class STextTokPart {

	public int m_nOff;
	public int m_nLen;
	public int m_x;
	public int m_y;
	public int m_w;
	public int m_h;
	public int m_iDecPtLeftW;
	public int m_iBaselineY;
	public int m_iSpaceWidth; // kerning value

	public int m_iLinePen;
	public int m_iLineOffset; // below baseline

	public SParserToken m_pToken;
	public boolean m_bPreferRightAlign;

	public STextTokPart(SParserTextToken pTxt, int nOff, int nLen, int iWidth, int iHeight, int iBaselineY, int iSpaceW, int iLineOffset, int iLinePen, int iDecPtLeftW) {
		assert pTxt != null;
		m_pToken = pTxt;
		m_nOff = nOff;
		m_nLen = nLen;
		m_w = iWidth;
		m_h = iHeight;
		m_iBaselineY = iBaselineY;
		m_iSpaceWidth = iSpaceW;
		// If the line offset does not exceed the baseline, it falls back to 10/9 of the baseline,
		// so a baseline of 90 gives 100. The pen width is never set below 200.
		m_iLineOffset = iLineOffset > iBaselineY ? iLineOffset : iBaselineY * 10 / 9;
		m_iLinePen = iLinePen >= 200 ? iLinePen : 200;
		m_bPreferRightAlign = false;
		m_iDecPtLeftW = iDecPtLeftW;
	}

	public STextTokPart(SParserPictToken pPict, int sizeW, int sizeH, int iFontLineHeight, int iBaselineY) {
		assert pPict != null;
		m_pToken = pPict;
		m_nOff = 1;
		m_nLen = 0;
		m_w = sizeW;
		m_h = sizeH; // if fMcompatible it will have a free line below due to fontlineheight
		m_iBaselineY = iFontLineHeight < sizeH ? sizeH -iFontLineHeight+ iBaselineY : 0;
		m_iSpaceWidth = 0;
		m_bPreferRightAlign = false;
		m_iLineOffset = 0;
		m_iLinePen = 0;
		m_iDecPtLeftW = 0;
	}

	public boolean isTabulator() {
		return m_nLen == 0 && m_nOff == 0;
	}

	public boolean IsPicture() {
		return m_nLen == 0 && m_nOff == 1;
	}

}
