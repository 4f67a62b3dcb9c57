/*
 * Pairs a run of text with its own copy of the text properties; IsTextToken returns the token
 * itself.
 */
package ch.abacus.lib.rtf.renderer;

class SParserTextToken extends SParserToken{
	public String m_strText;
	public String m_strLink;

	public SParserTextToken(String strText, STextProp prop) {
		this.m_strText= strText;
		this.m_prop= prop.copy();
	}

	public SParserTextToken IsTextToken()
	{
		return this;
	}
}
