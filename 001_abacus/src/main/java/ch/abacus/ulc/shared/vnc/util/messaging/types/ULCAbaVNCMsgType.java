package ch.abacus.ulc.shared.vnc.util.messaging.types;

import java.util.ArrayList;

/**
 * This class implements a more or less general field. The field values are set by specific subclasses and
 * converted to and from byte arrays by encode() and decode() according to the type identifier.
 * 
 * 
 */
public class ULCAbaVNCMsgType
{

	/**
	 * Undefined message type
	 */
	public static final int TYPE_UNDEFINED = 0;
	/**
	 * Integer 4 byte value
	 */
	public static final int TYPE_INTEGER = 1;
	/**
	 * String with varying length
	 */
	public static final int TYPE_STRING = 2;
	/**
	 * Binary coded decimal. Number of digits before comma and number of digits after comma are given as
	 * parameter, followed by a byte[] with the digits (each by itself as unsigned integer value).
	 */
	public static final int TYPE_BCD = 3;
	/**
	 * Bit field with 8 source bits as source.
	 */
	public static final int TYPE_BIT_FIELD = 4;
	/**
	 * Boolean value (single byte)
	 */
	public static final int TYPE_BOOLEAN = 5;
	/**
	 * A single byte.
	 */
	public static final int TYPE_BYTE = 6;
	/**
	 * Date value
	 */
	public static final int TYPE_DATE = 7;
	/**
	 * Time value
	 */
	public static final int TYPE_TIME = 8;
	/**
	 * Big integer value
	 */
	public static final int TYPE_LONG = 9;
	/**
	 * Short integer value.
	 */
	public static final int TYPE_SHORT = 10;
	/**
	 * Port value
	 */
	public static final int TYPE_PORT = 11;
	/**
	 * IPV4 address with four bytes.
	 */
	public static final int TYPE_NET_LOCATION = 12;
	/**
	 * Double value
	 */
	public static final int TYPE_DOUBLE = 13;
	/**
	 * byte array
	 */
	public static final int TYPE_BYTE_ARRAY = 14;

	/**
	 * Values of the parameters converted in objects.
	 */
	ArrayList<Object> values = new ArrayList<Object>(0);
	/**
	 * Type of the field
	 */
	byte type = 0;

	/**
	 * Constructor sets the type id of the field.
	 */
	public ULCAbaVNCMsgType()
	{
		// The type id is taken from the runtime subclass. This constructor runs before the
		// subclass constructor adds its values, but after the values field has been initialised. A
		// subclass missing from this chain keeps type 0 (TYPE_UNDEFINED); it then encodes to zero
		// bytes and reports length 0. None of the listed subclasses extends another, so the order
		// of the checks does not matter.
		if ( this instanceof ULCAbaVNCMsgTypeInteger )
			// integer field
			type = TYPE_INTEGER;
		else if ( this instanceof ULCAbaVNCMsgTypeString )
			// string field
			type = TYPE_STRING;
		else if ( this instanceof ULCAbaVNCMsgTypeBCD )
			// Binary coded decimal field
			type = TYPE_BCD;
		else if ( this instanceof ULCAbaVNCMsgTypeBitField )
			// Bit field
			type = TYPE_BIT_FIELD;
		else if ( this instanceof ULCAbaVNCMsgTypeBoolean )
			// Boolean field
			type = TYPE_BOOLEAN;
		else if ( this instanceof ULCAbaVNCMsgTypeByte )
			// Byte field
			type = TYPE_BYTE;
		else if ( this instanceof ULCAbaVNCMsgTypeDate )
			// Date field
			type = TYPE_DATE;
		else if ( this instanceof ULCAbaVNCMsgTypeTime )
			// Time field
			type = TYPE_TIME;
		else if ( this instanceof ULCAbaVNCMsgTypeLong )
			// Big Integer field
			type = TYPE_LONG;
		else if ( this instanceof ULCAbaVNCMsgTypeShort )
			// Short field
			type = TYPE_SHORT;
		else if ( this instanceof ULCAbaVNCMsgTypePort )
			// Port field
			type = TYPE_PORT;
		else if ( this instanceof ULCAbaVNCMsgTypeDouble )
			// Double value
			type = TYPE_DOUBLE;
		else if ( this instanceof ULCAbaVNCMsgTypeNetLocation )
			// Net location value
			type = TYPE_NET_LOCATION;
		else if ( this instanceof ULCAbaVNCMsgTypeByteArray )
			// byte array
			type = TYPE_BYTE_ARRAY;
	}

	/**
	 * Return the length in bytes of the encoded form of the parameter.
	 * 
	 * @return length in bytes
	 */
	public int getEncodingLength()
	{
		// For each type this must agree with the length that encode() produces. Both use the
		// platform default charset for strings, so "abc" gives 3, and a character that needs two
		// bytes in that charset counts 2. An empty values list, for example after reset(), makes
		// get(0) throw IndexOutOfBoundsException.
		int lReturnValue = 0;

		switch ( type )
		{
			case TYPE_INTEGER:
			case TYPE_NET_LOCATION:
				lReturnValue = 4;
				break;

			case TYPE_STRING:
				if ( values.get( 0 ) == null )
				{
					lReturnValue = 0;
				} else
				{
					String lString = (String) values.get( 0 );
					lReturnValue = lString.getBytes().length;
				}

				break;

			case TYPE_PORT:
			case TYPE_SHORT:
				lReturnValue = 2;
				break;

			case TYPE_BIT_FIELD:
			case TYPE_BOOLEAN:
			case TYPE_BYTE:
				lReturnValue = 1;
				break;

			case TYPE_LONG:
				lReturnValue = 8;
				break;

			case TYPE_BYTE_ARRAY:
				byte[] lByteArray = (byte[]) values.get( 0 );
				lReturnValue = lByteArray.length;
				break;

			default:
				lReturnValue = 0;
				break;
		}

		return lReturnValue;
	}

	/**
	 * Encodes the field to a array of bytes in which the conversion according to the eventually preset type
	 * identifier is done.
	 * 
	 * @return encoded bytes
	 */
	public byte[] encode()
	{
		byte[] lReturnValue = new byte[0];

		// Get the object set according to the type and convert it into a
		// byte[]
		switch ( type )
		{

			case TYPE_INTEGER:
				Object lIntegerObject = values.get( 0 );
				if ( lIntegerObject instanceof Integer )
				{
					int lIntegerValue = ((Integer) lIntegerObject).intValue();
					lReturnValue = new byte[4];
					// Network byte order, most significant byte first: 0x01020304 becomes {1, 2,
					// 3, 4}.
					lReturnValue[3] = (byte) (lIntegerValue & 0x000000ff);
					lReturnValue[2] = (byte) ((lIntegerValue & 0x0000ff00) >> 8);
					lReturnValue[1] = (byte) ((lIntegerValue & 0x00ff0000) >> 16);
					lReturnValue[0] = (byte) ((lIntegerValue & 0xff000000) >> 24);
				}
				// Any value that is not an Integer leaves the empty array in place, so nothing is
				// written for this field.
				break;

			case TYPE_STRING:
				String lString = (String) values.get( 0 );
				if ( lString != null )
					lReturnValue = lString.getBytes();
				break;

			case TYPE_SHORT:
			case TYPE_PORT:
				Object lShortObject = values.get( 0 );
				if ( lShortObject instanceof Short )
				{
					// The short is widened to int with sign extension, and the masks keep only the
					// low 16 bits. Port 5900 (0x170C) becomes {0x17, 0x0C}, and port 65535, stored
					// as the short -1, becomes {0xFF, 0xFF}.
					int lShortValue = ((Short) lShortObject).shortValue();

					lReturnValue = new byte[2];
					lReturnValue[1] = (byte) (lShortValue & 0x00ff);
					lReturnValue[0] = (byte) ((lShortValue & 0xff00) >> 8);
				}
				break;

			case TYPE_LONG:
				Object lLongObject = values.get( 0 );
				if ( lLongObject instanceof Long )
				{
					long lLongValue = ((Long) lLongObject).longValue();
					// Eight bytes, most significant byte at index 0, the same order as the integer
					// case.
					lReturnValue = new byte[8];
					lReturnValue[7] = (byte) (lLongValue & 0x00ff);
					lReturnValue[6] = (byte) ((lLongValue & 0x00ff00) >> 8);
					lReturnValue[5] = (byte) ((lLongValue & 0x00ff0000) >> 16);
					lReturnValue[4] = (byte) ((lLongValue & 0xff000000) >> 24);
					lReturnValue[3] = (byte) ((lLongValue & 0x00ff00000000l) >> 32);
					lReturnValue[2] = (byte) ((lLongValue & 0x00ff0000000000l) >> 40);
					lReturnValue[1] = (byte) ((lLongValue & 0x00ff000000000000l) >> 48);
					lReturnValue[0] = (byte) ((lLongValue & 0xff00000000000000l) >> 56);
				}
				break;

			case TYPE_BYTE:
			case TYPE_BIT_FIELD:
				Object lByteObject = values.get( 0 );
				if ( lByteObject instanceof Byte )
				{
					lReturnValue = new byte[1];
					lReturnValue[0] = ((Byte) lByteObject).byteValue();
				}
				break;

			case TYPE_BOOLEAN:
				Object lBooleanObject = values.get( 0 );
				if ( lBooleanObject instanceof Boolean )
				{
					lReturnValue = new byte[1];
					if ( ((Boolean) lBooleanObject).booleanValue() )
						lReturnValue[0] = 1;
					else
						lReturnValue[0] = 0;

				}

				break;

			case TYPE_BCD:

				break;

			case TYPE_NET_LOCATION:
				lReturnValue = new byte[4];
				// Exactly four Byte entries are required. A shorter list throws
				// IndexOutOfBoundsException, and a non-Byte entry throws ClassCastException.
				lReturnValue[0] = ((Byte) values.get( 0 )).byteValue();
				lReturnValue[1] = ((Byte) values.get( 1 )).byteValue();
				lReturnValue[2] = ((Byte) values.get( 2 )).byteValue();
				lReturnValue[3] = ((Byte) values.get( 3 )).byteValue();
				break;

			case TYPE_BYTE_ARRAY:
				byte[] lByteArray = (byte[]) values.get( 0 );
				// The stored array itself is returned, not a copy, so writing to the result
				// changes this field's value.
				lReturnValue = lByteArray;
				break;

			default:
				lReturnValue = new byte[0];
				break;
		}

		return lReturnValue;
	}

	/**
	 * Converts a Java signed byte value into its corresponding unsigned value.
	 * 
	 * @param pValue signed byte value
	 * @return the int value of the unsigned byte value.
	 */
	public int unsignedValue( byte pValue )
	{
		int lReturnValue = 0;
		// The value is taken modulo 256, so -1 becomes 255 and -128 becomes 128.
		if ( pValue < 0 )
			lReturnValue = 256 + pValue;
		else
			lReturnValue = pValue;

		return lReturnValue;
	}

	/**
	 * Returns the short integer value of two bytes stored in a network byte array at position 0 and 1
	 * 
	 * @param pBuf buffer
	 * @return short interger value
	 */
	public short getShortValue( byte[] pBuf )
	{
		// The compound += narrows back to short. {0x17, 0x0C} gives 5900, while {0xFF, 0xFF} sums
		// to 65535 and is stored as -1. At least two bytes are required.
		short lShortValue = 0;
		lShortValue += unsignedValue( pBuf[1] );
		lShortValue += (unsignedValue( pBuf[0] ) << 8);
		return lShortValue;
	}

	/**
	 * Returns the 4 byte signed integer value of the first 4 bytes of the network byte array.
	 * 
	 * @param pBuf buffer
	 * @return integer value
	 */
	public int getIntegerValue( byte[] pBuf )
	{
		// The top byte shifted left by 24 wraps into the sign bit, so {0xFF, 0xFF, 0xFF, 0xFE}
		// gives -2. At least four bytes are required.
		int lIntegerValue = 0;
		lIntegerValue += unsignedValue( pBuf[3] );
		lIntegerValue += (unsignedValue( pBuf[2] ) << 8);
		lIntegerValue += (unsignedValue( pBuf[1] ) << 16);
		lIntegerValue += (unsignedValue( pBuf[0] ) << 24);
		return lIntegerValue;
	}

	/**
	 * Returns the 8 byte signed integer value of the first 8 bytes of the network byte array.
	 * 
	 * @param pBuf buffer
	 * @return integer value
	 */
	public long getLongValue( byte[] pBuf )
	{
		long lLongValueBack = 0;
		long lLongValueFront = 0;
		lLongValueBack += unsignedValue( pBuf[7] );
		lLongValueBack += (unsignedValue( pBuf[6] ) << 8);
		lLongValueBack += (unsignedValue( pBuf[5] ) << 16);
		// Shifting left by 24 yields an int, which may be negative. Adding it to the long
		// sign-extends it: 0x80 here becomes 0xFFFFFFFF80000000.
		lLongValueBack += (unsignedValue( pBuf[4] ) << 24);
		// The mask clears the sign-extended upper half, leaving 0x80000000. Without it, those bits
		// would corrupt the front half when the two halves are OR-ed together.
		lLongValueBack &= 0xffffffffl;
		lLongValueFront += unsignedValue( pBuf[3] );
		lLongValueFront += (unsignedValue( pBuf[2] ) << 8);
		lLongValueFront += (unsignedValue( pBuf[1] ) << 16);
		lLongValueFront += (unsignedValue( pBuf[0] ) << 24);
		long lLongValue = (lLongValueBack & 0xffffffffl) | (lLongValueFront << 32);
		return lLongValue;
	}

	/**
	 * Decodes the parameter buffer according to the type and stores it in the values array.
	 * 
	 * @param pType type identifier of the encoded values
	 * @param pBuffer array containing the encoded values
	 */
	public void decode( int pType,
						byte[] pBuffer )
	{
		// pType selects the decoding; the type field of this object stays unchanged. A null buffer
		// throws NullPointerException.
		int lBufferLength = pBuffer.length;

		// A new list replaces the old one, so a list obtained earlier from getValues() keeps its
		// old contents.
		values = new ArrayList<Object>( 0 );

		switch ( pType )
		{
		// convert byte array to different data types
			case TYPE_INTEGER:
			{
				int lInteger = getIntegerValue( pBuffer );
				values.add( new Integer( lInteger ) );

				break;
			}

			case TYPE_STRING:
			{
				// This uses the same default charset as encode(). Only one trailing NUL is
				// removed, so "ab\0\0" decodes to "ab\0".
				String lString = new String( pBuffer );

				// remove trailing null character if present
				if ( lString.endsWith( "\0" ) )
					lString = lString.substring( 0, lString.length() - 1 );

				values.add( lString );

				break;
			}

			case TYPE_BYTE:
			case TYPE_BIT_FIELD:
			{
				// At least one byte is required; an empty buffer throws
				// ArrayIndexOutOfBoundsException.
				byte lByte = pBuffer[0];
				values.add( new Byte( lByte ) );
				break;
			}
			case TYPE_BOOLEAN:
			{
				byte lByte = pBuffer[0];
				boolean lReturnValue = false;
				// byte value 1 is true, everything else false.
				if ( lByte == 1 )
					lReturnValue = true;

				values.add( new Boolean( lReturnValue ) );
				break;
			}

			case TYPE_LONG:
				long lLong = getLongValue( pBuffer );
				values.add( new Long( lLong ) );

				break;

			case TYPE_SHORT:
			case TYPE_PORT:
				short lShort = getShortValue( pBuffer );
				values.add( new Short( lShort ) );
				break;

			case TYPE_BCD:
				break;

			case TYPE_NET_LOCATION:
				values.add( Byte.valueOf( pBuffer[0] ) );
				values.add( Byte.valueOf( pBuffer[1] ) );
				values.add( Byte.valueOf( pBuffer[2] ) );
				values.add( Byte.valueOf( pBuffer[3] ) );
				break;

			case TYPE_BYTE_ARRAY:
				// The bytes are copied, so later writes to pBuffer do not reach the stored value.
				byte[] lByteArray = pBuffer.clone();
				values.add( lByteArray );
				break;

			default:
				break;

		}

	}

	/**
	 * Return the type of the field.
	 * 
	 * @return type identifier
	 */
	public byte getType()
	{
		return type;
	}

	/**
	 * Return a string representation of the values
	 * 
	 * @return string representation of values.
	 */
	@Override
	public String toString()
	{
		String lReturnValue = "Type: " + type + ", Values: " + values.size() + "\n";
		for ( Object lValue : values )
		{
			if ( lValue == null )
			{
				// A null entry, such as a null string value, is printed as a marker instead of
				// throwing.
				lReturnValue += "[nullstr]\n";
				continue;
			}
			lReturnValue += lValue.toString() + "\n";
		}
		return lReturnValue;

	}

	/**
	 * Return the values of the field.
	 * 
	 * @return message field value array.
	 */
	public ArrayList<Object> getValues()
	{
		return values;
	}

	/**
	 * The old list is cleared before being replaced, so a list obtained earlier from getValues()
	 * ends up empty. The same holds for the two setters below.
	 */
	public void putStringValue( String pString )
	{
		values.clear();
		values = new ArrayList<Object>( 0 );
		values.add( pString );
	}

	public void putIntegerValue( Integer pInteger )
	{
		values.clear();
		values = new ArrayList<Object>( 0 );
		values.add( pInteger );
	}

	public void putShortValue( Short pShort )
	{
		values.clear();
		values = new ArrayList<Object>( 0 );
		values.add( pShort );
	}

	/**
	 * After a reset, encode() and getEncodingLength() throw IndexOutOfBoundsException for every
	 * type that reads the first value.
	 */
	public void reset()
	{
		values.clear();
	}

	/**
	 * A null first value yields the text "null". An empty list throws IndexOutOfBoundsException.
	 */
	public String getStringParameter( int pPosition )
	{
		return String.valueOf( values.get( 0 ) );
	}

	public int getIntegerParameter( int pPosition )
	{
		String lString = getStringParameter( pPosition );
		// Text that is not numeric, including "null", throws NumberFormatException.
		return new Integer( lString ).intValue();
	}

	public boolean getBooleanParameter( int pPosition )
	{
		// The first value must be a Boolean: any other type throws ClassCastException, and null
		// throws NullPointerException.
		Boolean lValue = (Boolean) values.get( 0 );
		boolean lReturn = lValue.booleanValue();
		return lReturn;
	}

}
