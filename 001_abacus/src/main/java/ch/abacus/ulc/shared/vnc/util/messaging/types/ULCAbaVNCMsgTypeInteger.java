package ch.abacus.ulc.shared.vnc.util.messaging.types;

/**
 * This class represents an integer field in the Output stream.
 */
public class ULCAbaVNCMsgTypeInteger extends ULCAbaVNCMsgType
{
	/**
	 * Encoded as four bytes, most significant first: 258 gives 0, 0, 1, 2.
	 */
	public ULCAbaVNCMsgTypeInteger( int pValues )
	{
		// integer field
		values.add( Integer.valueOf( pValues ) );
	}

	public ULCAbaVNCMsgTypeInteger()
	{
		super();
	}
}
