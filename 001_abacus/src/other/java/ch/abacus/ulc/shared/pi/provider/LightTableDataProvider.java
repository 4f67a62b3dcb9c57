package ch.abacus.ulc.shared.pi.provider;

import ch.abacus.ulc.shared.pi.MetadataTransportParsing;
import ch.abacus.ulc.shared.pi.MetadataTransportParsingException;
import ch.abacus.ulc.shared.pi.PropertyTypes;
import ch.abacus.ulc.shared.pi.provider.structure.LightClientComponentDefinition;
import ch.abacus.ulc.shared.pi.provider.structure.LightConstantGroup;
import ch.abacus.ulc.shared.pi.provider.structure.LightConstructorParameterDefinition;
import ch.abacus.ulc.shared.pi.provider.structure.LightMetaClass;
import ch.abacus.ulc.shared.pi.provider.structure.LightPropertyDefinition;
import ch.abacus.ulc.shared.pi.provider.structure.LightPropertyGroup;
import ch.abacus.ulc.shared.pi.provider.structure.LightPropertyImpact;
import ch.abacus.ulc.shared.pi.provider.structure.LightTableMetaData;

/**
 * This class parses the meta-data for a table and exposes the various structures
 * through LightTableMetaData.
 */
public class LightTableDataProvider extends GenericTableDataProvider {
	// used to parse the various data for construction
	MetadataTransportParsing parserConstants;
	MetadataTransportParsing parserClasses;
	MetadataTransportParsing parserGroups;
	MetadataTransportParsing parserEditors;
	MetadataTransportParsing parserRenderers;
	private boolean bBatchMode = false;
	private boolean busy = false;
	
	/*
	 * Default constructor
	 */
	public LightTableDataProvider() {	
	}
	
	/*
	 * Construct a provider which loads its class and group information from the passed strings
	 */
	public LightTableDataProvider(LightTableDataProvider externalProvider, String sClassInfo, String sGroupInfo) {
		setExternalProvider(externalProvider);
		
		// Only class and group information is loaded on this path, so renderers, editors and
		// constants stay empty.
		partialLoad(sClassInfo, sGroupInfo);
	}
	
	/*
	 * Construct from the various meta-data parsers
	 */
	public LightTableDataProvider(	MetadataTransportParsing parserConstants,
									MetadataTransportParsing parserClasses,
									MetadataTransportParsing parserGroups,
									MetadataTransportParsing parserRenderers,
									MetadataTransportParsing parserEditors,
									boolean cloneable) {
		// store the parsers which parse the various pieces of data
		this.parserConstants = parserConstants;
		this.parserClasses = parserClasses;
		this.parserGroups = parserGroups;
		this.parserRenderers = parserRenderers;
		this.parserEditors = parserEditors;
		
		// create the meta-data container
		tableMetaData = new LightTableMetaData(this);
		
		// do the actual parsing
		load();
		
		setCloneable(cloneable);
		// A non-cloneable provider drops its parsers once loading is done. After that, load
		// cannot run on it, and specializeClone returns this instance.
		if (!cloneable) {
			// The parsers are only kept for cloning
			this.parserClasses = null;
			this.parserConstants = null;
			this.parserEditors = null;
			this.parserGroups = null;
			this.parserRenderers = null;
		}
	}
	
	/*
	 * Actually do the parsing
	 */
	@Override
	public void load() {
		// Needs all five parsers. A failure while parsing groups or classes is only printed, so
		// the other sections still load.
		loadRenderers();
		loadEditors();
		try {
			loadPropertyGroups(parserGroups, null);
		} catch (MetadataTransportParsingException e) {
			e.printStackTrace();
		}
		loadConstants();
		try {		
			loadClasses();
		} catch (MetadataTransportParsingException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public GenericTableDataProvider specializeClone() {
		if (isCloneable()){
			// The clone gets the same parser instances by reference. No meta-data is created or
			// loaded for it here.
			LightTableDataProvider retVal = new LightTableDataProvider();
			retVal.parserConstants = parserConstants;
			retVal.parserClasses = parserClasses;
			retVal.parserGroups = parserGroups;
			retVal.parserRenderers = parserRenderers;
			retVal.parserEditors = parserEditors;
			return retVal;
		} 
		else {
			// The parsers are only kept for cloning
			parserConstants = null;
			parserClasses = null;
			parserGroups = null;
			parserRenderers = null;
			parserEditors = null;	
			
			return this;
		}
	}
	
	
	/**
	 * Parse editor definitions
	 */
	private void loadEditors() {
		// parse table information
		parserEditors.getNextToken();   // unused					
		// load editor metadata
		String sToken = parserEditors.getNextToken();		
		// Each entry is a method name, a skipped token, a boolean token, a skipped token, then
		// parameters up to ā. The list ends at Ć.
		while (!isThisToken(sToken, '\u0107')) {				
			String sMethodName = sToken;
			parserEditors.getNextToken();
			sToken = parserEditors.getNextToken();
			String sConstructorType = sToken;
			// Boolean.valueOf is true only for "true" in any letter case; every other token gives
			// false.
			Boolean bUseConstantList = Boolean.valueOf(sConstructorType);				
			parserEditors.getNextToken();	
			
			sToken = parserEditors.getNextToken();
			LightClientComponentDefinition clientComponent = addEditor(sMethodName, bUseConstantList);
			
			while (!isThisToken(sToken, '\u0101')) {
				String sType = parserEditors.getNextToken();
				// A non-numeric type throws NumberFormatException, which nothing in load catches.
				int iType = Integer.parseInt(sType);
				parserEditors.getNextToken();
				String sValue = parserEditors.getNextToken();
				parserEditors.getNextToken();
				LightConstructorParameterDefinition parameter = new LightConstructorParameterDefinition(iType, sType, sValue);
				clientComponent.addParameter(parameter);
				sToken = parserEditors.getNextToken();
			}
			sToken = parserEditors.getNextToken();
		}
	}
	
	/**
	 * Add editor definition
	 * @param sMethodName						method name
	 * @param bUseConstantList					use constant
	 * @return
	 */
	private LightClientComponentDefinition addEditor(String sMethodName, boolean bUseConstantList)
	{
		return tableMetaData.addEditorMethod(sMethodName, bUseConstantList);
	}
	
	/**
	 * Parse renderer definitions
	 */
	private void loadRenderers() {
		// parse table information
		parserRenderers.getNextToken();   // unused					
		// load renderer metadata
		String sToken = parserRenderers.getNextToken();
		while (!isThisToken(sToken, '\u0107')) {		
			String sMethodName = sToken;
			parserRenderers.getNextToken();
			sToken = parserRenderers.getNextToken();
			String sConstructorType = sToken;
			Boolean bUseConstantList = Boolean.valueOf(sConstructorType);	
			parserRenderers.getNextToken();	
			
			// loop through parameters
			sToken = parserRenderers.getNextToken();
			LightClientComponentDefinition clientComponent = addRenderer(sMethodName, bUseConstantList);
			while (!isThisToken(sToken, '\u0101')) {
				// read parameter type and value
				String sType = parserRenderers.getNextToken();
				// Same as for editors: a non-numeric parameter type aborts the whole load.
				int iType = Integer.parseInt(sType);
				parserRenderers.getNextToken();
				String sValue = parserRenderers.getNextToken();
				parserRenderers.getNextToken();
				
				// create a parameter to add to renderer
				LightConstructorParameterDefinition parameter = new LightConstructorParameterDefinition(iType, sType, sValue);
				clientComponent.addParameter(parameter);
				sToken = parserRenderers.getNextToken();
			}						
			sToken = parserRenderers.getNextToken();
		}
	}
	
	/**
	 * Add a renderer into the table
	 * @param sMethodName						method name
	 * @param bUseConstantList					if true, the constant part list is used to construct the renderer
	 * @return
	 */
	private LightClientComponentDefinition addRenderer(String sMethodName, boolean bUseConstantList)
	{
		return tableMetaData.addRendererMethod(sMethodName, bUseConstantList);
	}
		
	/**
	 * Parse the property groups in the table
	 * @param parser							the parser to be used to parse the property groups
	 * @param parent							parent property group
	 * @throws MetadataTransportParsingException 
	 */
	private void loadPropertyGroups(MetadataTransportParsing parser, LightPropertyGroup parent) throws MetadataTransportParsingException
	{
		// nothing to parse if the buffer is empty
		if (parser.getBuffer().length() > 0){
			// This is set whenever the group buffer is non-empty, even if the header token is
			// wrong and nothing is parsed.
			bDefineGroupsSeparately = true;
			String sToken = parser.getNextToken();
			
			if (!isThisToken(sToken, '\u0106')) {
				// Fatal error parsing table
				logWarningMessage(getClass(), " ERROR Parsing property groups! "); 							
			}
			else {							
				// newGroup stays null until a field 2 creates a group. Fields 1, 5, 7 and 14 seen
				// before that are dropped; later ones apply to the most recent group.
				LightPropertyGroup newGroup = null;				
				String sHint = null;
				boolean bDone = false;
				while (!bDone) {
					String sField = parser.getNextField();
					switch (parser.getLastField()) {
					case 1:
						{
							String id = sField;
							if (newGroup != null)
								newGroup.setId(Integer.parseInt(id));
							break;
						}					
					case 2:
						{
							String sGroupName = sField;
							if (parent == null)
								newGroup = tableMetaData.addPropertyGroup(sGroupName);
							else
								newGroup = parent.addPropertyGroup(sGroupName);
							break;
						}
					case 5:
						{
							String helperClass = sField;
							if (newGroup != null)
								newGroup.setHelperClass(helperClass.equals("null") ? null : helperClass);
							break;
						}
					case 7:
						{
							sHint = sField;
							sHint = sHint.equals("null") ? null : sHint;
							if (newGroup != null)
								newGroup.setHint(sHint);
							break;
						}
					case 14:
						{
							String icon = sField;
							if (newGroup != null)
								newGroup.setIcon(Integer.valueOf(icon));
							break;
						}
					case 26:
						{
							// Field 26 recurses with the current group as parent, so nested groups
							// consume the same parser up to their own end marker.
							loadPropertyGroups(parser, newGroup);
							break;
						}
					default:
					}
						
					// Advance parser past various separators
					sToken = parser.lookAhead();
					// A ā between entries is skipped. The loop ends only when the next token is Ć,
					// which line 293 then consumes.
					if (isThisToken(sToken, '\u0101')){
						parser.getNextToken();
						sToken = parser.lookAhead();
					}
					if (isThisToken(sToken, '\u0107')) {
						bDone = true;
					}						
				}
				parser.getNextToken();
			}			
		}
	}
		
	/**
	 * Parse all class information in the table
	 * 
	 * @throws MetadataTransportParsingException 
	 */
	private void loadClasses() throws MetadataTransportParsingException
	{		
		// The first three characters are a header, and the buffer must hold at least three of them
		// or substring throws. A leading '$' switches the table to name-only mode, and parsing
		// resumes at position 3.
		String sUseNamesOrIds = parserClasses.getBuffer().substring(0, 3);
		parserClasses.setBufferPosition(3);
		if (sUseNamesOrIds.startsWith("$"))
			setNameOnly(true);
		else
			setNameOnly(false);
		// Load all the classes
		boolean bClassSeparatorFound = getClassSeparator();
		while (bClassSeparatorFound) {
			LightMetaClass newClass = parseClass();
			tableMetaData.addClass(newClass);
			bClassSeparatorFound = getClassSeparator();
		}
	}
	
	/**
	 * Checks if separator is ā
	 * @return
	 */
	private boolean getClassSeparator()
	{		
		// A null token means the buffer is exhausted, which ends the class loop.
		String sToken = parserClasses.getNextToken();	// ā
		if (sToken == null)
			return false;
		return isThisToken(sToken, '\u0101');
	}
	
	/**
	 * Checks if separator is ā
	 * @return
	 */
	private boolean getConstantGroupSeparator()
	{
		String sToken = parserConstants.getNextToken();	// ā
		if (sToken == null)
			return false;
		return isThisToken(sToken, '\u0101');
	}
	
	/**
	 * Checks if separator is ā
	 * @return
	 */
	private boolean getPropertyGroupSeparator()
	{
		String sToken = parserGroups.getNextToken();	// ā
		if (sToken == null)
			return false;
		return isThisToken(sToken, '\u0101');
	}
	
	/**
	 * Checks if separator is Ă
	 * This method advances the parser past the next token
	 * @return
	 */
	private boolean getFieldSeparator()
	{		
		// The token is consumed even when it is not Ă, so the token that ends the relation loop is
		// gone afterwards.
		String sToken = parserConstants.getNextToken();  // Ă
		return isThisToken(sToken, '\u0102');  
	}
	
	/**
	 * Checks if separator is Ą
	 * This method advances the parser past the next token
	 * @return
	 */
	private boolean getEndPropertySeparator()
	{		
		String sToken = parserConstants.getNextToken(); // Ą
		return isThisToken(sToken, '\u0104'); 
	}	
	
	/**
	 * Parse a single class into an internal cache 
	 * @return
	 * @throws MetadataTransportParsingException 
	 */	
	public LightMetaClass parseClassFromString(String sClassDefn) throws MetadataTransportParsingException
	{
		// reuse the class parser for the passed data
		if (parserClasses == null)
			parserClasses = new MetadataTransportParsing(sClassDefn);
		else
			parserClasses.setBuffer(sClassDefn);
		parserClasses.setBufferPosition(0);
		
		return parseClass();
	}
	
	/**
	 * Parse a single class into an internal cache 
	 * @return
	 * @throws MetadataTransportParsingException 
	 */
	private LightMetaClass parseClass() throws MetadataTransportParsingException
	{
		// create the class definition		
		LightMetaClass fieldClass = new LightMetaClass(tableMetaData.getClassStructure());
		int iBufferPosition = parserClasses.getBufferPosition();
		String sToken = parserClasses.getNextToken();		// class separator		
		// A class ends at a null or empty token or at the next ā, and that ā is consumed here.
		while (sToken != null && sToken.length() > 0 && !isThisToken(sToken, '\u0101')){
			if (isThisToken(sToken, '\u0102')) {	
				// The position saved before the Ă token is restored, so getNextField starts at the
				// separator and can report the field number through getLastField.
				parserClasses.setBufferPosition(iBufferPosition);
				parseClassFields(fieldClass);
			}
			iBufferPosition = parserClasses.getBufferPosition();
			sToken = parserClasses.getNextToken();
		}
		
		return fieldClass;
	}
	
	/**
	 * Parse a field of a class
	 * @param fieldClass						the class to be filled with fields
	 */
	private void parseClassFields(LightMetaClass fieldClass) throws MetadataTransportParsingException
	{
		String sField = parserClasses.getNextField();
		int iLastField = parserClasses.getLastField();
		switch (iLastField) 
		{
		case 29:  
			parseClassProperties(fieldClass);
			break;
		case 27:
			fieldClass.setName(sField);
			break;
		case 28:
			fieldClass.setFullName(sField);
			break;		
		case 52:
			parseSubclasses(fieldClass);
			break;
		default:
			break;
		}
	}	
			
	/**
	 * Parse the properties of a class and add them to the class
	 * @param fieldClass						class that has the field entries
	 */
	private void parseClassProperties(LightMetaClass fieldClass) throws MetadataTransportParsingException
	{
		String sToken = parserClasses.getNextToken();
		if (isThisToken(sToken, '\u0103'))
		{
			int iSavedBufferPos = 0; 
			
			// loop through entire array
			while (isThisToken(sToken, '\u0103'))
			{
				iSavedBufferPos = parserClasses.getBufferPosition();
				LightPropertyDefinition entry = parsePropertyFields(fieldClass);
				if (entry == null)
					parserClasses.setBufferPosition(iSavedBufferPos);
				else
					fieldClass.addField(entry);
				iSavedBufferPos = parserClasses.getBufferPosition();
				sToken = parserClasses.getNextToken();
			}
			
			// The loop only ends on a token other than Ă. This therefore always restores the
			// position saved before that token, leaving it unread for the caller.
			if (!isThisToken(sToken, '\u0103'))
				parserClasses.setBufferPosition(iSavedBufferPos);
		}
	}
	
	
	/**
	 * Parses subproperties contained by the property defined in 'fieldEntry'
	 * @param fieldEntry
	 * @return
	 */
	private void parseSubproperties(LightMetaClass fieldClass, LightPropertyDefinition fieldEntry) throws MetadataTransportParsingException
	{
		// parse subproperty structure
		String sToken = parserClasses.getNextToken();
		if (isThisToken(sToken, '\u0103')){
			while (!isThisToken(sToken, '\u0105')){
				int iSavedBufferPos = parserClasses.getBufferPosition();
				LightPropertyDefinition entry = parsePropertyFields(fieldClass);
				if (entry == null)
					parserClasses.setBufferPosition(iSavedBufferPos);
				else {
					fieldEntry.addSubproperty(entry);
					fieldClass.registerSubfield(entry);
				}
				sToken = parserClasses.getNextToken();
			}
		}
	}	
	
	/**
	 * Parse all property fields inside an entry
	 * @param fieldClass
	 * @return
	 */
	private LightPropertyDefinition parsePropertyFields(LightMetaClass fieldClass) throws MetadataTransportParsingException
	{
		LightPropertyDefinition entry = new LightPropertyDefinition();
		int iBufferPosition = parserClasses.getBufferPosition();
		String sToken = parserClasses.getNextToken();		// property separator	
		while (sToken != null && sToken.length() > 0 && !isThisToken(sToken, '\u0103')){
			if (isThisToken(sToken, '\u0102')) {	
				parserClasses.setBufferPosition(iBufferPosition);
				String sField = parserClasses.getNextField();
				parseField(fieldClass, entry, sField);
			}
			iBufferPosition = parserClasses.getBufferPosition();
			sToken = parserClasses.getNextToken();
		}
		return entry;
	}
	
	/*
	 * Parse a property, including the subproperties (field 26)
	 */
	private void parseField(LightMetaClass fieldClass, LightPropertyDefinition fieldEntry, String sField) throws MetadataTransportParsingException
	{		
		int iLastField = parserClasses.getLastField();
		switch (iLastField) 
		{		
		case 1:
			fieldEntry.setId(Integer.valueOf(sField));
			break;
		case 2:
			fieldEntry.setName(sField);
			break;
		case 3:
			fieldEntry.setType(PropertyTypes.makePropertyTypes(Integer.valueOf(sField).intValue()));
			break;
		case 4:
			fieldEntry.setDefaultValue(sField);
			break;
		case 5:
			fieldEntry.setHelperClass(sField);
			break;
		case 6:
			fieldEntry.setConstantIncludesName(sField);
			break;
		case 7:
			fieldEntry.setHint(sField);
			break;
		case 8:
			fieldEntry.setData(sField);
			break;
		case 9:
			fieldEntry.setClassName(sField);
			break;
		case 10:	
			// style bit field
			int iValue = Integer.valueOf(sField);			
			// Style bits: 1 visible, 2 readonly, 4 single selection, 8 skip sort, 0x10 sort
			// constants, 0x20 editable list. Only visible and sort constants are also reset to
			// false; the other bits can only turn their flag on. For example, 17 (0x11) sets
			// visible and sort constants and clears nothing else.
			if ((iValue & 1) != 0)
				fieldEntry.setVisible(true);
			else
				fieldEntry.setVisible(false);
			if ((iValue & 2) != 0)
				fieldEntry.setReadonly(true);
			if ((iValue & 4) != 0)
				fieldEntry.setSingleSelection(true);
			if ((iValue & 8) != 0)
				fieldEntry.setSkipSort(true);
			if ((iValue & 0x10) != 0)
				fieldEntry.setSortConstants(true);
			else
				fieldEntry.setSortConstants(false);
			if ((iValue & 0x20) != 0)
				fieldEntry.setEditableList(true);
			break;
		case 11:
			fieldEntry.setCustomRenderingClass(sField);
			break;
	    case 12:
	    	fieldEntry.setCustomEditorClass(sField);
			break;
	    case 13:
	    {
		    int iAssignedGroup = Integer.valueOf(sField);
		    fieldEntry.setAssignedGroup(iAssignedGroup);
		    break;
	    }
	    case 26:  
	    {
			parseSubproperties(fieldClass, fieldEntry);
			break;
	    }
	    case 15:
	    	Integer field = Integer.valueOf(sField);
	    	// The number is used as an ordinal into LightPropertyImpact.values(), so a value
	    	// outside that range throws ArrayIndexOutOfBoundsException.
	    	fieldEntry.setImpact(LightPropertyImpact.values()[field.intValue()]);
	    	break;
	    case 16:
	    	field = Integer.valueOf(sField);
	    	fieldEntry.setMinValueSet(field.intValue() == '1');
	    	break;
	    case 17:
	    	// A minimum is only stored if field 16 came earlier in the same property and set the
	    	// flag. An unparsable number falls back to negative infinity rather than failing.
	    	if (fieldEntry.isMinValueSet()){
	    		Double d = Double.NEGATIVE_INFINITY;
	    		try {
	    			d = Double.valueOf(sField);
	    		} catch (NumberFormatException e) {
	    			
	    		}
	    		// The default stays negative infinity when the text is not a number.
	    		fieldEntry.setMinValue(d);
	    	}
	    	break;
	    case 18:
	    	field = Integer.valueOf(sField);
	    	fieldEntry.setMaxValueSet(field.intValue() == '1');
	    	break;
	    case 19:
	    	// Same rule as the minimum: field 18 must come first, and an unparsable number becomes
	    	// positive infinity.
	    	if (fieldEntry.isMaxValueSet()){
	    		Double d = Double.POSITIVE_INFINITY;
	    		try {
	    			d = Double.valueOf(sField);
	    		} catch (NumberFormatException e) {
	    			
	    		}
	    		fieldEntry.setMaxValue(d);
	    	}
	    	break;
	    default:
	    	break;
		} 
	}

	/**
	 * Finds subclasses of a class
	 * @param fieldClass
	 * @return
	 */
	private void parseSubclasses(LightMetaClass fieldClass) throws MetadataTransportParsingException
	{
		// The token right after field 52 is discarded, and the subclass list must then start with
		// ā.
		String sToken = parserClasses.getNextToken();
		boolean bClassSeparatorFound = getClassSeparator();	// ā
		// loop through subclasses until all are found
		while (bClassSeparatorFound) {
			int iBufferPos = parserClasses.getBufferPosition();
			// A look-ahead checks for the end-of-list token Ć; if it is anything else, the
			// position is restored so parseClass sees it.
			sToken = parserClasses.getNextToken();
			if (isThisToken(sToken, '\u0107'))			// end of list
				break;
			else
				parserClasses.setBufferPosition(iBufferPos);
			LightMetaClass newClass = parseClass();
			// filter out any duplicates
			if (fieldClass.getSubclass(newClass.getName()) == null)
				fieldClass.addSubclass(newClass);
			bClassSeparatorFound = getClassSeparator();	// ā
		}		
	}
	
	/**
	 * Load all constants for the table
	 */
	private void loadConstants()
	{		
		// Load all the constant groups
		boolean bGroupSeparatorFound = getConstantGroupSeparator();
		while (bGroupSeparatorFound) {
			parseConstantGroup();
			bGroupSeparatorFound = getConstantGroupSeparator();
		}
	}
	
	/**
	 * Load a constant group
	 */
	private LightConstantGroup parseConstantGroup()
	{
		// get constant group name
		String sConstantGroupName = parserConstants.getNextToken();
		// Any group already held under this name is removed first, so parsing the same group again
		// replaces it.
		tableMetaData.removeConstantGroup(sConstantGroupName);
		LightConstantGroup group = tableMetaData.addConstantGroup(sConstantGroupName);
		try {
			String isJustTranslation = parserConstants.getNextField();
			// Only the field text "48" marks the group as not just translations; any other value
			// marks it as translations. If reading the field fails, the flag is left untouched and
			// parsing continues.
			if(isJustTranslation.equals("48")){
				group.setJustTranslations(false);
			}else{
				group.setJustTranslations(true);
			}
		} catch (MetadataTransportParsingException e) {
			e.printStackTrace();
		}
		// loop through each relationship defined by Ă
		boolean bRelationshipFound = getFieldSeparator();
		while (bRelationshipFound) {			
			parseRelation(group);
			// check if more relationships exist based on the existence of Ă
			bRelationshipFound = getFieldSeparator();
		}	// end while
		return group;
	}
	
	/**
	 * Parse relation definition
	 * @param group							constant group
	 */
	private void parseRelation(LightConstantGroup group)
	{
		// get the key and value
		String sKey = parserConstants.getNextToken();
		// A Ă in the key position means no key, and the empty string is used. Otherwise the token
		// after the key is skipped.
		if (isThisToken(sKey, '\u0103')) {
			sKey = ""; // No key defined
		} else {
			parserConstants.getNextToken();
		}
		String sValue = "";
		
		String sNextToken = parserConstants.getNextToken();
		// The value is optional: if Ą comes straight away, the value is empty.
		if (!isThisToken(sNextToken, '\u0104')) {
			sValue = sNextToken;
			sNextToken = parserConstants.getNextToken();
		} else {
			sValue = "";
		}			

		// The constant is added even when the terminator check below fails; in that case only a
		// warning is logged.
		group.addConstant(sKey, sValue);
		
		// the entry must end with the end of entry marker
		if (!isThisToken(sNextToken, '\u0104')) { 
			logWarningMessage(getClass(), "table error reading constant lists");
		}
	}
	
	/**
	 * Parse a single constant group from a string
	 * @param sConstants						constants
	 * @return
	 */
	public LightConstantGroup parseConstantGroupFromString(String sConstants)
	{
		// Check for Constants not transmitted from server
		if (parserConstants == null)
			parserConstants = new MetadataTransportParsing(sConstants);
		else
			parserConstants.setBuffer(sConstants);
		// set buffer position to beginning of string
		parserConstants.setBufferPosition(0);
		
		// The string must start with the group separator, which is skipped here.
		parserConstants.getNextToken(); 		// skip the leading group separator
		return parseConstantGroup();
	}
	
	/**
	 * Given a string representing a property, parse info about it into the passed field 
	 * class structure. 
	 */
	public LightPropertyDefinition parsePropertyFromString(LightMetaClass matchClass, String sProperty) throws MetadataTransportParsingException
	{
		// Check for Property not transmitted from server
		if (parserClasses == null)
			parserClasses = new MetadataTransportParsing(sProperty);
		else
			parserClasses.setBuffer(sProperty);
		// Parsing starts at position 1, so the first character of the string is skipped.
		parserClasses.setBufferPosition(1);
		
		// do the actual parsing and return the definition
		LightPropertyDefinition defn = parsePropertyFields(matchClass);
		matchClass.removeField(defn);
		matchClass.addField(defn);
		
		return defn;
	}
		
	/**
	 * Remove a constant group from the table
	 * @param sConstantGroupName			constantGroup to be removed
	 */
	public void removeConstantGroup(String sConstantGroupName)
	{
		tableMetaData.removeConstantGroup(sConstantGroupName);	
	}
	
	/**
	 * Get the specified constant group
	 * @param sGroupName					get table group
	 * @return
	 */
	public LightConstantGroup getConstantGroup(String sGroupName)
	{
		return tableMetaData.getConstantGroup(sGroupName);
	}
	
	/**
	 * Sets the batch mode flag.
	 */
	public void setBatchMode(boolean bBatchMode)
	{
		this.bBatchMode = bBatchMode;
	}

	public boolean isBatchMode() {
		return bBatchMode;
	}

	public void partialLoad(String sClassInfo, String sGroupInfo) {
		// Both class and group parsers are replaced with fresh ones over the passed strings.
		// Groups are parsed before classes.
		parserClasses = new MetadataTransportParsing(sClassInfo);
		parserGroups = new MetadataTransportParsing(sGroupInfo);
		try {
			loadPropertyGroups(parserGroups, null);
			loadClasses();
		} catch (MetadataTransportParsingException e) {
			e.printStackTrace();
		}	
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public boolean isBusy() {
		return busy;
	}

	/**
	 * Wrapper method to replace a PropertyGroup with a new PropertyGroup. 
	 * 
     * @param propertyGroup The PropertyGroup to be replaced.
     * @param editedGroup The new PropertyGroup to replace the original.
     */
	public void replacePropertyGroup(LightPropertyGroup propertyGroup, LightPropertyGroup editedGroup) {
		getTableMetadata().replacePropertyGroup(propertyGroup, editedGroup);
	}


}
