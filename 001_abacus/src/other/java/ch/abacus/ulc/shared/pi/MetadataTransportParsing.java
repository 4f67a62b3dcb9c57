package ch.abacus.ulc.shared.pi;

import ch.abacus.ulc.shared.pi.provider.structure.LightConstantRelation;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * For an encoding scheme we use special characters just
 * above 256 as separators and tags.
 */

public class MetadataTransportParsing {

	/**
	 * Codes 257 to 268 lie above the 8-bit range, so ordinary Latin-1 text cannot contain them by
	 * accident. Any content that did hold one of these characters would be split wrongly on
	 * reading.
	 */
	public static final char CODED_CLASS_SEPARATOR = 257;
	public static final char CODED_FIELD_SEPARATOR = 258;
	public static final char CODED_PROPERTY_SEPARATOR = 259;
	public static final char CODED_PROPERTY_END_SEPARATOR = 260;
	public static final char CODED_NESTED_PROPERTY_SEPARATOR = 261;
	public static final char CODED_BEGIN_NESTED_CLASSES = 262;
	public static final char CODED_END_NESTED_CLASSES = 263;
	public static final char CODED_OUTERBLOCK_TAG = 264;
	public static final char CODED_INNERBLOCK_TAG = 265;
	public static final char FIELD_MODIFICATION_INDICATOR = 266;
	public static final char DOT_TRANSLATION = 267;
	public static final char CODED_ID_SEPARATOR = 268;

	public static final int UNINITIALIZED = 0;

	/**
	 * This must stay declared before fmtLcxNoExpString. Field initializers run in order, and the
	 * format reads this object.
	 */
	private final DecimalFormatSymbols symbols = new DecimalFormatSymbols();

	/**
	 * The decimal separator is forced to '.' whatever the default locale, so the text reads the
	 * same on every machine.
	 */
	public DecimalFormatSymbols getLCXFileSymbols() {
		symbols.setDecimalSeparator('.');
		return symbols;
	}

	/**
	 * At least one integer digit and 1 to 15 fraction digits, with no grouping and no exponent.
	 * For example, 2 gives "2.0", 0.1 gives "0.1" and 1.5E10 gives "15000000000.0".
	 */
	final DecimalFormat fmtLcxNoExpString = new DecimalFormat("#0.0##############", getLCXFileSymbols());

	// Class Fields
	public static final int CFC_NAME 				= 27;
	public static final int CFC_LONG_NAME 			= 28;
	public static final int CFC_FIELDS				= 29;
	public static final int CFC_NESTED_CLASSES 		= 52;


	// Field Fields
	public static final int CFE_ID = 1;
	public static final int CFE_NAME = 2;
	public static final int CFE_TYPE = 3;
	public static final int CFE_DEFAULT_VALUE = 4;
	public static final int CFE_HELPER_CLASS = 5;
	public static final int CFE_INCLUDES = 6;
	public static final int CFE_HINT = 7;
	public static final int CFE_DATA = 8;
	public static final int CFE_ACTUAL_CLASS = 9;
	public static final int CFE_FLAGS = 10;
	public static final int CFE_CUSTOM_RENDERING_CLASS = 11;
	public static final int CFE_CUSTOM_EDITOR_CLASS = 12;
	public static final int CFE_ASSIGNED_GROUP = 13;
	public static final int CFE_ICON = 14;
	public static final int CFE_IMPACT = 15;
	public static final int CFE_MIN_VALUE_SET = 16;
	public static final int CFE_MIN_VALUE = 17;
	public static final int CFE_MAX_VALUE_SET = 18;
	public static final int CFE_MAX_VALUE = 19;
	public static final int CFE_HELP_ALLOWED = 20;
	public static final int CFE_NESTED_PROPERTIES = 26;

	// Indicates that we've just got translations for class/property/field
	public static final int CCE_JUST_TRANSLATIONS = 61;

	// Bit Flags
	public static final int FB_VISIBLE = 1;
	public static final int FB_READ_ONLY = 2;
	public static final int FB_SINGLE_SELECTION = 4;
	public static final int FB_SKIP_SORT_SUBFIELDS = 8;
	public static final int FB_SKIP_SORT_CONSTANTS = 16;
	public static final int FB_EDITABLE_COMBOBOX_LIST = 32;
	public static final int FB_HELP_ALLOWED = 64;

	int iBufferPosition = 0;
	/**
	 * sBuffer is what the reader walks, and buffer is what the writers append to. Appended text is
	 * not seen by getNextToken until setBuffer is called.
	 */
	String sBuffer;
	StringBuffer buffer;
	int iLastField = 0;

	public static final int HARD_LIMIT = 40000;
	public static final int CHUNKS = 16;
	public static final int FUDGE_FACTOR = 1024;
	public static final int CHUNK_SIZE = 1024;

	/**
	 * Creates new MetadataTransportParsing
	 */
	public MetadataTransportParsing(String sBuffer) {
		// Right - initialise!
		this.sBuffer = sBuffer;
		iBufferPosition = 0;
		buffer = new StringBuffer(sBuffer);
	}

	/**
	 * Get Buffer Position
	 */
	public int getBufferPosition() {
		return iBufferPosition;
	}
	
	public String getBuffer() {
		return buffer.toString();
	}

	/**
	 * Only these separators split tokens. The block tags, FIELD_MODIFICATION_INDICATOR,
	 * DOT_TRANSLATION and CODED_ID_SEPARATOR stay inside token contents.
	 */
	final char[] delims = {CODED_CLASS_SEPARATOR, CODED_FIELD_SEPARATOR, CODED_PROPERTY_SEPARATOR, CODED_NESTED_PROPERTY_SEPARATOR, CODED_BEGIN_NESTED_CLASSES, CODED_END_NESTED_CLASSES, CODED_PROPERTY_END_SEPARATOR};

	/**
	 * Is String a Delimeter?
	 */
	public boolean isInDelims(String sTest) {
		for(char delim : delims) {
			if(sTest.equals(String.valueOf(delim)))
				return true;
		}
		return false;
	}

	/**
	 * Get Next Token
	 */
	public String getNextToken() {
		// returns the next delimeter or the content between two delimeters
		String sNextToken = null;
		// Every delimiter is one character, so a token that is a delimiter always ends one past
		// its start.
		int iEnd = 0, iBegin = Integer.MAX_VALUE;
		// work out what the next delimeter is
		int iTest;
		//  Iterate through the list of delimiters and find the first one
		for(char delim : delims) {
			iTest = sBuffer.indexOf(delim, iBufferPosition);
			if(iTest != -1) {
				if(iTest < iBegin) {
					iBegin = iTest;
					iEnd = iBegin + 1;
				}
			}
		}
		if(iBegin < iEnd) {
			if(iBegin == iBufferPosition) {
				// we are now at the end of the field contents
				sNextToken = sBuffer.substring(iBegin, iEnd);
				// move forward one position in order to prepare reading the next field token.
				iBufferPosition = iEnd;
			} else {
				// query between two delimeters - we know the start of the field contents
				// and we know the end of the field contents
				sNextToken = sBuffer.substring(iBufferPosition, iBegin);
				// move the pointer to the beginning of the delimiter
				// (just before calling getNextToken() again, the delimeter has to be retrieved,
				// if not done and you call it again you get the contents of the next delimeter!)
				iBufferPosition = iBegin;
			}
		}
		// This is null when no delimiter lies at or after the position. Text after the last
		// delimiter is never returned, and a returned token is never empty.
		return sNextToken;
	}

	/**
	 * Is this a token?
	 */
	public boolean isThisToken(String sToken, char cTest) {
		if(null == sToken) {
			return false;
		}
		if(sToken.length() > 1) {
			return false;
		}
		// getNextToken never yields an empty string, so charAt(0) is reached only with one
		// character.
		char c = sToken.charAt(0);
		if(c == cTest) {
			return true;
		}
		return false;
	}

	/**
	 * Get next field
	 */
	public String getNextField() throws MetadataTransportParsingException {
		// we get the next Token - this has to be a delimeter
		String sToken = getNextToken();
		if(!isThisToken(sToken, CODED_FIELD_SEPARATOR))
			throw new MetadataTransportParsingException(1,
				 											"Field Separator Expected",
					 										iBufferPosition);
		// Get the next Token - this has to be the field
		String sFieldDefinition = getNextToken();
		// the first character of every field definition is the field number plus 64,
		// so if we subtract 64, we will get the field number!
		int iField = sFieldDefinition.charAt(0);
		// This reverses getFieldBeginToken. For example, '[' (91) gives field 27, and substring(2)
		// then drops the id character and the '|'.
		iField -= 64;
		iLastField = iField;
		// return the actual field contents
		return sFieldDefinition.substring(2);
	}

	public int getLastField()
	{
		return iLastField;
	}

	public static String getFieldBeginToken(int id) {

		// 'A' - 1 is 64, so id 1 becomes "A|" and id 27 becomes "[|".
		id += 'A' - 1;
		char c = (char)id;

		char[] value = new char[2];
		value[0] = c;
		value[1] = '|';
		return new String(value);
	}

	public void addFieldToBuffer(int id, String sValue) {

		this.buffer.append(CODED_FIELD_SEPARATOR);
		this.buffer.append(getFieldBeginToken(id));
		// Nested classes are wrapped in begin and end markers, and both markers are returned as
		// tokens by getNextToken.
		if(id == MetadataTransportParsing.CFC_NESTED_CLASSES) {
			this.buffer.append(CODED_BEGIN_NESTED_CLASSES);
			this.buffer.append(sValue);
			this.buffer.append(CODED_END_NESTED_CLASSES);
		}
		else {
			this.buffer.append(sValue);
		}
	}

	public void addFieldToBuffer(int id, boolean bValue) {

		// the char widens to int, so the character code is written
		addFieldToBuffer(id, bValue ? '1' : '0');
	}

	public void addFieldToBuffer(int id, int iValue) {
		addFieldToBuffer(id, String.valueOf(iValue));
	}

	public String convertDoubleToLCXStringWithoutExponents(Double d) {

		return fmtLcxNoExpString.format(d);
	}

	public void addFieldToBuffer(int id, double dValue) {

		addFieldToBuffer(id, convertDoubleToLCXStringWithoutExponents(dValue));
	}

	/**
	 * The class separator both opens and closes a class (see addEndClassToken). The reader tells
	 * them apart by context only.
	 */
	public void addBeginClass(String sClassName, String sFullClassName) {
		buffer.append(CODED_CLASS_SEPARATOR);

		addFieldToBuffer(MetadataTransportParsing.CFC_NAME, sClassName);
		if(null != sFullClassName && sFullClassName.length() > 0)
			addFieldToBuffer(MetadataTransportParsing.CFC_LONG_NAME, sFullClassName);

	}

	public void addFieldBeginToken() {
		buffer.append(CODED_FIELD_SEPARATOR);
	}

	public void addPropertySeparator() {
		buffer.append(CODED_PROPERTY_SEPARATOR);
	}

	public void addEndClassToken() {
		buffer.append(CODED_CLASS_SEPARATOR);
	}

	public void addBeginProperty(int id, String sPropName, int iType) {
		buffer.append(CODED_PROPERTY_SEPARATOR);
		addFieldToBuffer(MetadataTransportParsing.CFE_ID, id);
		addFieldToBuffer(MetadataTransportParsing.CFE_NAME, sPropName);
		addFieldToBuffer(MetadataTransportParsing.CFE_TYPE, iType);
	}

	/**
	 * This is the same character that addBeginProperty writes to open a property.
	 */
	public void addEndPropertyToken() {
		buffer.append(CODED_PROPERTY_SEPARATOR);
	}

	public void addNestedProperties(String sNestedProperties) {
		addFieldToBuffer(MetadataTransportParsing.CFE_NESTED_PROPERTIES, sNestedProperties);
	}

	public void addNestedClasses(String sNestedClasses) {
		addFieldToBuffer(MetadataTransportParsing.CFC_NESTED_CLASSES, sNestedClasses);
	}


	/**
	 * Set Buffer Position
	 */
	public void setBufferPosition(int iBufferPosition) {
		this.iBufferPosition = iBufferPosition;
	}

	/**
	 * Constants
	 */
	public void addConstantGroup(String sGroupName) {
		// The group name follows the separator directly, with no field-id prefix.
		buffer.append(CODED_CLASS_SEPARATOR);
		buffer.append(sGroupName);
	}

	/**
	 * Add Relation Pair and Translation
	 */
	public void addConstantRelation(LightConstantRelation relation) {
		// The key has no id prefix here, unlike addFieldToBuffer. The layout is FIELD_SEP key
		// PROPERTY_SEP value PROPERTY_END.
		addFieldBeginToken();
		buffer.append(relation.getKey());
		addPropertySeparator();
		buffer.append(relation.getValue());
		buffer.append(CODED_PROPERTY_END_SEPARATOR);
	}

	/**
	 *	Add to Buffer
	 */
	public void addToBuffer(String s) {
		buffer.append(s);
	}

	public void addNestedPropertySeparator() {
		buffer.append(CODED_NESTED_PROPERTY_SEPARATOR);
	}

	/**
	 *	Set Buffer whilst Reading properties
	 */
	public void setBuffer(String sDefn) {
		// iBufferPosition is not reset here. Reading continues from the old offset in the new
		// string.
		sBuffer = sDefn;
		buffer = new StringBuffer(sBuffer);
	}

	/**
	 *	Look Ahead to next Token Without Moving Buffer Position
	 */
	public String lookAhead() {

		int iBuffer = getBufferPosition();
		String sRetValue = getNextToken();
		// The position is restored, so the next getNextToken returns this same token again.
		setBufferPosition(iBuffer);
		return sRetValue;
	}

	public void addBoolean(int id, boolean bJustTranslations) {
		addFieldToBuffer(id, bJustTranslations);
	}
}
