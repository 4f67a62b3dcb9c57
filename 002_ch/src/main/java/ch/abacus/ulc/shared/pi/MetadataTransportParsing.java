/*
 * Builds and reads a flat metadata string in which the characters 0xF101 to 0xF10C mark classes,
 * fields, properties and nested blocks. Reading works on sBuffer: getNextToken scans forward from
 * iBufferPosition, and getNextField and lookAhead build on it. Writing appends to a separate
 * StringBuffer, which starts as a copy of the same text and is returned by getBuffer, so the
 * reader never sees appended text. Each field is written as the field separator, an id letter, '|'
 * and the value.
 */
package ch.abacus.ulc.shared.pi;

import ch.abacus.ulc.shared.pi.provider.structure.LightConstantRelation;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class MetadataTransportParsing {
  public static final char CODED_CLASS_SEPARATOR = (char) 0xF101;
  public static final char CODED_FIELD_SEPARATOR = (char) 0xF102;
  public static final char CODED_PROPERTY_SEPARATOR = (char) 0xF103;
  public static final char CODED_PROPERTY_END_SEPARATOR = (char) 0xF104;
  public static final char CODED_NESTED_PROPERTY_SEPARATOR = (char) 0xF105;
  public static final char CODED_BEGIN_NESTED_CLASSES = (char) 0xF106;
  public static final char CODED_END_NESTED_CLASSES = (char) 0xF107;
  public static final char CODED_OUTERBLOCK_TAG = (char) 0xF108;
  public static final char CODED_INNERBLOCK_TAG = (char) 0xF109;

  public static final char FIELD_MODIFICATION_INDICATOR = (char) 0xF10A;
  public static final char DOT_TRANSLATION = (char) 0xF10B;
  public static final char CODED_ID_SEPARATOR = (char) 0xF10C;

  public static final int UNINITIALIZED = 0;

  /**
   * Shared symbols instance; it must be declared above fmtLcxNoExpString because field
   * initializers run in order and the format is built from it.
   */
  private final DecimalFormatSymbols symbols = new DecimalFormatSymbols();

  /**
   * Sets '.' as the decimal separator on the shared instance at every call, so the output does not
   * depend on the default locale.
   */
  public DecimalFormatSymbols getLCXFileSymbols() {
    symbols.setDecimalSeparator('.');
    return symbols;
  }

  /**
   * The pattern gives at least one integer digit, one to fifteen fraction digits and never an
   * exponent: 1.0E7 formats as "10000000.0" and 0.5 as "0.5".
   */
  final DecimalFormat fmtLcxNoExpString = new DecimalFormat("#0.0##############",
      getLCXFileSymbols());

  // Constant Fields
  public static final int CFC_NAME = 0x1B;
  public static final int CFC_LONG_NAME = 0x1C;
  public static final int CFC_FIELDS = 0x1D;
  public static final int CFC_NESTED_CLASSES = 0x34;

  // Dynamic Fields
  public static final int CFE_ID = 0x01;
  public static final int CFE_NAME = 0x02;
  public static final int CFE_TYPE = 0x03;
  public static final int CFE_DEFAULT_VALUE = 0x04;
  public static final int CFE_HELPER_CLASS = 0x05;
  public static final int CFE_INCLUDES = 0x06;
  public static final int CFE_HINT = 0x07;
  public static final int CFE_DATA = 0x08;
  public static final int CFE_ACTUAL_CLASS = 0x09;
  public static final int CFE_FLAGS = 0x0A;
  public static final int CFE_CUSTOM_RENDERING_CLASS = 0x0B;
  public static final int CFE_CUSTOM_EDITOR_CLASS = 0x0C;
  public static final int CFE_ASSIGNED_GROUP = 0x0D;
  public static final int CFE_ICON = 0x0E;
  public static final int CFE_IMPACT = 0x0F;
  public static final int CFE_MIN_VALUE_SET = 0x10;
  public static final int CFE_MIN_VALUE = 0x11;
  public static final int CFE_MAX_VALUE_SET = 0x12;
  public static final int CFE_MAX_VALUE = 0x13;
  public static final int CFE_HELP_ALLOWED = 0x14;
  public static final int CFE_NESTED_PROPERTIES = 0x1A;

  public static final int CCE_JUST_TRANSLATIONS = 0x3D;

  public static final int FB_VISIBLE = 0x1;
  public static final int FB_READ_ONLY = 0x2;
  public static final int FB_SINGLE_SELECTION = 0x4;
  public static final int FB_SKIP_SORT_SUBFIELDS = 0x8;
  public static final int FB_SKIP_SORT_CONSTANTS = 0x10;
  public static final int FB_EDITABLE_COMBOBOX_LIST = 0x20;
  public static final int FB_HELP_ALLOWED = 0x40;
  /**
   * Read offset into sBuffer; only getNextToken advances it, setBufferPosition sets it directly,
   * and setBuffer leaves it unchanged.
   */
  int iBufferPosition = 0;
  String sBuffer;
  /**
   * Write target returned by getBuffer; it begins as a copy of the constructor text, so added
   * parts are appended after that text.
   */
  StringBuffer buffer;
  int iLastField = 0;

  public static final int HARD_LIMIT = 40000;
  public static final int CHUNKS = 16;
  public static final int FUDGE_FACTOR = 1024;
  public static final int CHUNK_SIZE = 1024;

  public MetadataTransportParsing(String sBuffer) {
    this.sBuffer = sBuffer;
    iBufferPosition = 0;
    buffer = new StringBuffer(sBuffer);
  }

  public int getBufferPosition() {
    return iBufferPosition;
  }

  public String getBuffer() {
    return buffer.toString();
  }

  // the one-character tokens of the metadata strings (F10C, the id separator, stays inside a name)
  final char[] delims = { CODED_CLASS_SEPARATOR, CODED_FIELD_SEPARATOR, CODED_PROPERTY_SEPARATOR,
      CODED_PROPERTY_END_SEPARATOR, CODED_NESTED_PROPERTY_SEPARATOR, CODED_BEGIN_NESTED_CLASSES,
      CODED_END_NESTED_CLASSES };

  public boolean isInDelims(String sTest) {
    for (char delim : delims) {
      if (sTest.equals(String.valueOf(delim))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the delimiter itself when one sits exactly at the position; otherwise it returns the
   * text up to the nearest delimiter. Either way it moves past what it returned. On a field
   * separator, "A|x" and another separator, it yields the separator first, then "A|x". With no
   * delimiter left it returns null and keeps the position, so text after the last delimiter is
   * never returned.
   */
  public String getNextToken() {
    String sNextToken;
    int iEnd = 0;
    sNextToken = null;

    int iBegin = Integer.MAX_VALUE;
    for (char delim : delims) {
      int iTest = sBuffer.indexOf(delim, iBufferPosition);
      if (iTest != -1 && iTest < iBegin) {
        iBegin = iTest;
        iEnd = iBegin + 1;
      }
    }
    if (iBegin < iEnd) {
      if (iBegin == iBufferPosition) {
        sNextToken = sBuffer.substring(iBegin, iEnd);
        iBufferPosition = iEnd;
      } else {
        sNextToken = sBuffer.substring(iBufferPosition, iBegin);
        iBufferPosition = iBegin;
      }
    }
    return sNextToken;
  }

  /**
   * True only for a one-character token equal to cTest. The argument must not be empty;
   * getNextToken never returns an empty string.
   */
  public boolean isThisToken(String sToken, char cTest) {
    char c;

    if (sToken == null)
      return false;
    if (sToken.length() > 1)
      return false;

    c = sToken.charAt(0);
    if (c == cTest)
      return true;

    return false;
  }

  /**
   * Consumes a field separator and the payload that follows it, and throws only when the separator
   * is missing. The payload must hold at least the id letter and '|': "C|5" sets the last field to
   * 3 (CFE_TYPE) and returns "5".
   */
  public String getNextField() throws MetadataTransportParsingException {
    String sToken = getNextToken();
    if (!isThisToken(sToken, CODED_FIELD_SEPARATOR))
      throw new MetadataTransportParsingException(MetadataTransportParsingException.MTP_FIELD_EXPECTED, "Field Separator Expected",
          iBufferPosition);

    String sFieldDefinition = getNextToken();
    // the first character encodes the field id ('A' == 1)
    int iField = sFieldDefinition.charAt(0);
    iField -= 0x40;
    iLastField = iField;
    return sFieldDefinition.substring(2);
  }

  public int getLastField() {
    return iLastField;
  }

  /**
   * Encodes an id as one letter plus '|'; for example, id 2 gives "B|". getNextField reverses this
   * by subtracting 0x40 from the letter.
   */
  public static String getFieldBeginToken(int id) {
    int i = id + (int) 'A' - 1;

    char c = (char) i;
    char[] value = new char[2];
    value[0] = c;
    value[1] = '|';
    return new String(value);
  }

  /**
   * Appends the separator, the id token and the value. For CFC_NESTED_CLASSES the value is
   * enclosed in begin and end nested-class markers.
   */
  public void addFieldToBuffer(int id, String sValue) {
    buffer.append(CODED_FIELD_SEPARATOR);
    buffer.append(getFieldBeginToken(id));
    if (id == CFC_NESTED_CLASSES) {
      buffer.append(CODED_BEGIN_NESTED_CLASSES);
      buffer.append(sValue);
      buffer.append(CODED_END_NESTED_CLASSES);
    } else
      buffer.append(sValue);
  }

  public void addFieldToBuffer(int id, boolean bValue) {
    addFieldToBuffer(id, bValue ? '1' : '0');
  }

  public void addFieldToBuffer(int id, int iValue) {
    addFieldToBuffer(id, String.valueOf(iValue));
  }

  /**
   * helper method to format doubles the right way (without scientific
   * exponential notation for LCXFile)
   * 
   * @param d the value to format
   * @return the formatted value
   */
  public String convertDoubleToLCXStringWithoutExponents(Double d) {
    return fmtLcxNoExpString.format(d);
  }

  public void addFieldToBuffer(int id, double dValue) {
    addFieldToBuffer(id, convertDoubleToLCXStringWithoutExponents(dValue));
  }

  /**
   * Writes the class separator, then the name field; the long name is added only if it is non-null
   * and non-empty. addEndClassToken closes the class with the same separator character.
   */
  public void addBeginClass(String sClassName, String sFullClassName) {
    buffer.append(CODED_CLASS_SEPARATOR);
    addFieldToBuffer(CFC_NAME, sClassName);
    if (sFullClassName != null && sFullClassName.length() > 0) {
      addFieldToBuffer(CFC_LONG_NAME, sFullClassName);
    }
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

  /**
   * Writes the property separator followed by the id, name and type fields; addEndPropertyToken
   * writes the same separator to close the property.
   */
  public void addBeginProperty(int id, String sPropName, int iType) {
    buffer.append(CODED_PROPERTY_SEPARATOR);
    addFieldToBuffer(CFE_ID, id);
    addFieldToBuffer(CFE_NAME, sPropName);
    addFieldToBuffer(CFE_TYPE, iType);
  }

  public void addEndPropertyToken() {
    buffer.append(CODED_PROPERTY_SEPARATOR);
  }

  public void addNestedProperties(String sNestedProperties) {
    addFieldToBuffer(CFE_NESTED_PROPERTIES, sNestedProperties);
  }

  public void addNestedClasses(String sNestedClasses) {
    addFieldToBuffer(CFC_NESTED_CLASSES, sNestedClasses);
  }

  public void setBufferPosition(int iBufferPosition) {
    this.iBufferPosition = iBufferPosition;
  }

  /**
   * Writes the group name raw after the class separator, not as an id-tagged field.
   */
  public void addConstantGroup(String sGroupName) {
    buffer.append(CODED_CLASS_SEPARATOR);
    buffer.append(sGroupName);
  }

  /**
   * Layout: field separator, key, property separator, value, property end separator.
   */
  public void addConstantRelation(LightConstantRelation relation) {
    addFieldBeginToken();
    buffer.append(relation.getKey());
    addPropertySeparator();
    buffer.append(relation.getValue());
    buffer.append(CODED_PROPERTY_END_SEPARATOR);
  }

  public void addToBuffer(String s) {
    buffer.append(s);

  }

  public void addNestedPropertySeparator() {
    buffer.append(MetadataTransportParsing.CODED_NESTED_PROPERTY_SEPARATOR);

  }

  /**
   * Replaces both the read source and the write buffer but keeps iBufferPosition, so call
   * setBufferPosition(0) before reading the new text from its start.
   */
  public void setBuffer(String sDefn) {
    sBuffer = sDefn;
    buffer = new StringBuffer(sBuffer);
  }

  /**
   * Peeks at the next token by restoring the position afterwards; iLastField is untouched, since
   * only getNextField sets it.
   */
  public String lookAhead() {
    int iBuffer = getBufferPosition();
    String sRetValue = getNextToken();
    setBufferPosition(iBuffer);
    return sRetValue;
  }

  public void addBoolean(int id, boolean bJustTranslations) {
    addFieldToBuffer(id, bJustTranslations);
  }
}
