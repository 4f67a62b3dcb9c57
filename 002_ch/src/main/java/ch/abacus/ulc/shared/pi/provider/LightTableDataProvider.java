/*
 * Turns five token streams (renderers, editors, property groups, constants and classes), each read
 * through its own MetadataTransportParsing cursor, into entries of a LightTableMetaData. load()
 * drains the streams in a fixed order, and each loader walks only its own parser. The recursive
 * class and property parsers share the parserClasses cursor, saving and restoring its position so
 * that getNextField can re-read a field separator they have peeked at. The public *FromString
 * methods reuse a kept parser, or build a new one, to parse single definitions after loading.
 */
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

public class LightTableDataProvider extends GenericTableDataProvider {

	/**
	 * Each parser is a stateful read position over one stream. Every loader consumes its own
	 * parser, and the non-cloneable constructor sets all five to null once loading is done.
	 */
	MetadataTransportParsing parserConstants;

	MetadataTransportParsing parserClasses;

	MetadataTransportParsing parserGroups;

	MetadataTransportParsing parserEditors;

	MetadataTransportParsing parserRenderers;

	/**
	 * Only stored and returned by setBatchMode and isBatchMode; nothing else in this class reads
	 * it.
	 */
	private boolean bBatchMode = false;

	/**
	 * Like bBatchMode, only stored and returned here.
	 */
	private boolean busy = false;

	/**
	 * Creates neither parsers nor tableMetaData here; specializeClone fills in the parser
	 * references afterwards.
	 */
	public LightTableDataProvider() {
	}

	/**
	 * This constructor will complete missing information of groups and classes
	 * in the basic info provider.
	 */

	public LightTableDataProvider(final LightTableDataProvider externalProvider, 
			final String sClassInfo, final String sGroupInfo) {
		setExternalProvider(externalProvider);
		// Parses only property groups and classes; constants, renderers and editors are not read
		// by this constructor, which also does not create tableMetaData itself.
		partialLoad(sClassInfo, sGroupInfo);
	}



	public LightTableDataProvider(final MetadataTransportParsing parserConstants, 
			final MetadataTransportParsing parserClasses,
			final MetadataTransportParsing parserGroups, 
			final MetadataTransportParsing parserRenderers, 
			final MetadataTransportParsing parserEditors,
			final boolean cloneable) {
		this.parserConstants = parserConstants;
		this.parserClasses = parserClasses;
		this.parserGroups = parserGroups;
		this.parserRenderers = parserRenderers;
		this.parserEditors = parserEditors;
		// Must exist before load(), because every loader adds its results to tableMetaData.
		tableMetaData = new LightTableMetaData(this);
		load();
		setCloneable(cloneable);
		// Without cloning the parsers are dropped once load() has run, so specializeClone has
		// nothing to share. parseClassFromString, parseConstantGroupFromString and
		// parsePropertyFromString build a new parser when their field is null.
		if (!cloneable) {
			this.parserClasses = null;
			this.parserConstants = null;
			this.parserEditors = null;
			this.parserGroups = null;
			this.parserRenderers = null;
		}
	}



	/**
	 * The group and class steps catch MetadataTransportParsingException and only print it, so a
	 * broken group stream still lets constants and classes load. loadConstants handles its own
	 * exception, while loadRenderers and loadEditors catch nothing.
	 */
	@Override
	public void load() {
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
		// The clone receives the same parser objects rather than new ones, so both providers move
		// one shared read position.
		if (isCloneable()) {
			LightTableDataProvider retVal = new LightTableDataProvider();
			retVal.parserConstants = parserConstants;
			retVal.parserClasses = parserClasses;
			retVal.parserGroups = parserGroups;
			retVal.parserRenderers = parserRenderers;
			retVal.parserEditors = parserEditors;

			return retVal;
		} else {
			// A non-cloneable provider drops its parsers and returns itself instead of a new
			// instance.
			parserConstants = null;
			parserClasses = null;
			parserGroups = null;
			parserRenderers = null;
			parserEditors = null;

		}
		return this;
	}



	/**
	 * After one opening token, each editor is laid out as name, separator, boolean flag, separator
	 * and a fourth token. That token is consumed: a class separator means no parameters; anything
	 * else starts a parameter read as type, separator, value, separator.
	 */
	private void loadEditors() {
		String sToken;
		String sMethodName;

		// need to read the opening token of the editors list
		parserEditors.getNextToken();

		sToken = parserEditors.getNextToken();

		while (!isThisToken(sToken, MetadataTransportParsing.CODED_END_NESTED_CLASSES)) {
			sMethodName = sToken;
			parserEditors.getNextToken();

			sToken = parserEditors.getNextToken();
			String sConstructorType = sToken;
			// Boolean.valueOf yields true only for "true", ignoring case, so any other text gives
			// a list-free editor.
			Boolean bUseConstantList = Boolean.valueOf(sConstructorType);

			parserEditors.getNextToken();
			sToken = parserEditors.getNextToken(); // peek at the next token
			// whether there are any
			// parameters or not

			LightClientComponentDefinition clientComponent = addEditor(
					sMethodName, bUseConstantList.booleanValue());

			while (!isThisToken(sToken, MetadataTransportParsing.CODED_CLASS_SEPARATOR)) {

				String sType = parserEditors.getNextToken();
				// A non-numeric type token throws NumberFormatException, which neither this method
				// nor load() catches.
				int iType = Integer.parseInt(sType);
				parserEditors.getNextToken();

				sToken = parserEditors.getNextToken();
				String sValue = sToken;

				parserEditors.getNextToken();

				LightConstructorParameterDefinition parameter = new LightConstructorParameterDefinition(
						iType, sType, sValue);
				clientComponent.addParameter(parameter);
				sToken = parserEditors.getNextToken();
			}

			// Reads the next editor name, or the end-of-list token that ends the outer loop.
			sToken = parserEditors.getNextToken();
		}
	}



	private LightClientComponentDefinition addEditor(String sMethodName,
			boolean bUseConstantList) {
		return tableMetaData.addEditorMethod(
				sMethodName, bUseConstantList);
	}



	/**
	 * Uses the same token layout as loadEditors, but registers each entry as a renderer through
	 * addRenderer.
	 */
	private void loadRenderers() {
		String sToken;

		parserRenderers.getNextToken();

		sToken = parserRenderers.getNextToken();
		while (!isThisToken(sToken, MetadataTransportParsing.CODED_END_NESTED_CLASSES)) {
			String sMethodName = sToken;
			parserRenderers.getNextToken();
			sToken = parserRenderers.getNextToken();
			String sConstructorType = sToken;
			Boolean bUseConstantList = Boolean.valueOf(sConstructorType);
			parserRenderers.getNextToken();
			sToken = parserRenderers.getNextToken();

			// Created before its parameters are read, so the loop below appends to an entry that
			// is already registered.
			LightClientComponentDefinition clientComponent = addRenderer(
					sMethodName, bUseConstantList.booleanValue());

			while (!isThisToken(sToken, MetadataTransportParsing.CODED_CLASS_SEPARATOR)) {
				String sType = parserRenderers.getNextToken();
				int iType = Integer.parseInt(sType);
				parserRenderers.getNextToken();

				sToken = parserRenderers.getNextToken();
				String sValue = sToken;
				parserRenderers.getNextToken();

				LightConstructorParameterDefinition parameter = new LightConstructorParameterDefinition(
						iType, sType, sValue);
				clientComponent.addParameter(parameter);
				sToken = parserRenderers.getNextToken();
			}

			sToken = parserRenderers.getNextToken();
		}
	}



	private LightClientComponentDefinition addRenderer(String sMethodName,
			boolean bUseConstantList) {
		return tableMetaData.addRendererMethod(
				sMethodName, bUseConstantList);
	}



	/**
	 * An empty buffer leaves everything unchanged, including bDefineGroupsSeparately. Otherwise a
	 * begin-nested token must come first, or the method logs a warning and returns having consumed
	 * that token.
	 */
	private void loadPropertyGroups(final MetadataTransportParsing parser,
			LightPropertyGroup parent) throws MetadataTransportParsingException {
		// in case a group definition was given load it (test read tag name)!
		if (parser.getBuffer().length() > 0) {
			bDefineGroupsSeparately = true;

			String sToken = parser.getNextToken();
			if (!isThisToken(sToken, MetadataTransportParsing.CODED_BEGIN_NESTED_CLASSES)) {
				logWarningMessage(this.getClass(), " ERROR Parsing property groups! ");
				return;
			}
			
			LightPropertyGroup newGroup = null;
			String sField = null;
			boolean bDone = false;
			// Only CFE_NAME creates a group, so id, helper class, hint or icon fields that arrive
			// before any name are read and discarded. Later fields apply to the most recently
			// named group.
			while (!bDone) {
				sField = parser.getNextField();
				switch (parser.getLastField()) {
					case MetadataTransportParsing.CFE_ID: {
						String id = sField;
						if (newGroup != null) {
							newGroup.setId(Integer.parseInt(id));
						}
						break;
					}
					case MetadataTransportParsing.CFE_NAME: {
						String sGroupName = sField;
						if (parent == null) {
							newGroup = tableMetaData
									.addPropertyGroup(sGroupName);
						} else {
							newGroup = parent.addPropertyGroup(sGroupName);
						}
						break;
						
					}
					case MetadataTransportParsing.CFE_HELPER_CLASS: {
						String helperClass = sField;
						if (newGroup != null) {
							// The literal text "null" is stored as a real null.
							newGroup.setHelperClass(helperClass
									.equals("null") ? null : helperClass);
						}
						break;
					
					}
					case MetadataTransportParsing.CFE_HINT: {
						String hint = sField;
						if (newGroup != null) {
							newGroup.setHint(hint.equals("null") ? null
									: hint);
						}
						break;
					
					}
					case MetadataTransportParsing.CFE_ICON: {
						String icon = sField;
						if (newGroup != null) {
							newGroup.setIcon(Integer.valueOf(icon));
						}
						break;
					
					}
					case MetadataTransportParsing.CFE_NESTED_PROPERTIES: {
						// recursively load embedded groups of this one!
						loadPropertyGroups(parser, newGroup);
						break;
					}
							
					default: {
						break;
					}
				}
	
				// After each field, one optional class separator is consumed. An end-nested token
				// then finishes the loop, and the final getNextToken removes it.
				sToken = parser.lookAhead();
				if (isThisToken(sToken, MetadataTransportParsing.CODED_CLASS_SEPARATOR)) {
					parser.getNextToken();
					sToken = parser.lookAhead();
				}
				if (isThisToken(sToken, MetadataTransportParsing.CODED_END_NESTED_CLASSES)) {
					bDone = true;
				}
			
	
			}
			//consume token
			parser.getNextToken();
		}
	}

	private void loadClasses() throws MetadataTransportParsingException {
		// need to find out whether to use names or ids
		String sUseNamesOrIds = parserClasses.getBuffer().substring(0, 3);
		parserClasses.setBufferPosition(3);
		if (sUseNamesOrIds.startsWith("$")) {
			setNameOnly(true);
		} else {
			setNameOnly(false);
		}

		boolean bClassSeparatorFound = getClassSeparator();

		// Each top-level class is introduced by a class separator. A null token (end of stream) or
		// any other token stops the loop.
		while (bClassSeparatorFound) {
			LightMetaClass newClass = parseClass();
			tableMetaData.addClass(newClass);

			bClassSeparatorFound = getClassSeparator();
		}
	}



	/**
	 * A null token is treated as end of stream rather than as an error.
	 */
	private boolean getClassSeparator() {
		String sToken = parserClasses.getNextToken();
		if (sToken == null) {
			return false;
		}
		return isThisToken(sToken, MetadataTransportParsing.CODED_CLASS_SEPARATOR);
	}



	private boolean getConstantGroupSeparator() {
		String sToken = parserConstants.getNextToken(); // next group
		if (sToken == null) {
			return false;
		}
		return isThisToken(sToken, MetadataTransportParsing.CODED_CLASS_SEPARATOR);
	}



	private boolean getPropertyGroupSeparator() {
		String sToken = parserGroups.getNextToken(); // next group
		if (sToken == null) {
			return false;
		}
		return isThisToken(sToken, MetadataTransportParsing.CODED_CLASS_SEPARATOR);
	}



	/**
	 * Unlike the group and class variants, there is no null check before isThisToken.
	 */
	private boolean getFieldSeparator() {
		String sToken = parserConstants.getNextToken();
		return isThisToken(sToken, MetadataTransportParsing.CODED_FIELD_SEPARATOR);
	}



	private boolean getEndPropertySeparator() {
		String sToken = parserConstants.getNextToken();
		return isThisToken(sToken, MetadataTransportParsing.CODED_PROPERTY_END_SEPARATOR);
	}



	/**
	 * Starts at position 0, not after the three-character prefix that loadClasses skips, so the
	 * string must begin directly with class content.
	 */
	public LightMetaClass parseClassFromString(String sClassDefn) throws MetadataTransportParsingException {
		if (parserClasses == null) {
			parserClasses = new MetadataTransportParsing(sClassDefn);
		} else {
			parserClasses.setBuffer(sClassDefn);
		}
		parserClasses.setBufferPosition(0);
		return parseClass();
	}



	/**
	 * Stops at a null or empty token, or at a class separator, which is consumed. On a field
	 * separator the cursor is rewound to just before it, because getNextField expects to read the
	 * separator itself. Other tokens are skipped.
	 */
	private LightMetaClass parseClass() throws MetadataTransportParsingException {
		String sToken;
		int iBufferPosition;
		LightMetaClass fieldClass = new LightMetaClass(
				tableMetaData.getClassStructure());

		iBufferPosition = parserClasses.getBufferPosition();
		sToken = parserClasses.getNextToken();
		while (sToken != null && sToken.length() > 0
				&& !isThisToken(sToken, MetadataTransportParsing.CODED_CLASS_SEPARATOR)) {
			if (isThisToken(sToken, MetadataTransportParsing.CODED_FIELD_SEPARATOR)) {
				parserClasses.setBufferPosition(iBufferPosition);
				parseClassFields(fieldClass);
			}
			iBufferPosition = parserClasses.getBufferPosition();
			sToken = parserClasses.getNextToken();

		}

		return fieldClass;
	}



	private void parseClassFields(final LightMetaClass fieldClass) throws MetadataTransportParsingException {
		String sField = "";

		sField = parserClasses.getNextField();

		// Field kinds not listed are ignored, but their value has already been consumed.
		switch (parserClasses.getLastField()) {
			case MetadataTransportParsing.CFC_NAME: {
				fieldClass.setName(sField);
				break;
			}
			case MetadataTransportParsing.CFC_LONG_NAME: {
				fieldClass.setFullName(sField);
				break;
			}
			case MetadataTransportParsing.CFC_FIELDS: {
				parseClassProperties(fieldClass);
				break;
			}
			case MetadataTransportParsing.CFC_NESTED_CLASSES: {
				parseSubclasses(fieldClass);
				break;
			}
		}
	}



	/**
	 * A leading token that is not a property separator is consumed and nothing more is parsed.
	 * After the loop, the cursor is restored to just before the first non-separator token, so the
	 * caller reads that token next.
	 */
	private void parseClassProperties(final LightMetaClass fieldClass) throws MetadataTransportParsingException {
		int iSavedBufferPos = 0;

		String sToken = parserClasses.getNextToken();
		if (isThisToken(sToken, MetadataTransportParsing.CODED_PROPERTY_SEPARATOR)) {
			while (isThisToken(sToken, MetadataTransportParsing.CODED_PROPERTY_SEPARATOR)) {
				iSavedBufferPos = parserClasses.getBufferPosition();
				LightPropertyDefinition entry = parsePropertyFields(fieldClass);
				if (entry == null) {
					parserClasses.setBufferPosition(iSavedBufferPos);
				} else {
					fieldClass.addField(entry);
				}
				iSavedBufferPos = parserClasses.getBufferPosition();
				sToken = parserClasses.getNextToken();
			}

			if (!isThisToken(sToken, MetadataTransportParsing.CODED_PROPERTY_SEPARATOR)) {
				parserClasses.setBufferPosition(iSavedBufferPos);
			}
		}
	}



	private void parseSubproperties(final LightMetaClass fieldClass,
			LightPropertyDefinition fieldEntry)
			throws MetadataTransportParsingException {
		String sToken = parserClasses.getNextToken(); // remove token from
		// buffer
		
		if (isThisToken(sToken, MetadataTransportParsing.CODED_PROPERTY_SEPARATOR)) {
			// Each subproperty is attached to its parent entry and also registered on the class.
			// Reading stops at the nested-property separator, which is consumed.
			while (!isThisToken(sToken, MetadataTransportParsing.CODED_NESTED_PROPERTY_SEPARATOR)) {
				int iSavedBufferPos = parserClasses.getBufferPosition();
				LightPropertyDefinition entry = parsePropertyFields(fieldClass);
				if (entry == null) {
					parserClasses.setBufferPosition(iSavedBufferPos);
				} else {
					fieldEntry.addSubproperty(entry);
					fieldClass.registerSubfield(entry);
				}
				sToken = parserClasses.getNextToken();
			}

		}
	}



	/**
	 * Uses the same rewind-before-field-separator step as parseClass. It always returns a new
	 * entry, empty if no field followed, and consumes the property separator that ends it.
	 */
	private LightPropertyDefinition parsePropertyFields(final LightMetaClass fieldClass) throws MetadataTransportParsingException {
		String sField = "";
		String sToken = "";
		int iBufferPosition = 0;
		LightPropertyDefinition entry = new LightPropertyDefinition();

		iBufferPosition = parserClasses.getBufferPosition();
		sToken = parserClasses.getNextToken();
		while (sToken != null && sToken.length() > 0
				&& !isThisToken(sToken, MetadataTransportParsing.CODED_PROPERTY_SEPARATOR)) {
			if (isThisToken(sToken, MetadataTransportParsing.CODED_FIELD_SEPARATOR)) {
				parserClasses.setBufferPosition(iBufferPosition);
				sField = parserClasses.getNextField();
				parseField(fieldClass, entry, sField);
			}
			iBufferPosition = parserClasses.getBufferPosition();
			sToken = parserClasses.getNextToken();
		}

		return entry;
	}



	private void parseField(final LightMetaClass fieldClass,
			LightPropertyDefinition fieldEntry, String sField)
			throws MetadataTransportParsingException {
		switch (parserClasses.getLastField()) {
			case MetadataTransportParsing.CFE_ID: {
				fieldEntry.setId(Integer.valueOf(sField));
				break;
			}
			case MetadataTransportParsing.CFE_NAME: {
				fieldEntry.setName(sField);
				break;
			}
			case MetadataTransportParsing.CFE_TYPE: {
				fieldEntry.setType(PropertyTypes.makePropertyTypes(Integer
						.valueOf(sField).intValue()));
				break;
			}
			case MetadataTransportParsing.CFE_DEFAULT_VALUE: {
				fieldEntry.setDefaultValue(sField);
				break;
			}
			case MetadataTransportParsing.CFE_HELPER_CLASS: {
				fieldEntry.setHelperClass(sField);
				break;
			}
			case MetadataTransportParsing.CFE_INCLUDES: {
				fieldEntry.setConstantIncludesName(sField);
				break;
			}
			case MetadataTransportParsing.CFE_HINT: {
				fieldEntry.setHint(sField);
				break;
			}
			case MetadataTransportParsing.CFE_DATA: {
				fieldEntry.setData(sField);
				break;
			}
			case MetadataTransportParsing.CFE_ACTUAL_CLASS: {
				fieldEntry.setClassName(sField);
				break;
			}
			// Bits 1 (visible) and 0x10 (sort constants) are set explicitly either way; bits 2, 4,
			// 8 and 0x20 only ever turn their flag on. For example, 19 (0x13) sets visible,
			// readonly and sort constants, and clears nothing else.
			case MetadataTransportParsing.CFE_FLAGS: {
				// behavior flags as a bit mask
				int iValue = Integer.valueOf(sField);

				if ((iValue & 1) != 0) {
					fieldEntry.setVisible(true);
				} else {
					fieldEntry.setVisible(false);
				}
				if ((iValue & 2) != 0) {
					fieldEntry.setReadonly(true);
				}
				if ((iValue & 4) != 0) {
					fieldEntry.setSingleSelection(true);
				}
				if ((iValue & 8) != 0) {
					fieldEntry.setSkipSort(true);
				}
				if ((iValue & 0x10) != 0) {
					fieldEntry.setSortConstants(true);
				} else {
					fieldEntry.setSortConstants(false);
				}
				if ((iValue & 0x20) != 0) {
					fieldEntry.setEditableList(true);
				}
				break;
			}
			case MetadataTransportParsing.CFE_CUSTOM_RENDERING_CLASS: {
				fieldEntry.setCustomRenderingClass(sField);
				break;
			}
			case MetadataTransportParsing.CFE_CUSTOM_EDITOR_CLASS: {
				fieldEntry.setCustomEditorClass(sField);
				break;
			}
			case MetadataTransportParsing.CFE_ASSIGNED_GROUP: {
				int iAssignedGroup = Integer.valueOf(sField);
				fieldEntry.setAssignedGroup(iAssignedGroup);
				break;
			}
			case MetadataTransportParsing.CFE_IMPACT: {
				Integer field = Integer.valueOf(sField);
				// The number is used as an index into LightPropertyImpact.values(), so a value
				// outside the enum range throws ArrayIndexOutOfBoundsException.
				fieldEntry.setImpact(LightPropertyImpact.values()[field
						.intValue()]);
				break;
			}
			case MetadataTransportParsing.CFE_MIN_VALUE_SET: {
				Integer field = Integer.valueOf(sField);
				// True only when the number equals 49; any other number gives false.
				fieldEntry.setMinValueSet(field.intValue() == 49);
				break;
			}
			case MetadataTransportParsing.CFE_MIN_VALUE: {
				// Applied only if CFE_MIN_VALUE_SET already arrived with 49, so the set flag must
				// come before the value in the stream. Unparseable text keeps negative infinity.
				if (fieldEntry.isMinValueSet()) {
					Double field = Double.NEGATIVE_INFINITY;
					try {
						field = Double.valueOf(sField);
					} catch(NumberFormatException e) {
						// leave value default
					}
					fieldEntry.setMinValue(field);
				}
				break;
			}
			case MetadataTransportParsing.CFE_MAX_VALUE_SET: {
				Integer field = Integer.valueOf(sField);
				fieldEntry.setMaxValueSet(field.intValue() == 49);
				break;
			}
			case MetadataTransportParsing.CFE_MAX_VALUE: {
				// Same as the minimum: it needs an earlier max-set flag, and unparseable text
				// keeps positive infinity.
				if (fieldEntry.isMaxValueSet()) {
					Double field = Double.POSITIVE_INFINITY;
					try {
						field = Double.valueOf(sField);
					} catch(NumberFormatException e) {
						// leave value default
					}
					fieldEntry.setMaxValue(field);
				}
				break;
			}
			case MetadataTransportParsing.CFE_NESTED_PROPERTIES: {
				parseSubproperties(fieldClass, fieldEntry);
				break;
			}
		}
	}



	private void parseSubclasses(final LightMetaClass fieldClass) throws MetadataTransportParsingException {
		// Discards the opening token of the nested class list.
		String sToken = parserClasses.getNextToken(); // remove token from buffer

		boolean bClassSeparatorFound = getClassSeparator();

		while (bClassSeparatorFound) {
			int iBufferPos = parserClasses.getBufferPosition();
			sToken = parserClasses.getNextToken();
			// The token after a separator is only peeked; if it does not end the list, the
			// position is restored so parseClass starts at the class's first token.
			if (isThisToken(sToken, MetadataTransportParsing.CODED_END_NESTED_CLASSES)) { // peek at next token
				break;
			}
			parserClasses.setBufferPosition(iBufferPos);
			LightMetaClass newClass = parseClass();

			// If a subclass name repeats, the first one is kept; later ones are still parsed,
			// consuming their tokens, but then dropped.
			if (fieldClass.getSubclass(newClass.getName()) == null) {
				fieldClass.addSubclass(newClass);
			}
			bClassSeparatorFound = getClassSeparator();
		}
	}



	/**
	 * Every constant group is introduced by a class separator token, and a null token ends the
	 * stream.
	 */
	private void loadConstants() {
		boolean bGroupSeparatorFound = getConstantGroupSeparator();
		while (bGroupSeparatorFound) {
			parseConstantGroup();
			bGroupSeparatorFound = getConstantGroupSeparator();
		}
	}

	
	private LightConstantGroup parseConstantGroup() {							
		String sConstantGroupName = parserConstants.getNextToken();

		// Removing first means a reloaded group replaces an earlier one of the same name instead
		// of merging with it.
		tableMetaData
				.removeConstantGroup(sConstantGroupName);

		LightConstantGroup group = tableMetaData
				.addConstantGroup(sConstantGroupName);
		try {
			String isJustTranslation = parserConstants.getNextField();
			
			// Only the exact field "48" marks the group as not translation-only; any other value,
			// or a failed read, leaves the other setting.
			if (isJustTranslation.equals("48")) {
				group.setJustTranslations(false);
			} else {
				group.setJustTranslations(true);
			}
		} catch (MetadataTransportParsingException e) {
			e.printStackTrace();
		}

		// Each constant entry is introduced by a field separator token.
		boolean bRelationshipFound = getFieldSeparator();
		while (bRelationshipFound) {
			parseRelation(group);
			bRelationshipFound = getFieldSeparator();
		}

		return group;
	}



	/**
	 * Example: tokens "A", separator, "x", end gives ("A","x"); a separator directly followed by
	 * end gives ("",""). The separator token doubles as the sign of an empty key.
	 */
	private void parseRelation(final LightConstantGroup group) {
		String sKey = parserConstants.getNextToken();
		
		if (isThisToken(sKey, MetadataTransportParsing.CODED_PROPERTY_SEPARATOR)) {
			sKey = "";
		} else {
			parserConstants.getNextToken();
		}

		String sValue = "";

		String sNextToken = parserConstants.getNextToken();

		if (!isThisToken(sNextToken, MetadataTransportParsing.CODED_PROPERTY_END_SEPARATOR)) {
			sValue = sNextToken;
			sNextToken = parserConstants.getNextToken();
		} else {
			sValue = "";
		}
		
		// Stored before the end token is checked, so a malformed entry is still added and only a
		// warning is logged.
		group.addConstant(sKey, sValue);

		if (!isThisToken(sNextToken, MetadataTransportParsing.CODED_PROPERTY_END_SEPARATOR)) {
			logWarningMessage(this.getClass(), "table error reading constant lists");
		}
	}



	public LightConstantGroup parseConstantGroupFromString(String sConstants) {
		if (parserConstants == null) {
			parserConstants = new MetadataTransportParsing(sConstants);
		} else {
			parserConstants.setBuffer(sConstants);
		}

		parserConstants.setBufferPosition(0);

		// loadConstants consumes this separator in getConstantGroupSeparator, so it is skipped
		// here by hand to keep parseConstantGroup's starting position the same.
		parserConstants.getNextToken(); // skip the leading group separator

		return parseConstantGroup();
	}



	public LightPropertyDefinition parsePropertyFromString(
			LightMetaClass matchClass, String sProperty) throws MetadataTransportParsingException {
		if (parserClasses == null) {
			parserClasses = new MetadataTransportParsing(sProperty);
		} else {
			parserClasses.setBuffer(sProperty);
		}

		// Position 1 drops one leading character, which stands where the property separator would
		// be when properties are parsed inside a class.
		parserClasses.setBufferPosition(1); // skip the first character

		LightPropertyDefinition defn = parsePropertyFields(matchClass);
		// removeField is called with the new definition before addField, so whatever entry
		// removeField matches for it is dropped before the new one is stored.
		matchClass.removeField(defn);
		matchClass.addField(defn);

		return defn;
	}



	public void removeConstantGroup(String sConstantGroupName) {
		tableMetaData
				.removeConstantGroup(sConstantGroupName);
	}



	public LightConstantGroup getConstantGroup(String sGroupName) {
		return tableMetaData
				.getConstantGroup(sGroupName);
	}



	public void setBatchMode(boolean bBatchMode) {
		this.bBatchMode = bBatchMode;
	}



	public boolean isBatchMode() {
		return bBatchMode;
	}



	/**
	 * Always builds fresh parsers, discarding any held ones. Groups and classes share one try
	 * block, so a group parsing exception also skips class loading.
	 */
	public void partialLoad(String sClassInfo, String sGroupInfo) {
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
	 * Forwards to the metadata returned by getTableMetadata, not directly to the tableMetaData
	 * field.
	 */
	public void replacePropertyGroup(LightPropertyGroup propertyGroup , LightPropertyGroup editedGroup) {
		getTableMetadata().replacePropertyGroup(propertyGroup , editedGroup);
	}

}
