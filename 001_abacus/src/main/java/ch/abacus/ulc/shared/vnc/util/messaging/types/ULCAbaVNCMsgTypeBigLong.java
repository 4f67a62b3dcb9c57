/*
 * Field holding two long values in its value list.
 */
package ch.abacus.ulc.shared.vnc.util.messaging.types;

public class ULCAbaVNCMsgTypeBigLong extends ULCAbaVNCMsgType
{
	public ULCAbaVNCMsgTypeBigLong( long pBiggerValue,
									long pSmallerValue )
	{
		// Smaller value goes first, at index 0, bigger at index 1.
		values.add( Long.valueOf( pSmallerValue ) );
		values.add( Long.valueOf( pBiggerValue ) );
	}
}
