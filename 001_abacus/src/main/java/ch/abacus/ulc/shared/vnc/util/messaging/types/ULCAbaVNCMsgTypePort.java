/*
 * Port number field, stored as a short and encoded as two bytes, high first.
 */
package ch.abacus.ulc.shared.vnc.util.messaging.types;

public class ULCAbaVNCMsgTypePort extends ULCAbaVNCMsgType
{
	public ULCAbaVNCMsgTypePort( short pValue )
	{
		// Short field
		values.add( Short.valueOf( pValue ) );
	}

	public ULCAbaVNCMsgTypePort()
	{
		super();
	}
}
