package ch.abacus.lib.rtf.renderer;

public class SParserPictToken extends SParserToken {

	public char m_cType; // 0 windows bitmap, m window metafile, e windows enhanced metafile, j =jpeg
	public int m_sizeW, m_sizeH;
	public byte[] m_data;

	/**
	 * The text properties are copied, but the data array is kept as passed.
	 */
	public SParserPictToken(char cType, int iW, int iH, byte[] data, STextProp prop) {
		m_prop = prop.copy();
		m_data = data;
		m_sizeW = iW;
		m_sizeH = iH;

		m_cType = cType;
	}

	/**
	 * Returns itself so callers can test the token type without a cast.
	 */
	public SParserPictToken IsPictToken()
	{
		return this;
	}

}
