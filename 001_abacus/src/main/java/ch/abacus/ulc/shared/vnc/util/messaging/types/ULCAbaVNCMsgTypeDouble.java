/*
 * Field holding one double value, boxed as a Double in the value list.
 */
package ch.abacus.ulc.shared.vnc.util.messaging.types;

public class ULCAbaVNCMsgTypeDouble extends ULCAbaVNCMsgType
{
	public ULCAbaVNCMsgTypeDouble( double pValue )
	{
		// Double field
		values.add( Double.valueOf( pValue ) );
	}

	public ULCAbaVNCMsgTypeDouble()
	{
		super();
	}
}
