/*
 * Field holding a date as three Integer values.
 */
package ch.abacus.ulc.shared.vnc.util.messaging.types;

public class ULCAbaVNCMsgTypeDate extends ULCAbaVNCMsgType
{
	public ULCAbaVNCMsgTypeDate( int pYear,
								 int pMonth,
								 int pDay )
	{
		// Date field
		values.add( Integer.valueOf( pYear ) );
		// Order in the value list is year, month, day.
		values.add( Integer.valueOf( pMonth ) );
		values.add( Integer.valueOf( pDay ) );
	}

	public ULCAbaVNCMsgTypeDate()
	{
		super();
	}
}
