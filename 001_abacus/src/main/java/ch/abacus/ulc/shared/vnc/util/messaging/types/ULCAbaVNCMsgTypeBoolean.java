/*
 * Single boolean field, encoded by the base class as one byte, 1 or 0.
 */
package ch.abacus.ulc.shared.vnc.util.messaging.types;

public class ULCAbaVNCMsgTypeBoolean extends ULCAbaVNCMsgType
{

	public ULCAbaVNCMsgTypeBoolean( boolean pValues )
	{
		values.add( Boolean.valueOf( pValues ) );
	}

	public ULCAbaVNCMsgTypeBoolean()
	{
		super();
	}
}
