/*
 * Field holding one byte, encoded unchanged as a single byte.
 */
package ch.abacus.ulc.shared.vnc.util.messaging.types;

public class ULCAbaVNCMsgTypeByte extends ULCAbaVNCMsgType
{
	public ULCAbaVNCMsgTypeByte( byte pValue )
	{
		// Byte field
		values.add( Byte.valueOf( pValue ) );
	}

	public ULCAbaVNCMsgTypeByte()
	{
		super();
	}
}
