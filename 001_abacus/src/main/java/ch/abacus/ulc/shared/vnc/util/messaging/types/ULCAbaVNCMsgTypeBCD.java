package ch.abacus.ulc.shared.vnc.util.messaging.types;

/**
 * This class implements binary coded decimal data type where a internal representation is given as a
 * byte[]. Each byte of this array is then representing one digit.
 * 
 */
public class ULCAbaVNCMsgTypeBCD extends ULCAbaVNCMsgType
{
	/**
	 * The digit counts are kept only when the array length equals before plus after, for example 3
	 * + 2 with five digits. Otherwise both counts are stored as 0 and the digits are still kept.
	 */
	public ULCAbaVNCMsgTypeBCD( int pNumberOfDigitsBeforeComma,
								int pNumberOfDigitsAfterComma,
								byte[] pArrayOfDigits )
	{
		if ( pArrayOfDigits.length == (pNumberOfDigitsBeforeComma + pNumberOfDigitsAfterComma) )
		{
			// in this case the setting is absolutely ok.
			values.add( Integer.valueOf( pNumberOfDigitsBeforeComma ) );
			values.add( Integer.valueOf( pNumberOfDigitsAfterComma ) );
			values.add( pArrayOfDigits );
		} else
		{
			values.add( Integer.valueOf( 0 ) );
			values.add( Integer.valueOf( 0 ) );
			values.add( pArrayOfDigits );
		}

	}

	public ULCAbaVNCMsgTypeBCD()
	{

	}

}
