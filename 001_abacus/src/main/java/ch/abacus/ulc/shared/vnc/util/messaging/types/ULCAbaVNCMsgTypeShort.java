/*
 * Field holding one short, encoded as two bytes, high byte first.
 */
package ch.abacus.ulc.shared.vnc.util.messaging.types;

public class ULCAbaVNCMsgTypeShort extends ULCAbaVNCMsgType
{

	public ULCAbaVNCMsgTypeShort( short pValues )
	{
		// Short field
		values.add( Short.valueOf( pValues ) );
	}

	public ULCAbaVNCMsgTypeShort()
	{
		super();
	}
}
