/*
 * Field holding an IPv4 address as four Byte values, highest octet first.
 */
package ch.abacus.ulc.shared.vnc.util.messaging.types;

public class ULCAbaVNCMsgTypeNetLocation extends ULCAbaVNCMsgType
{

	public ULCAbaVNCMsgTypeNetLocation( byte pHighNet,
										byte pMidHighNet,
										byte pMidLowNet,
										byte pLowNet )
	{
		// Index order matters: encode copies values 0 to 3 into bytes 0 to 3.
		values.add( Byte.valueOf( pHighNet ) );
		values.add( Byte.valueOf( pMidHighNet ) );
		values.add( Byte.valueOf( pMidLowNet ) );
		values.add( Byte.valueOf( pLowNet ) );
	}

	public ULCAbaVNCMsgTypeNetLocation()
	{
		super();
	}

}
