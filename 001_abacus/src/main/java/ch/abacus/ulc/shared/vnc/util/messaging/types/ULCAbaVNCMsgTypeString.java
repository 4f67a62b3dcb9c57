/*
 * String field, encoded as the string's bytes in the default charset, without terminator.
 */
package ch.abacus.ulc.shared.vnc.util.messaging.types;

public class ULCAbaVNCMsgTypeString extends ULCAbaVNCMsgType
{
	public ULCAbaVNCMsgTypeString( String pValue )
	{
		// string field
		values.add( pValue );
	}

	public ULCAbaVNCMsgTypeString()
	{
		super();
	}

}
