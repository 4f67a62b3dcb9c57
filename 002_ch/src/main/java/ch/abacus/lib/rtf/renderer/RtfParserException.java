package ch.abacus.lib.rtf.renderer;

/**
* Parser Exceptions are thrown, when a parse error ocurrs.
*/

public class RtfParserException extends Exception
{
	/**
	 * Every message gets the prefix "RTF exception: ".
	 */
	public RtfParserException( String strMessage )
	{	super("RTF exception: " + strMessage);
	}
};
