/*
 * Field wrapping a byte array; encode returns that same array object.
 */
package ch.abacus.ulc.shared.vnc.util.messaging.types;

public class ULCAbaVNCMsgTypeByteArray extends ULCAbaVNCMsgType
{
	public ULCAbaVNCMsgTypeByteArray( byte[] pValue )
	{
		values.add( pValue );
	}

	public ULCAbaVNCMsgTypeByteArray()
	{
		super();
	}

}
