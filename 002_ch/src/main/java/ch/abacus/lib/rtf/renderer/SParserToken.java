package ch.abacus.lib.rtf.renderer;

/**
 * The base class returns null from both type tests, and each subclass returns itself from its own.
 */
public class SParserToken {

	public STextProp m_prop;

	public SParserTextToken IsTextToken() // overidden in derived TextToken
	{
		return null;
	}

	public SParserPictToken IsPictToken() // overidden in derived pictToken
	{
		return null;
	}
}
