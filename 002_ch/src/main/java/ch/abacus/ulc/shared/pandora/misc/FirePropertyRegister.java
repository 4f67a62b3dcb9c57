/*
 * Builds one name-keyed map of FirePropertyDescriptor entries in the constructor, giving each name
 * a FirePropertyType code and flags such as language, script, internal, transported,
 * access-exceptional, skip-on-read, skip-on-write and rebuild-object. Typed lists are registered
 * first, and later lists only add flags, so a name keeps the type of the first typed list that
 * created it. After construction the instance methods only read the map. An unregistered name
 * gives false or null, except that isStringProperty answers true and getPropertyType answers TYPE.
 * Static count/index pairs expose the name arrays so callers can loop from 0 to count minus one.
 * Transported ids are positions in transportedPropertiesRealNames.
 */
package ch.abacus.ulc.shared.pandora.misc;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;

/** Registry for the set of all style properties.
 */
public class FirePropertyRegister {

	/** Register of known properties, keyed by property name.
	 */
	HashMap<String, FirePropertyDescriptor> registry;

	public FirePropertyRegister() {
		registry = new HashMap<String, FirePropertyDescriptor>(151);
		// The instance arrays declared further down, such as transportedPropertiesRealNames and
		// skipOnReadProperties, are already assigned here. Java runs field initializers before the
		// constructor body, so this call sees them filled.
		initializeProperties();
	}

	// Property internal names
	public final static String INTERNAL_X_DRAG_BEGIN_PROPERTY = "internal_xDragBeginLocation";
	public final static String INTERNAL_Y_DRAG_BEGIN_PROPERTY = "internal_yDragBeginLocation";

	public final static String INTERNAL_METACLASS_PROPERTY = "internal_MetaClass";

	public final static String INTERNAL_DATATYPE_PROPERTY = "internal_DataType";
	public final static String INTERNAL_TEMPORARY_ALIGNER_X_PROPERTY = "internal_TemporaryX";    //just the x-Position of an aligned Object stored while aligning objects
	public final static String INTERNAL_TEMPORARY_ALIGNER_RELATIVE_PROPERTY = "internal_TemporaryRelative"; //just the relative-Position of an aligned Object stored while aligning objects
	public final static String INTERNAL_HAS_HAD_VSHRINK_SET_PROPERTY = "internal_VshrinkWasSetSometime";
	public final static String INTERNAL_LAST_ALIGNER_SET_PROPERTY = "internal_LastAlignerSet";
	public final static String INTERNAL_LAST_WIDTH_ALIGNER_SET_PROPERTY = "internal_LastWidthAlignerSet";
	public final static String INTERNAL_PARENT_LINE_NUMBER_PROPERTY = "internal_ParentLineForClipboardCopy";


	// for labels/keywords
	public final static String INTERNAL_TYPE_PROPERTY = "internalType";
	public final static String INTERNAL_SUBTYPE_PROPERTY = "internalSubType";
	public final static String INTERNAL_TEXT_DECORATION_PROPERTY = "internalTextDecoration";
	public final static String INTERNAL_X_EXPORT_PROPERTY = "x_export";
	/**
	 * Each name here is flagged internal. Names that no earlier typed list registered become
	 * TYPELESS descriptors, while INTERNAL_HAS_HAD_VSHRINK_SET_PROPERTY keeps BOOLEAN from
	 * booleanProperties.
	 */
	private final static String[] internalProperties = {
	INTERNAL_TYPE_PROPERTY, INTERNAL_SUBTYPE_PROPERTY,
	INTERNAL_X_DRAG_BEGIN_PROPERTY, INTERNAL_Y_DRAG_BEGIN_PROPERTY,
	INTERNAL_METACLASS_PROPERTY, INTERNAL_DATATYPE_PROPERTY,
	INTERNAL_TEMPORARY_ALIGNER_X_PROPERTY, INTERNAL_TEMPORARY_ALIGNER_RELATIVE_PROPERTY,
	INTERNAL_TEXT_DECORATION_PROPERTY, INTERNAL_X_EXPORT_PROPERTY,
	INTERNAL_HAS_HAD_VSHRINK_SET_PROPERTY, INTERNAL_LAST_ALIGNER_SET_PROPERTY,
	INTERNAL_LAST_WIDTH_ALIGNER_SET_PROPERTY, INTERNAL_PARENT_LINE_NUMBER_PROPERTY

	};

	/**
	 * Every name in this array, and in intFlags, stringFlags and flagMetricProperties, is marked
	 * skip-on-write. A name that no typed list registered, such as "format-like-display" or
	 * "bkgnoprint", ends up as a STRING descriptor.
	 */
	private final static String[] boolFlags = {
	"hidden", "vshrink", "vshapeshrink", "vgrow", "hshrink", "hgrow",
	"noexport", "wordwrap", "format-like-display", "frame-left", "frame-right", "framed",
	"archive", "cut", "grid-left", "grid-right", "grid-top", "grid-bottom", "grid-mid",
	"split", "export-wordwrap", "keyword", "newlabeltype", "carryover_relevant",
	INTERNAL_HAS_HAD_VSHRINK_SET_PROPERTY, "bkgnoprint"
	};

	/**
	 * Valid indices for getBooleanFlagProperty run from 0 to this count minus one. Any other index
	 * throws ArrayIndexOutOfBoundsException, and the same holds for every count/index pair below.
	 */
	public static int getBooleanFlagPropertyCount() {
		return boolFlags.length;
	}

	public static String getBooleanFlagProperty(int i) {
		return boolFlags[i];
	}

	private final static String[] intFlags = {
	"maxlines", "minlines", "export-column", "section-level", "column-level"
	};

	public static int getIntegerFlagPropertyCount() {
		return intFlags.length;
	}

	public static String getIntegerFlagProperty(int i) {
		return intFlags[i];
	}

	/**
	 * "section-export-name" sits at index 3 and again at index 17, so the count is 18 and a loop
	 * over it visits that name twice.
	 */
	private final static String[] stringFlags = {
	"fillchar", "overflowchar", "export-name", "section-export-name",
	"userdata",
	"export-format", "content-type", "section-context",
	"frame-type",
	"export-type", "fillmode", "hint", "labelapp", "labeldefinition", "labeldate",
	"link", "flow", "section-export-name"
	};

	public static int getStringFlagPropertyCount() {
		return stringFlags.length;
	}

	public static String getStringFlagProperty(int i) {
		return stringFlags[i];
	}

	/**
	 * "color", "background-color" and "border-color" are already COLOR descriptors when these
	 * names are marked skip-on-write, so they keep their COLOR type.
	 */
	private final static String[] styleStringProperties = {
	"font", "vertical-align", "text-align", "truncatemode",
	"color",
	"background-color", "border-color", "border-style", "grid-color",
	INTERNAL_LAST_ALIGNER_SET_PROPERTY, INTERNAL_LAST_WIDTH_ALIGNER_SET_PROPERTY
	};

	/**
	 * This reads styleBooleanProperties, which is declared below. Static array initialisers finish
	 * when the class loads, so their order in the text does not matter here.
	 */
	public static int getStyleBooleanPropertyCount() {
		return styleBooleanProperties.length;
	}

	public static String getBooleanStyleProperty(int i) {
		return styleBooleanProperties[i];
	}

	private final static String[] styleBooleanProperties = {"rounded-border", "esr-border", "border-scissors"};

	public static int getStyleStringPropertyCount() {
		return styleStringProperties.length;
	}

	public static String getStyleStringProperty(int i) {
		return styleStringProperties[i];
	}

	/* Style properties holding a metric value. */
	private final static String[] styleMetricProperties = {
	"border-width", "padding-top", "letter-spacing", "line-height",
	"padding-bottom", "padding-right", "padding-left",
	"grid-width", "grid-line-height"
	};

	public static int getMetricStylePropertyCount() {
		return styleMetricProperties.length;
	}

	public static String getMetricStyleProperty(int i) {
		return styleMetricProperties[i];
	}

	/**
	 * "required-height" is registered as METRIC through floatingPointProperties and then gains the
	 * skip-on-write flag.
	 */
	private final static String[] flagMetricProperties = {"required-height"};

	public static int getMetricFlagPropertyCount() {
		return flagMetricProperties.length;
	}

	public static String getMetricFlagProperty(int i) {
		return flagMetricProperties[i];
	}

	/**
	 * initializeProperties never iterates this array. It serves only isMarginProperty,
	 * getMarginPropertyName and getMarginPropertiesCount, whereas the side names are registered as
	 * METRIC through floatingPointProperties.
	 */
	private final static String[] marginProperties = {"margin", "margin-top", "margin-right", "margin-bottom", "margin-left"};
	/**
	 * initializeProperties marks these skip-on-write. "border" itself becomes a STRING descriptor,
	 * while the four sides are already BOOLEAN from booleanProperties.
	 */
	private final static String[] borderProperties = {"border", "border-top", "border-right", "border-bottom", "border-left"};

	public static int getBorderPropertiesCount() {
		return borderProperties.length;
	}

	public static int getMarginPropertiesCount() {
		return marginProperties.length;
	}

	/**
	 * Each of these becomes a STRING descriptor flagged as a script property.
	 */
	private final static String[] scriptProperties = {"display", "keystroke", "validate", "calculate"};

	public static int getScriptPropertyCount() {
		return scriptProperties.length;
	}

	public static String getScriptProperty(int i) {
		return scriptProperties[i];
	}

	/**
	 * Values of these properties hold several entries joined by ';'. getScriptListProperty(String)
	 * splits them apart.
	 */
	private final static String[] scriptListProperties = {
	"focus", "lost", "mouseup", "mousedown", "enter", "exit"};

	public static int getSciptListPropertyCount() {
		return scriptListProperties.length;
	}

	public static String getScriptListProperty(int i) {
		return scriptListProperties[i];
	}

	/**
	 * The last loop of initializeProperties calls a method on getProperty for each name here
	 * without a null check. Every entry must therefore be registered by an earlier list, or the
	 * constructor throws NullPointerException.
	 */
	private final static String[] rebuildObjectProperties = {
	"font.size", "height", "border-width", "aligner", "widthaligner",
	"left", "width", "x", "top", "y", "margin-left", "vertical-align", "margin-right"};

	public static int getRebuildObjectPropertyCount() {
		return rebuildObjectProperties.length;
	}

	public static String getRebuildObjectProperty(int i) {
		return rebuildObjectProperties[i];
	}

	/** Initializes property definitions.
	 Divides property registry into several smaller readable sections.
	 */
	private void initializeProperties() {

		// Each typed loop from here to the colour loop calls createProperty directly, which
		// replaces any existing entry. A name listed twice keeps only the last descriptor, so
		// "split", which appears twice in booleanProperties, ends as a single BOOLEAN entry.
		FirePropertyDescriptor languageProperty;
		for (String sPropertyName : languageProperties) {
			languageProperty = createProperty(sPropertyName, FirePropertyType.STRING);
			languageProperty.setLanguageProperty(true);
		}

		FirePropertyDescriptor attribute;
		for (String sPropertyName : scriptListProperties) {
			attribute = createProperty(sPropertyName, FirePropertyType.STRING);
			attribute.setScriptProperty(true);
		}
		for (String sPropertyName : scriptProperties) {
			attribute = createProperty(sPropertyName, FirePropertyType.STRING);
			attribute.setScriptProperty(true);
		}

		for (String sPropertyName : floatingPointProperties) {
			createProperty(sPropertyName, FirePropertyType.METRIC);
		}

		for (String sPropertyName : integerProperties) {
			createProperty(sPropertyName, FirePropertyType.INTEGER);
		}

		for (String sPropertyName : booleanProperties) {
			createProperty(sPropertyName, FirePropertyType.BOOLEAN);
		}

		for (String sPropertyName : colorProperties) {
			createProperty(sPropertyName, FirePropertyType.COLOR);
		}

		// From this loop on, each name is looked up first and created only when missing. A name
		// typed above keeps its type and only gains the flag: "left" stays METRIC and becomes
		// exceptional, skip-on-read, skip-on-write and rebuild-object.
		for (String sPropertyName : internalProperties) {
			FirePropertyDescriptor newProp = getProperty(sPropertyName);
			if (newProp == null) newProp = createProperty(sPropertyName, FirePropertyType.TYPELESS);
			newProp.setInternalProperty(true);
		}

		// A transported name not registered by a typed list gets a STRING descriptor, for example
		// "name", "type", "FieldType" or "NlsKey".
		for (String sPropertyName : transportedPropertiesRealNames) {
			FirePropertyDescriptor transportedProperty = getProperty(sPropertyName);
			if (transportedProperty == null)
				transportedProperty = createProperty(sPropertyName, FirePropertyType.STRING);
			transportedProperty.setTransportedProperty(true);
		}

		for (String sPropertyName : exceptionalProperties) {
			FirePropertyDescriptor exceptionalProperty = getProperty(sPropertyName);
			if (exceptionalProperty == null) exceptionalProperty = createProperty(sPropertyName, FirePropertyType.STRING);
			exceptionalProperty.setPropertyAccessExceptional(true);
		}

		for (String sPropertyName : skipOnReadProperties) {
			FirePropertyDescriptor skipReadProperty = getProperty(sPropertyName);
			if (skipReadProperty == null)
				skipReadProperty = createProperty(sPropertyName, FirePropertyType.STRING);
			skipReadProperty.setSkipPropertyOnRead(true);
		}
		for (String sPropertyName : skipOnWriteProperties) {
			addSkipWriteProperty(sPropertyName);
		}

		for (String sPropertyName : boolFlags) {
			addSkipWriteProperty(sPropertyName);
		}

		for (String sPropertyName : intFlags) {
			addSkipWriteProperty(sPropertyName);
		}

		for (String sPropertyName : stringFlags) {
			addSkipWriteProperty(sPropertyName);
		}

		for (String sPropertyName : flagMetricProperties) {
			addSkipWriteProperty(sPropertyName);
		}

		for (String sPropertyName : styleStringProperties) {
			addSkipWriteProperty(sPropertyName);
		}

		for (String sPropertyName : styleMetricProperties) {
			addSkipWriteProperty(sPropertyName);
		}

		for (String sPropertyName : styleBooleanProperties) {
			addSkipWriteProperty(sPropertyName);
		}

		for (String sPropertyName : borderProperties) {
			addSkipWriteProperty(sPropertyName);
		}

		for (String sPropertyName : fontProperties) {
			addSkipWriteProperty(sPropertyName);
		}
		addSkipWriteProperty("Image");
		addSkipWriteProperty("border-style");

		// The transported loop already registered "font.changing" as STRING. createProperty
		// replaces that entry with a fresh BOOLEAN descriptor, which drops the transported flag,
		// so the flag is set again and skip-on-write is added after it.
		attribute = createProperty("font.changing", FirePropertyType.BOOLEAN);
		attribute.setTransportedProperty(true);
		addSkipWriteProperty("font.changing");

		// This loop must come after every loop that registers these names, because it dereferences
		// the lookup result directly.
		for (String sPropertyName : rebuildObjectProperties) {
			attribute = getProperty(sPropertyName);
			attribute.setRebuildObjectProperty(true);
		}
	}

	/**
	 * This static check needs no instance and compares against the array, not the map. A null name
	 * returns false.
	 */
	public static boolean isRebuildProperty(String name) {
		if (name != null) {
			for (String sPropertyName : rebuildObjectProperties) {
				if (sPropertyName.equals(name))
					return true;
			}
		}
		return false;
	}

/** Separates a ';'-concatenated script list property value into its entries.
*/
	public static ArrayList<String> getScriptListProperty(String propertyValue) {

		ArrayList<String> returnValue = new ArrayList<String>(0);

		// The trimmed value is assigned inside the condition, so null or blank input returns the
		// empty list. Otherwise a trailing ';' is appended so the loop also emits the last entry.
		// Example: " a;b " becomes "a;b;"; end=1 gives "a", begin=2; end=3 gives "b", begin=4; no
		// ';' follows, so the result is [a, b]. Entries are not trimmed, and "a;;b" yields an
		// empty middle entry.
		if ((propertyValue != null) && ((propertyValue = propertyValue.trim()).length() > 0)) {
			if (!propertyValue.endsWith(";")) propertyValue = propertyValue + ";";

			int begin = 0;

			for (int end = propertyValue.indexOf(";"); end != -1; end = propertyValue.indexOf(";", begin)){
				String val = propertyValue.substring(begin, end);
				returnValue.add(val);
				begin = end + 1;
			}
		}
		return returnValue;
	}

	/**
	 * This is get-or-create: an existing descriptor keeps its type and flags and only gains
	 * skip-on-write, while a new name becomes STRING.
	 */
	private void addSkipWriteProperty(String sPropertyName) {
		FirePropertyDescriptor skipWriteProperty = getProperty(sPropertyName);
		if (skipWriteProperty == null)
			skipWriteProperty = createProperty(sPropertyName, FirePropertyType.STRING);
		skipWriteProperty.setSkipPropertyOnWrite(true);
	}

/** Inserts a new property into registry.
 @param sPropertyName the name of property
 @param type its type-id according to {@link  FirePropertyType}.
*/
	private FirePropertyDescriptor createProperty (String sPropertyName, int type) {
		FirePropertyDescriptor newProp = new FirePropertyDescriptor(sPropertyName, type );
		// HashMap.put replaces any descriptor already stored under this name without copying its
		// flags. Callers that must keep earlier flags look the name up first.
		registry.put (sPropertyName, newProp);
		return newProp;
	}

/** Retrieves a property for the given name.
 @return {@link FirePropertyDescriptor} associated with the property.
*/
	public FirePropertyDescriptor getProperty (String sPropertyName) {
		// Lookup is exact and case-sensitive. HashMap permits a null key, so a null name returns
		// null instead of throwing.
		return registry.get(sPropertyName);
	}

	/**
	 * "text" becomes a STRING language property and later also gains the transported flag for
	 * TP_VALUE.
	 */
	private final static String[] languageProperties = {
		"text",
	};

	/**
	 * Every name here is registered as METRIC. "padding-left" and "padding-right" appear twice,
	 * and the second createProperty replaces the first with an identical METRIC descriptor.
	 */
	private final static String[] floatingPointProperties = {
		"height", "width", "x", "y", "left", "top",
		"margin-left", "margin-top", "margin-right", "margin-bottom",
		"padding-left", "padding-right", "border-width", "letter-spacing", "line-height",
		"grid-width",
		"grid-line-height",
		"padding-top", "padding-bottom", "padding-right", "padding-left",
		"definition.ratio", "definition.line-thickness", "definition.topoffset", "definition.leftoffset", "definition.height",
		"required-height",
		// barcode
		"subfield-OriginX", "subfield-OriginY", "subfield-ExtentWidth", "subfield-ExtentHeight",
	};

	private final static String[] colorProperties = {
		"color",
		"background-color",
		"border-color"
	};

	private final static String[] integerProperties = {
		"minlines",
		"maxlines",

//	int format properties
		"format.precision",
		"format.length",
		"format.leadingzeroes",
		"format.transformation",

		"font.size",

		"export-column",

		"definition.rows", "definition.columns",

		"format.year", "format.month", "format.day", "format.dayofweek", "format.weekofyear", "format.hour",
		"format.minute", "format.second", "format.am",
		"page"
	};

	/**
	 * The four "border-*" side names are typed BOOLEAN here, so later get-or-create loops over
	 * borderProperties and the transported list keep that type.
	 */
	private final static String[] booleanProperties = {
		"split",
		"cut",
		"vgrow", "vshrink", "vshapeshrink", "hgrow", "hshrink",
		"hidden",
		"noexport",

		"wordwrap",
		"frame-left", "frame-right", "grid-left", "grid-right", "grid-top", "grid-bottom", "grid-mid", "framed",

		"archive", "carryover_relevant",
		"format.complex",

		"format.fixedinteger",
		"format.currencybeforenumber",
		"format.supresszero",

		"font.italic",
		"font.bold",
		"font.underline",
		"font.strikeout",

		"split",
		"fixed",
		"relative",
		"export-wordwrap",
		"keyword",
		"multiline",
		"dotted",
		"definition.autosize",
		"definition.checksum",
		"definition.processtilde",
		"definition.truncate",
		"newlabeltype",
		"sum.resetnodata",
		"border-left",
		"border-top",
		"border-right",
		"border-bottom",
		INTERNAL_HAS_HAD_VSHRINK_SET_PROPERTY
	};

	/**
	 * Entries not already typed, such as "name" and the "$$" names, become STRING descriptors
	 * flagged access-exceptional.
	 */
	private final static String[] exceptionalProperties = {
		"name","x","left","y","top","height","width",
		"$$flag","$$format","$$style"
	};

	private final static String[] fontProperties = {"FieldFont"};

	/**
	 * The name must not be null, because equals is called on it. "margin-top" returns true, while
	 * "padding-top" returns false.
	 */
	public static boolean isMarginProperty(String sPropName) {
		for (String sTestName : marginProperties) {
			if (sPropName.equals(sTestName))
				return true;
		}
		return false;
	}

	public static boolean isBorderProperty(String sPropName) {
		for (String sTestName : borderProperties) {
			if (sPropName.equals(sTestName))
				return true;
		}
		return false;
	}

	/**
	 * Index 0 is the shorthand "margin", and indices 1 to 4 are top, right, bottom and left.
	 * getBorderPropertyName follows the same layout.
	 */
	public static String getMarginPropertyName(int i) {
		return marginProperties[i];
	}

	public static String getBorderPropertyName(int i) {
		return borderProperties[i];
	}

	// ----------------------------------------------------
	// For transported properties
	// ----------------------------------------------------
	/** Transported properties with their setter name and parameter type.
	 The order corresponds to transportedPropertiesRealNames.
*/
	public enum TransportedPropertyIds {
		/**
		 * This enum and transportedPropertiesRealNames both hold 55 entries in the same order, so
		 * ordinal i matches array index i. For example, TP_NAME (0) is "name", TP_X (28) is "x"
		 * and TP_SOURCE (54) is "source". Inserting an entry in one without the other shifts every
		 * later id.
		 */
		TP_NAME("setName", String.class),
		TP_COLOR("setColor", Color.class),
		TP_BACKGROUND_COLOR("setBackgroundColor", Color.class),
		TP_BORDER_COLOR("setBorderColor", Color.class),
		TP_BORDER_WIDTH("setBorderWidth", Integer.class),
		TP_VALUE("setMultiLanguageText", String.class),
		TP_VERT_ALIGN("setVerticalAlignment", String.class),
		TP_HORZ_ALIGN("setHorizontalAlignment", String.class),
		TP_LEFT_MARGIN("setLeftMargin", Integer.class),
		TP_RIGHT_MARGIN("setRightMargin", Integer.class),
		TP_TOP_MARGIN("setTopMargin", Integer.class),
		TP_BOTTOM_MARGIN("setBottomMargin", Integer.class),
		TP_HSHRINK("setHorzShrink", Boolean.class),
		TP_HGROW("setHorzGrow", Boolean.class),
		TP_VSHRINK("setVertShrink", Boolean.class),
		TP_VGROW("setVertGrow", Boolean.class),
		TP_FONT_NAME("setFontTypeface", String.class),
		TP_FONT_SIZE("setFontSize", Integer.class),
		TP_FONT_ITALIC("setFontItalic", Boolean.class),
		TP_FONT_BOLD("setFontBold", Boolean.class),
		TP_FONT_STRIKEOUT("setFontStrikeout", Boolean.class),
		TP_FONT_UNDERLINE("setFontUnderline", Boolean.class),
		TP_PICTURE_TYPE("setFormOrDefinitionType", String.class),
		TP_SIZE_MODE("setSizeMode", String.class),
		TP_MINLINES("setMinLines", Integer.class),
		TP_MAXLINES("setMaxLines", Integer.class),
		TP_WIDTH("setWidth", Integer.class),
		TP_HEIGHT("setHeight", Integer.class),
		TP_X("setX", Integer.class),
		TP_Y("setY", Integer.class),
		TP_TYPE("setFieldType", Integer.class),
		TP_ALIGNER("setAligner", String.class),
		TP_WIDTH_ALIGNER("setWidthAligner", String.class),
		TP_WAS_VSHRINK_EVER_SET("setWasVShrinkEverSet", Boolean.class),
		TP_NEW_LABEL_TYPE("setNewLabelType", String.class),
		TP_LEFT_PADDING("setLeftPad", Integer.class),
		TP_RIGHT_PADDING("setRightPad", Integer.class),
		TP_TOP_PADDING("setTopPad", Integer.class),
		TP_BOTTOM_PADDING("setBottomPad", Integer.class),
		TP_CHECK_TYPE("setCheckType", String.class),
		TP_SUB_FIELD_X("setSubfieldOriginX", Integer.class),
		TP_SUB_FIELD_Y("setSubfieldOriginY", Integer.class),
		TP_SUB_FIELD_WIDTH("setSubfieldExtentWidth", Integer.class),
		TP_SUB_FIELD_HEIGHT("setSubfieldExtentHeight", Integer.class),
		TP_NLS_KEY("setNlsKey", String.class),
		TP_PATH("setPath", String.class),

		TP_BORDER_LEFT("setBorderLeft", Boolean.class),
		TP_BORDER_RIGHT("setBorderRight", Boolean.class),
		TP_BORDER_TOP("setBorderTop", Boolean.class),
		TP_BORDER_BOTTOM("setBorderBottom", Boolean.class),

		TP_BORDER_STYLE("setBorderStyle", String.class),

		TP_FIXED("setFixed", Boolean.class),

		TP_FONT_CHANGING("setFontChanging", Boolean.class),

		TP_SECTION_FLOW("setSectionFlow", String.class),

		TP_SOURCE("setSource", String.class);

		/**
		 * Each constant stores a setter name and its parameter class, which getSetter and
		 * getParamType return unchanged. The enum itself does not invoke anything.
		 */
		private String setter;
		private Class paramType;

		public String getSetter() {
			return setter;
		}

		public Class getParamType() {
			return paramType;
		}

		TransportedPropertyIds(String setter, Class paramType) {
			this.setter = setter;
			this.paramType = paramType;
		}
	}

	/**
	 * Positions in this array are the transported ids used by getProperty(int),
	 * getMatchingPropertyForTransportedId and getTransportedPropertyIDForPropertyName. "x" and "y"
	 * are the names stored here, and "left" and "top" map onto them.
	 */
	public String[] transportedPropertiesRealNames = {
		"name",	//TP_NAME

		"color",	    //TP_COLOR
		"background-color", //TP_BACKGROUND_COLOR
		"border-color",     //TP_BORDER_COLOR

		"border-width",	//TP_BORDER_WIDTH
		"text",	    //TP_VALUE

		"vertical-align",   //TP_VERT_ALIGN
		"text-align",	    //TP_HORZ_ALIGN

		"margin-left",	    //TP_LEFT_MARGIN
		"margin-right",	    //TP_RIGHT_MARGIN
		"margin-top",	    //TP_TOP_MARGIN
		"margin-bottom",    //TP_BOTTOM_MARGIN

		"hshrink",	    //TP_HSHRINK
		"hgrow",	    //TP_HGROW
		"vshrink",	    //TP_VSHRINK
		"vgrow",	    //TP_VGROW

		"font.name",	    //TP_FONT_NAME
		"font.size",	    //TP_FONT_SIZE
		"font.italic",	    //TP_FONT_ITALIC
		"font.bold",	    //TP_FONT_BOLD
		"font.strikeout",   //TP_FONT_STRIKEOUT
		"font.underline",   //TP_FONT_UNDERLINE

		"type",	    //TP_PICTURE_TYPE

		"definition.sizemode",  //TP_SIZE_MODE

		"minlines",	    //TP_MINLINES
		"maxlines",	    //TP_MAXLINES
		"width",	    //TP_WIDTH
		"height",	    //TP_HEIGHT
		"x",        //TP_X
		"y",        //TP_Y
		"FieldType",	    //TP_TYPE

		"aligner",	    //TP_ALIGNER
		"widthaligner",	    //TP_WIDTH_ALIGNER
		"internal_VshrinkWasSetSometime",   //TP_WAS_VSHRINK_EVER_SET
		"newlabeltype",	    //TP_NEW_LABEL_TYPE
		"padding-left", "padding-right", "padding-top", "padding-bottom",
		"definition.check-type",	//TP_CHECK_TYPE
		"subfield-OriginX", "subfield-OriginY", "subfield-ExtentWidth", "subfield-ExtentHeight",

		"NlsKey",	//TP_NLS_KEY
		"path",

		"border-left", "border-right", "border-top", "border-bottom", "border-style",
		"fixed",
		"font.changing",
		"flow",    //TP_SECTION_FLOW
		"source"    //TP_SOURCE
	};

	/**
	 * "format", "flags", "flag" and "style" become STRING descriptors, while "left" and "top" stay
	 * METRIC and only gain the skip-on-read flag.
	 */
	public String[] skipOnReadProperties = {
		"format", "flags", "flag", "style", "left", "top"
	};

	public String[] skipOnWriteProperties = {
		"own: export-format",
		"expr",
		"meta",
		"left", "top"
	};

//-----------------------------------------------------
//	FirePropertyDescriptor access
//-----------------------------------------------------

	public String[] complexProperties = {"flag", "format", "style", "meta", "definition"};

/** Returns the FirePropertyDescriptor for a transported property id.
*/
	public FirePropertyDescriptor getMatchingPropertyForTransportedId(int id) {
		// Ids below 0 or at or above the array length (55) return null instead of throwing.
		if (id < transportedPropertiesRealNames.length && id >= 0) {
			String sPropertyName = transportedPropertiesRealNames[id];
			return getProperty(sPropertyName);
		}
		return null;
	}

/** Returns the transported property id for property with given name, or -1.
 "left" and "top" are treated as "x" and "y".
*/
	public int getTransportedPropertyIDForPropertyName(String sRealPropertyName) {

		// The name must not be null. Example: "left" is rewritten to "x", and the linear scan
		// returns 28, matching TP_X. An unknown name scans the whole array and returns -1.
		if(sRealPropertyName.equals("left"))
			sRealPropertyName = "x";
		if(sRealPropertyName.equals("top"))
			sRealPropertyName = "y";

		int i = 0;
		for (String realName : transportedPropertiesRealNames) {
			if (sRealPropertyName.equals(realName))
				return i;
			i++;
		}
		return -1;
	}

/** Locates the FirePropertyDescriptor for a given real property name.
 @param sRealPropertyName the name of the property.
 @return {@link FirePropertyDescriptor} associated with the property.
*/
	public FirePropertyDescriptor getMatchingPropertyForRealName(String sRealPropertyName) {
		// This returns null when no descriptor is registered under the exact name.
		FirePropertyDescriptor property = getProperty(sRealPropertyName);
		if (property != null)
			return property;
		else {
			for (String name : transportedPropertiesRealNames) {
				if (sRealPropertyName.equals(name)) {
					property = getProperty(name);
					return property;
				}
			}
		}
		return null;
	}

	/** Identifies the type of property for given name.
	 Unknown and typeless properties yield {@link FirePropertyType#TYPE}.
	*/
	public int getPropertyType(String sPropertyName) {
		// TYPE and STRING are both 0, so an unknown name, a TYPELESS name such as
		// "internal_MetaClass" and a STRING property all return 0. Only the other codes tell types
		// apart.
		FirePropertyDescriptor property = getProperty(sPropertyName);
		if (property == null) return FirePropertyType.TYPE;
		int iType = property.getDataType();
		if (iType == FirePropertyType.TYPELESS) return FirePropertyType.TYPE;
		return iType;
	}

/** Returns true if given property is metric.
	Helper for simplified access to lookup-table entry
*/
	public boolean isMetricProperty(String sPropName) {
		// Like the boolean, integer, color and font checks below, this answers false for an
		// unknown name, unlike isStringProperty.
		FirePropertyDescriptor property = getProperty(sPropName);
		if (property != null) {
			int iType = property.getDataType();
			return iType == FirePropertyType.METRIC;
		}
		return false;
	}

/** Returns true if given property is a complex property.
*/
	public boolean isComplexProperty(String sPropName) {
		// This checks the fixed complexProperties array, not the map, so "definition" counts as
		// complex even though it is not registered. The name must not be null.
		for (String name : complexProperties) {
			if (sPropName.equals(name))
				return true;
		}
		return false;
	}

/** Returns true if given property is boolean.
	Helper for simplified access to lookup-table entry
*/
	public boolean isBooleanProperty(String sPropName) {
		FirePropertyDescriptor property = getProperty(sPropName);
		if (property != null) {
			int iType = property.getDataType();
			return iType == FirePropertyType.BOOLEAN;
		}
		return false;
	}

	public boolean isIntegerProperty(String sPropName) {
		FirePropertyDescriptor property = getProperty(sPropName);
		if (property != null) {
			int iType = property.getDataType();
			return iType == FirePropertyType.INTEGER;
		}
		return false;
	}

	public boolean isColorProperty(String sPropName) {
		FirePropertyDescriptor property = getProperty(sPropName);
		if (property != null) {
			int iType = property.getDataType();
			return iType == FirePropertyType.COLOR;
		}
		return false;
	}

	public boolean isFontProperty(String sPropName) {
		FirePropertyDescriptor property = getProperty(sPropName);
		if (property != null) {
			int iType = property.getDataType();
			return iType == FirePropertyType.FONT;
		}
		return false;
	}

/** Returns true if given property is string typed or not a registered property.
*/
	public boolean isStringProperty(String sPropName) {
		FirePropertyDescriptor property = getProperty(sPropName);
		if (property != null) {
			int iType = property.getDataType();
			return iType == FirePropertyType.STRING;
		}
		// An unregistered name counts as a string. A registered TYPELESS internal name returns
		// false here, even though getPropertyType reports it as 0.
		return true;
	}

/** Returns if given property requires language binding for localization.
	Helper for simplified access to lookup-table entry
*/
	public boolean isLanguageProperty(String sPropName) {
		FirePropertyDescriptor property = getProperty(sPropName);
		// Only "text" carries the language flag after initializeProperties.
		return property == null ? false : property.isLanguageProperty();
	}

	public boolean isScriptProperty(String sPropName) {
		FirePropertyDescriptor property = getProperty(sPropName);
		return property == null ? false : property.isScriptProperty();
	}

/** Checks if it is a registered internal property.
*/

	public boolean isInternalProperty(String sPropName) {
		FirePropertyDescriptor property = getProperty(sPropName);
		return property == null ? false : property.isInternalProperty();
	}

//-----------------------------------------------------
//	FirePropertyDescriptor helper methods
//-----------------------------------------------------
/** Is transported property.
*/
	public boolean isTransportedProperty(String sPropName) {
		FirePropertyDescriptor property = getProperty(sPropName);
		return property == null ? false : property.isTransportedProperty();
	}

/** Checks if given property is handled as special case.
*/
	public boolean isPropertyAccessExceptional(String sPropertyName) {
		FirePropertyDescriptor property = getProperty(sPropertyName);
		return property == null ? false : property.isPropertyAccessExceptional();
	}

/** Checks whether property can be skipped on output.
*/
	public boolean isSkipPropertyOnWrite(String sPropertyName) {
		FirePropertyDescriptor property = getProperty(sPropertyName);
		return property == null ? false : property.isSkipPropertyOnWrite();
	}

	public boolean isSkipPropertyOnRead(String sPropertyName) {
		FirePropertyDescriptor property = getProperty(sPropertyName);
		return property == null ? false : property.isSkipPropertyOnRead();
	}

	public boolean isRebuildObjectProperty(String sPropertyName) {
		FirePropertyDescriptor descriptor = getProperty(sPropertyName);
		// This reads the descriptor field directly. That field is set only by the last loop of
		// initializeProperties for rebuildObjectProperties names, so for registered names this
		// agrees with the static isRebuildProperty.
		return descriptor != null && descriptor.bRebuildObject;
	}

/** Returns {@link FirePropertyDescriptor} for a transported property id.
*/
	public FirePropertyDescriptor getProperty(int iPropId) {
		// It uses the same bounds and lookup as getMatchingPropertyForTransportedId, so an id
		// outside 0 to 54 returns null.
		if (iPropId < transportedPropertiesRealNames.length && iPropId >= 0) {
			String sTransportName = transportedPropertiesRealNames[iPropId];
			return getProperty(sTransportName);
		}
		return null;
	}
}
