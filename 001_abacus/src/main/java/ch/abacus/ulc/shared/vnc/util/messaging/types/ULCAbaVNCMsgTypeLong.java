/*
 * Field holding one long, encoded into eight bytes, most significant first.
 */
package ch.abacus.ulc.shared.vnc.util.messaging.types;

public class ULCAbaVNCMsgTypeLong extends ULCAbaVNCMsgType
{
	public ULCAbaVNCMsgTypeLong( long pValues )
	{
		// Big integer value
		values.add( Long.valueOf( pValues ) );
	}

	public ULCAbaVNCMsgTypeLong()
	{
		super();
	}

}
