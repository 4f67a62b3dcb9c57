/*
 * Lists the property value types and maps between them and type names, ordinals, display names and
 * typed values. makePropertyTypes(int) and getPropertyTypeName index by ordinal. The
 * objectFromString methods turn stored text into an Integer, Boolean or Double and leave other
 * types as the given String.
 */
package ch.abacus.ulc.shared.pi;

public enum PropertyTypes{
	StringType,
	IntegerType, 
	BooleanType,
	ColorType,FontType,BorderLineStyleType,DoubleType;
	
	/**
	 * getPropertyTypeName indexes this by ordinal, so its order must match the declaration order
	 * of the constants.
	 */
	static String[] PropertyTypesNames = {"StringType",
		"IntegerType", 
		"BooleanType",
		"ColorType","FontType","BorderLineStyleType","DoubleType"};
	
	/**
	 * Tests run in order: exact "String", "int", "boolean" in any case, names ending in Color or
	 * Font such as "java.awt.Color", "double", then any name containing "borderlinestyle" in any
	 * case. Everything else, for example "long", falls back to StringType.
	 */
	public static PropertyTypes makePropertyTypes(String type){
		
		if( type.equals("String") 
			|| type.equals("StringType") ){
			return StringType;
		}else if( type.equals("int") || type.equals("IntegerType")){
			return IntegerType;
		}else if( type.equalsIgnoreCase("boolean") || type.equals("BooleanType")){
			return BooleanType;
		}else if( type.endsWith("Color") || type.equals("ColorType")){
			return ColorType;
		}else if(type.endsWith("Font") || type.equals("FontType")){
			return FontType;
		}else if( type.equals("double") || type.equals("DoubleType")){
			return DoubleType;
		}else {
			if (type.toLowerCase().contains("borderlinestyle")) {
				return BorderLineStyleType;
			}
			return StringType;
		}
	}
	
	/**
	 * Valid ordinals run from 0 to 6; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public static PropertyTypes makePropertyTypes(int type){
		return values()[type];
	}
	
	public static String  getPropertyTypeName(int type) {
		return PropertyTypesNames[type];
	}
	/**
	 * Convert from the string representation of the type to the 
	 * type specific conversion.
	 * 
	 * @param type
	 * @param sValue
	 * @return
	 */
	public static Object objectFromString(PropertyTypes type,
			String sValue) {
		
		Object returnValue = null;
		
		switch (type) {
		case IntegerType:
			// Blank and unparsable text both give 0; "12 " with a trailing space also gives 0,
			// because Integer parsing does not trim.
			if (sValue.trim().length() == 0) 
				return Integer.valueOf(0);
			else
				try{
					returnValue = new Integer(sValue);
				}catch (NumberFormatException e1) {
					returnValue = Integer.valueOf(0);
				}
			break;
		case BooleanType:
	 		// Only "true" in any case gives true, so "yes" or "1" become false.
	 		if (sValue.equals(""))
	 			returnValue = Boolean.valueOf(false);
	 		else
	 			returnValue = Boolean.valueOf(sValue);
			break;
       case DoubleType: {
				Double dValue = Double.valueOf(0.0);
				try {
					dValue = new Double(sValue);
				} catch (java.lang.NumberFormatException e1) {
					// retry with a comma as decimal separator
					String sNewValue = sValue.replaceAll(",", ".");
					// Example: "3,5" fails, becomes "3.5" and parses to 3.5; "1,234.5" becomes
					// "1.234.5", fails again and yields 0.0.
					try {
						dValue = new Double(sNewValue);
					} catch (java.lang.NumberFormatException e2) {
						dValue = Double.valueOf(0.0);
					}
				}
				returnValue = dValue;
			}
			break;
       default:
           returnValue = sValue;
	 		}

	 	return returnValue;
	 }
	
	/**
	 * Convert from the string representation of the type to the 
	 * type specific conversion without double translation.
	 * 
	 * @param type
	 * @param sValue
	 * @return
	 */
	public static Object objectFromStringNoDoubleTranslation(PropertyTypes type, String sValue) {
		
		Object returnValue = null;
		
		switch (type) {
		case IntegerType:
			if (sValue.trim().length() == 0) 
				return Integer.valueOf(0);
			else
				try{
					returnValue = new Integer(sValue);
				}catch (NumberFormatException e1) {
					returnValue = Integer.valueOf(0);
				}
			break;
		case BooleanType:
	 		if (sValue.equals(""))
	 			returnValue = Boolean.valueOf(false);
	 		else
	 			returnValue = Boolean.valueOf(sValue);
			break;
       default:
           returnValue = sValue;
	 		}

	 	return returnValue;
	 }
	

}
