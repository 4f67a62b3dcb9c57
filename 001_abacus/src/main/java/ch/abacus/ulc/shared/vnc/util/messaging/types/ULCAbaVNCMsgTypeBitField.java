/*
 * Packs up to eight booleans into a single byte field.
 */
package ch.abacus.ulc.shared.vnc.util.messaging.types;

public class ULCAbaVNCMsgTypeBitField extends ULCAbaVNCMsgType
{
	public ULCAbaVNCMsgTypeBitField( boolean[] pBitFields )
	{
		// Byte field
		byte lBitPattern = 0;
		// Element i sets bit i and elements past eight are ignored, so {true, false, true} gives
		// 5.
		for ( int i = 0 ; i < pBitFields.length && i < 8 ; i++ )
			if ( pBitFields[i] == true )
				lBitPattern |= (1 << i);

		values.add( Byte.valueOf( lBitPattern ) );
	}

	public ULCAbaVNCMsgTypeBitField()
	{
		super();
	}
}
