/*
 * Turns the properties of one or more selected objects into a delimited string built from
 * MetadataTransportParsing separators, and holds the class, constant, group, editor and renderer
 * metadata that describes them. getObjectPropertyValues writes the first object's name and class,
 * then calls parseSubproperty. parseSubproperty walks the first object's linked property chain and
 * hands each visible, filtered property to doSubpropertyOutput, which writes a property only when
 * every selected object has the same value for it. doSubpropertyOutput hands results back through
 * the instance fields sEndPropertyName and sEndPropertySetting, so calls on one instance must not
 * overlap. An optional read listener may rewrite each value as it is read, and addField registers
 * field definitions, drawing generated IDs from prop_id.
 */
package ch.abacus.ulc.shared.pi.provider;

import ch.abacus.ulc.shared.pi.MetadataTransportParsing;
import ch.abacus.ulc.shared.pi.PropertyTypes;
import ch.abacus.ulc.shared.pi.provider.structure.LightClientComponentDefinition;
import ch.abacus.ulc.shared.pi.provider.structure.LightConstantGroup;
import ch.abacus.ulc.shared.pi.provider.structure.LightMetaClass;
import ch.abacus.ulc.shared.pi.provider.structure.LightPropertyDefinition;
import ch.abacus.ulc.shared.pi.provider.structure.LightPropertyGroup;
import ch.abacus.ulc.shared.pi.provider.structure.LightTableMetaData;

import java.util.ArrayList;
import java.util.Objects;
import java.util.logging.Logger;

public abstract class GenericTableDataProvider implements ILightTableDataProvider {

	// bModified:  True: Provider Data was changed since last save
	protected boolean bModified = false;

	/**
	 * Next ID handed out when addField is called without an ID or with -1. Each use increments it,
	 * and makeClone copies it to the clone.
	 */
	protected int prop_id = 0;

	private static final Logger logger = Logger.getLogger(GenericTableDataProvider.class.getName());

	/**
	 * Out-values of doSubpropertyOutput: the name and setting it last handled. parseSubproperty
	 * clears both before each property and reads them back right after the call.
	 */
	String sEndPropertyName = "";
	String sEndPropertySetting = "";

	// Holds the object class metadata
	// *******************************
	protected LightTableMetaData tableMetaData = new LightTableMetaData(this);

	/**
	 * When true, getPropertyGroupsAsString emits the property groups; otherwise it returns an
	 * empty string.
	 */
	public boolean bDefineGroupsSeparately = false;

	// used to modify an object property on reading time, so the value is not stored
	private ITableProviderDataListener readProviderDataListener;

	// for Versioning
	// **************
	private boolean bSharing;
	private boolean bUploaded;
	private String sharedName = "";
	public String specificName = "";

	// Parsing Control Settings
	// ************************

	// Key Definition:  ObjectClassName + PropertyDef + PropertyName + PropertyValues ...
	// ObjectClassName =  ObjectName + Class Name of the Object to which this provider is connected
	// PropertyDef = Property Name + PropertyID  (if bNameOnly = false)
	// PropertyValues: non-parameter property = Value, parameter level property = {ParamValues}
	// ParameterValues = Loop of ParamName + PropertyName + PropertyID + Value (if bNameOnly = false)
	private boolean bNameOnly;

	// cloneable:  True: makeClone copies the metadata and settings into the new provider
	private boolean cloneable = false;

	public GenericTableDataProvider() {
	}

	/**
	 * Only the first selected object supplies the name, the class and the property chain; the
	 * other objects are only compared value by value. The array must hold at least one object,
	 * because element 0 is read. A null propertyList lets every visible property through the
	 * filter. The output is name, field separator, class, the property list if it is non-empty,
	 * and then a closing field separator.
	 */
	public String getObjectPropertyValues(ILightMetaObject[] selectedObjects, int[] propertyList)  {

		StringBuffer buffer = new StringBuffer("");

		// 1st Line:   Object Name
		// 2nd Line:   Object Class
		// 3rd Line:   Object Properties

		ILightMetaObject first = selectedObjects[0];

		buffer.append(first.getObjectName());

		buffer.append(MetadataTransportParsing.CODED_FIELD_SEPARATOR);

		buffer.append(first.getClassName());

		// The walk starts at this property and follows getNextProperty until it reaches null.
		ILightMetaProperty prop = first.getFirstProperty();

		// Properties from Array
		String sPropertyListValue = parseSubproperty(selectedObjects, prop, propertyList);

		// When no property was written the list is an empty string, so the class is followed
		// directly by the closing separator.
		if (sPropertyListValue != null) {
			if (sPropertyListValue.length() > 0) {
				// Object Property Values
				buffer.append(sPropertyListValue);
			}
		}

		buffer.append(MetadataTransportParsing.CODED_FIELD_SEPARATOR);
		return buffer.toString();
	}

	// Parsing
	// *******

	public boolean isThisToken(String sToken, char cTest) {

		// Returns true only for a string of exactly one character that equals cTest; null and
		// strings of any other length give false.
		if (sToken == null) {
			return false;
		}

		if (sToken.length() != 1) {
			return false;
		}

		char c = sToken.charAt(0);

		if (c == cTest) {
			return true;
		}

		return false;
	}

	/**
	 * Writes one property into buffer if all selected objects agree on it, and returns whether
	 * they agree. A property with several values or with subproperties is compared by its full
	 * subproperty string and written as name, nested separator, that string, end separator. A
	 * single-value property is written as name, optional ID, field separator and encoded value.
	 * The sPropertyName, sTestPropertySetting and bTestOk arguments are overwritten inside.
	 */
	public boolean doSubpropertyOutput(ILightMetaObject[] selectedObjects, LightMetaClass objClass, ILightMetaProperty property, String sPropertyName,
			StringBuffer buffer, String sTestPropertySetting, boolean bTestOk) {

		String sEncodedPropertyValue;
		// to be overwritten by shared name:  Export or inSharing mode
		String sPropertySetting = getExportName(property.getName());

		// Example: a value count of 3, or any subproperties, takes this branch; a count of exactly
		// 1 with no subproperties takes the encoded-value branch.
		if (property.getValueCount() != 1 || property.hasSubproperties()) {
			// Check for identical Object Values
			sTestPropertySetting = "";
			for (ILightMetaObject obj : selectedObjects) {
				String sSubPropertyValue = getSubpropertyParseStringForObject(obj, property.getName(), property.getID());
				// While the reference is still empty, the current object's string becomes the
				// reference, so objects with an empty string before the first non-empty one are
				// never compared. Every later object must match that reference exactly.
				if (sTestPropertySetting.length() == 0) {
					sTestPropertySetting = getSubpropertyParseStringForObject(obj, property.getName(), property.getID());
				} else if (!sTestPropertySetting.equals(sSubPropertyValue)) {
					bTestOk = false;
					break;
				}
			}
			// If any object differs, nothing is written and the caller sees false.
			if (bTestOk) {
				buffer.append(sPropertySetting);
				buffer.append(MetadataTransportParsing.CODED_NESTED_PROPERTY_SEPARATOR);
				buffer.append(sTestPropertySetting);
				buffer.append(MetadataTransportParsing.CODED_PROPERTY_END_SEPARATOR);
			}
		} else {
			StringBuffer propertySettingBuffer = new StringBuffer(sPropertySetting);
			sEncodedPropertyValue = "";
			sPropertyName = property.getName();
			int id = property.getID();
			// The definition is searched through the class hierarchy of the first object's class,
			// and the listener is used only when a definition is found.
			LightPropertyDefinition objField = objClass.findPropertyInClassHeirarchy(sPropertyName, id);
			if (readProviderDataListener != null && objField != null) {
				// Only the first object's value is read here; isValueSameForSelection then checks
				// every object against it.
				sEncodedPropertyValue = readProviderDataListener.getEncodedValue(selectedObjects[0], objField, property, 0);
			} else {
				sEncodedPropertyValue = property.getEncodedValue(0);
			}

			// Example: property Width with ID 7 becomes Width, ID separator, 7, field separator,
			// then the value. In name-only mode the ID part is left out.
			if (!isNameOnly()) {
				propertySettingBuffer.append(MetadataTransportParsing.CODED_ID_SEPARATOR);
				propertySettingBuffer.append(id);
			}
			propertySettingBuffer.append(MetadataTransportParsing.CODED_FIELD_SEPARATOR);

			bTestOk = isValueSameForSelection(selectedObjects, property.getName(), sEncodedPropertyValue);

			if (bTestOk) {
				sPropertySetting = propertySettingBuffer.toString();
				// Property, Value Data
				buffer.append(sPropertySetting + sEncodedPropertyValue);
			}
		}
		// parseSubproperty reads these right after the call to decide whether a separator follows.
		// In the multi-value branch the name stays empty and the setting is the export name.
		sEndPropertyName = sPropertyName;
		sEndPropertySetting = sPropertySetting;
		return bTestOk;
	}

	/**
	 * A null ID list admits every property; otherwise the property's ID must appear in the list.
	 * Example: IDs {3, 7} admit 7 and reject 5, and an empty array rejects every property.
	 */
	public boolean filtered(ILightMetaProperty property, int[] propertyIds) {
		if (propertyIds == null) {
			return true;
		}

		for (int id : propertyIds) {
			if (property.getID() == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks the linked property list starting at property. The leading marker lets a result that
	 * is only that marker be recognised as "nothing emitted", which returns "". Properties are
	 * joined by a separator, and the list ends with the terminator and separator.
	 */
	public String parseSubproperty(ILightMetaObject[] selectedObjects, ILightMetaProperty property, int[] propertyIds) {
		// 	Global List Generation
		String sPropertyName = "";

		String sTestPropertySetting = "";

		String sPropertyListValue = "";
		StringBuffer buffer = new StringBuffer("");
		// first to Check for Null Value
		buffer.append(MetadataTransportParsing.CODED_NESTED_PROPERTY_SEPARATOR);

		// The class metadata of the first object is used for every property in the chain.
		LightMetaClass objClass = tableMetaData.getClassMetadata(selectedObjects[0].getClassName());
		// Buffer length just after the last separator written, or -1 if none has been written yet.
		int iSeparatorEnd = -1;

		// The per-property state is reset first, so a hidden or filtered-out property leaves
		// bTestOk true and both out-fields empty, and no separator is written for it.
		while (property != null) {
			boolean bTestOk = true;
			sPropertyName = "";
			sEndPropertySetting = "";
			sEndPropertyName = "";

			if (property.isVisible() && filtered(property, propertyIds)) {
				bTestOk = doSubpropertyOutput(selectedObjects, objClass, property, sPropertyName, buffer, sTestPropertySetting, bTestOk);
			}

			sPropertyName = sEndPropertyName;
			sTestPropertySetting = sEndPropertySetting;

			String sOldName = property.getName();
			property = property.getNextProperty();

			// Only a next property that repeats the current name is logged, and the walk continues
			// anyway.
			if (property != null && property.getName().equals(sOldName)) {
				logSevereMessage(this.getClass(), "Endless Loop in Property " + sOldName);
			}

			// A separator follows only when the values matched, something was handled, and another
			// property comes next. Example: A written, B hidden, C written gives A, separator, C.
			if (bTestOk && property != null) {
				if (sPropertyName.length() > 0 || sTestPropertySetting.length() > 0) {
					buffer.append(MetadataTransportParsing.CODED_PROPERTY_SEPARATOR);
					iSeparatorEnd = buffer.length();
				}
			}
		}
		// A separator that no later written property followed is dropped again.
		if (buffer.length() == iSeparatorEnd) {
			// Example: A is written and followed by a separator, then the last property C
			// mismatches, so the buffer ends at iSeparatorEnd and its last character is cut.
			buffer.setLength(iSeparatorEnd - 1);
		}
		sPropertyListValue = buffer.toString();

		// Case No Parameter Properties Found
		if (isThisToken(sPropertyListValue, MetadataTransportParsing.CODED_NESTED_PROPERTY_SEPARATOR)) {
			return "";
		}

		// Something was written, so the list is closed, whatever the last property in the chain.
		// Last  To Check for Null Value
		buffer.append(MetadataTransportParsing.CODED_PROPERTY_END_SEPARATOR);

		// Last Property Separator
		buffer.append(MetadataTransportParsing.CODED_PROPERTY_SEPARATOR);
		sPropertyListValue = buffer.toString();

		return sPropertyListValue;
	}

	/**
	 * Builds one object's comparison string for a property. Each value index contributes the
	 * subproperty name, the ID unless name-only mode is on, a field separator, the literal value
	 * and a property separator. An object that lacks the property yields an empty string.
	 */
	private String getSubpropertyParseStringForObject(ILightMetaObject theObject, String sPropertyName, int id) {
		LightMetaClass objClass = tableMetaData.getClassMetadata(theObject.getClassName());

		LightPropertyDefinition objField = objClass.findPropertyInClassHeirarchy(sPropertyName, id);

		ILightMetaProperty prop = theObject.getProperty(sPropertyName);

		int iParamCount = 0;

		String sSubPropertySetting = "";

		StringBuffer buffer = new StringBuffer(sSubPropertySetting);

		if (prop != null) {
			iParamCount = prop.getValueCount();

			for (int iIndex = 0; iIndex < iParamCount; iIndex++) {
				ILightMetaProperty subparameter = prop.getSubproperty(iIndex);
				// The subproperty definition comes only from the parent definition; without it the
				// listener is bypassed and the raw literal value is used.
				LightPropertyDefinition objSubField = objField != null ? objField.getSubproperty(subparameter.getName()) : null;

				buffer.append(subparameter.getName());

				if (!isNameOnly()) {
					buffer.append(MetadataTransportParsing.CODED_ID_SEPARATOR);
					buffer.append(subparameter.getID());
				}
				buffer.append(MetadataTransportParsing.CODED_FIELD_SEPARATOR);

				if (readProviderDataListener != null && objSubField != null) {
					// The same index selects both the subproperty and its literal value.
					buffer.append(readProviderDataListener.getLiteralValue(theObject, objSubField, subparameter, iIndex));
				} else {
					buffer.append(subparameter.getLiteralValue(iIndex));
				}

				buffer.append(MetadataTransportParsing.CODED_PROPERTY_SEPARATOR);
			}
		}

		return buffer.toString();
	}

	/**
	 * Returns true only when every selected object has the property, its definition is found in
	 * the class hierarchy, and each visible definition yields an encoded value equal to
	 * sCompareValue. Objects.equals is used, so two nulls match. An invisible definition is
	 * skipped. A visible single-selection property fails whenever more than one object is
	 * selected. An empty array gives true.
	 */
	public boolean isValueSameForSelection(ILightMetaObject[] selectedObjects, String sPropertyName, String sCompareValue) {

		boolean bTestOk = true;

		for (ILightMetaObject obj : selectedObjects) {
			ILightMetaProperty tmpProp = obj.getProperty(sPropertyName);

			if (tmpProp == null) {
				bTestOk = false;
				break;
			}

			int id = tmpProp.getID();
			// The lookup uses this object's class and its own property ID, walking up through
			// parent classes.
			LightPropertyDefinition propMeta = getProperty(obj.getClassName(), sPropertyName, id);

			if (propMeta != null) {
				if (propMeta.isVisible()) {
					if (selectedObjects.length != 1) {
						if (propMeta.isSingleSelection()) {
							bTestOk = false;
							break;
						}
					}

					String sTestValue;
					// Value index 0 is compared, as in the single-value case of
					// doSubpropertyOutput.
					if (readProviderDataListener != null) {
						sTestValue = readProviderDataListener.getEncodedValue(obj, propMeta, tmpProp, 0);
					} else {
						sTestValue = tmpProp.getEncodedValue(0);
					}

					if (!Objects.equals(sTestValue, sCompareValue)) {
						bTestOk = false;
						break;
					}
				}
			} else {
				// A missing definition fails the test; the loop goes on, but nothing sets bTestOk
				// back to true.
				bTestOk = false;
			}
		}

		return bTestOk;
	}

	/**
	 * Returns the name unchanged here; doSubpropertyOutput writes whatever this returns as the
	 * property name.
	 */
	public String getExportName(String name) {
		return name;
	}

	/**
	 * Concatenates each class's toString. The prefix depends on name-only mode: $$$ when it is on,
	 * ### otherwise.
	 */
	public String getClassMetadataAsString() {
		StringBuffer buff = new StringBuffer();
		ArrayList<LightMetaClass> classes = getTableMetadata().getClasses();
		for (LightMetaClass classToCode : classes) {
			buff = encodeClassToBuffer(buff, classToCode);
		}
		if (isNameOnly()) {
			return "$$$" + buff.toString();
		} else {
			return "###" + buff.toString();
		}
	}

	/**
	 * Appends the class's toString and returns the same buffer it was given.
	 */
	public StringBuffer encodeClassToBuffer(StringBuffer buff, LightMetaClass classToCode) {
		String sClassDescription = classToCode.toString();
		buff.append(sClassDescription);
		return buff;
	}

	/**
	 * Each constant group's toString is passed to addToBuffer in list order.
	 */
	public String getConstantMetadataAsString() {
		MetadataTransportParsing output = new MetadataTransportParsing("");
		ArrayList<LightConstantGroup> groups = getTableMetadata().getConstantGroups();
		for (LightConstantGroup group : groups) {
			output.addToBuffer(group.toString());
		}
		return output.getBuffer();
	}

	/**
	 * The ID is taken from prop_id before the class is checked, so the counter advances even when
	 * the field is rejected. Returns false if the class is unknown or a field with this name and
	 * ID already exists.
	 */
	public boolean addField(String sClassName, String sFieldName, String sFieldClass, String sDefaultValue) {
		int propertyId = prop_id++;
		LightPropertyDefinition entry = new LightPropertyDefinition(sFieldName, propertyId, sFieldClass, sDefaultValue);
		// Class 
		LightMetaClass matchingClass = getTableMetadata().getClassMetadata(sClassName);
		if (matchingClass == null) {
			return false;
		} else {
			// Field

			if (matchingClass.getField(sFieldName, propertyId) != null) {
				return false;
			} else {
				matchingClass.addField(entry);
				return true;
			}
		}
	}

	public boolean addField(String sClassName, String sFieldName, String sFieldClass, String sIncludeType, int iId, boolean bVisible, boolean bReadOnly,
			String sHelperClass, String sDefaultValue) {

		// An ID of -1 asks for the next counter value; any other ID is used as given and leaves
		// prop_id unchanged.
		if (iId == -1) {
			iId = prop_id++;
		}

		// The property type is derived from the field class name.
		PropertyTypes type = PropertyTypes.makePropertyTypes(sFieldClass);
		LightPropertyDefinition entry = new LightPropertyDefinition(sFieldName, iId, sFieldClass, type, sDefaultValue, sHelperClass, sIncludeType, bVisible,
				bReadOnly);
		// Class 
		LightMetaClass matchingClass = getTableMetadata().getClassMetadata(sClassName);
		if (matchingClass == null) {
			return false;
		} else {
			// Field

			if (matchingClass.getField(sFieldName, iId) != null) {
				return false;
			} else {
				matchingClass.addField(entry);
				return true;
			}
		}
	}

	public boolean addField(String sClassName, String sFieldName, String sFieldClass, String sIncludeType, int iId, boolean bVisible, boolean bReadOnly,
			String sHelperClass, String sDefaultValue, String sHint, Object data, boolean bSingleSelection, boolean bValueEditorReadOnly,
			String sCustomRendererClass, String sCustomEditorClass, boolean bSkipSort, boolean bSortConstants, boolean bEditableList, String sHelp) {

		// Same ID and rejection rules as the shorter overloads; the extra settings only flow into
		// the new definition.
		if (iId == -1) {
			iId = prop_id++;
		}

		PropertyTypes type = PropertyTypes.makePropertyTypes(sFieldClass);

		LightPropertyDefinition entry = new LightPropertyDefinition(iId, sFieldName, sFieldClass, type, sDefaultValue, sHelperClass, sIncludeType, sHint,
				data, bReadOnly, bSingleSelection, bValueEditorReadOnly, sCustomRendererClass, sCustomEditorClass, bVisible, bSkipSort, bSortConstants,
				bEditableList, sHelp);

		// Class
		LightMetaClass matchingClass = getTableMetadata().getClassMetadata(sClassName);
		if (matchingClass == null) {
			return false;
		} else {
			// Field

			if (matchingClass.getField(sFieldName, iId) != null) {
				return false;
			} else {
				matchingClass.addField(entry);
				return true;
			}
		}
	}

	public boolean isSharing() {
		return bSharing;
	}

	public boolean isUploaded() {
		return bUploaded;
	}

	public void setSharing(boolean bSharing) {
		this.bSharing = bSharing;
	}

	public void setUploaded(boolean bUploaded) {
		this.bUploaded = bUploaded;
	}

	public void setSharingName(String sSharedName) {
		this.sharedName = sSharedName;
	}

	public String getSharedName() {
		return sharedName;
	}

	public void setSpecificName(String sSpecificName) {
		this.specificName = sSpecificName;
	}

	public String getSpecificName() {
		return specificName;
	}

	// For Class Inheritance Rules:  The field can be defined in any class of Base Class hierarchy
	public LightPropertyDefinition getProperty(String sClass, String sFieldName, int id) {
		LightPropertyDefinition prop;
		LightMetaClass metaClass = getTableMetadata().getClassMetadata(sClass);
		// Walks from the named class up through getParent until a field with this name and ID is
		// found. Returns null if the class is unknown or no class in the chain has the field.
		while (metaClass != null) {
			prop = metaClass.getField(sFieldName, id);
			if (prop != null) {
				return prop;
			}
			// Check Parent Field, loop to end of hierarchy
			metaClass = metaClass.getParent();
		}
		return null;
	}

	public Object translateToConstant(String sConstantName, Object oValue) {
		// The conversion of oValue is delegated to the constant group registered under
		// sConstantName.
		LightConstantGroup group = getTableMetadata().getConstantGroup(sConstantName);
		return group.translateToConstant(oValue);
	}

	public abstract void load();

	public abstract GenericTableDataProvider specializeClone();

	// Get & Set
	// *********
	public LightTableMetaData getTableMetadata() {
		return tableMetaData;
	}

	public String getPropertyGroupsAsString() {
		// Example: two groups give begin marker, group 1, class separator, group 2, class
		// separator, end marker. Every entry, including the last, is followed by a separator.
		if (bDefineGroupsSeparately) {
			String sRetVal = "";
			StringBuffer buffer = new StringBuffer(sRetVal);
			ArrayList<LightPropertyGroup> groups = tableMetaData.getPropertyGroups();
			buffer.append(MetadataTransportParsing.CODED_BEGIN_NESTED_CLASSES);
			for (LightPropertyGroup group : groups) {
				buffer.append(group.toString());
				buffer.append(MetadataTransportParsing.CODED_CLASS_SEPARATOR);
			}
			buffer.append(MetadataTransportParsing.CODED_END_NESTED_CLASSES);
			return buffer.toString();
		} else {
			return "";
		}
	}

	/**
	 * Same layout as the property groups, but always produced; with no editors the result is just
	 * the begin and end markers.
	 */
	public String getEditorDefinitions() {
		String sRetVal = "";
		StringBuffer buffer = new StringBuffer(sRetVal);
		ArrayList<LightClientComponentDefinition> editors = tableMetaData.getEditors();
		buffer.append(MetadataTransportParsing.CODED_BEGIN_NESTED_CLASSES);
		for (LightClientComponentDefinition editor : editors) {
			buffer.append(editor.toString());
			buffer.append(MetadataTransportParsing.CODED_CLASS_SEPARATOR);
		}
		buffer.append(MetadataTransportParsing.CODED_END_NESTED_CLASSES);
		return buffer.toString();
	}

	// renderers
	public String getRendererDefinitions() {
		String sRetVal = "";
		StringBuffer buffer = new StringBuffer("");
		ArrayList<LightClientComponentDefinition> renderers = tableMetaData.getRenderers();
		buffer.append(MetadataTransportParsing.CODED_BEGIN_NESTED_CLASSES);
		for (LightClientComponentDefinition renderer : renderers) {
			buffer.append(renderer.toString());
			buffer.append(MetadataTransportParsing.CODED_CLASS_SEPARATOR);
		}
		buffer.append(MetadataTransportParsing.CODED_END_NESTED_CLASSES);
		return buffer.toString();
	}

	public LightPropertyGroup findPropertyGroupById(int groupId) {
		return tableMetaData.findPropertyGroupById(groupId);
	}

	/**
	 * Replaces any earlier listener, since only one is held; passing null turns value rewriting
	 * off.
	 */
	public void addReadProviderDataListener(ITableProviderDataListener listener) {
		this.readProviderDataListener = listener;
	}

	public ITableProviderDataListener getReadProviderDataListener() {
		return readProviderDataListener;
	}

	public GenericTableDataProvider getExternalProvider() {
		return tableMetaData.getExternalProvider();
	}

	public void setExternalProvider(GenericTableDataProvider externalProvider) {
		tableMetaData.setExternalProvider(externalProvider);
	}

	/**
	 * specializeClone supplies the subclass instance. State is copied only when this provider is
	 * cloneable; otherwise the new provider keeps its defaults. The listener object is shared
	 * rather than copied, and bModified, bUploaded and cloneable are not carried over.
	 */
	public GenericTableDataProvider makeClone(boolean bCloneClassStructure) {
		GenericTableDataProvider newProvider = specializeClone();

		if (this.isCloneable()) {
			newProvider.tableMetaData = tableMetaData.makeClone(true);

			newProvider.bNameOnly = bNameOnly;
			newProvider.prop_id = prop_id;
			newProvider.bDefineGroupsSeparately = bDefineGroupsSeparately;

			newProvider.bSharing = bSharing;
			newProvider.sharedName = sharedName;
			newProvider.specificName = specificName;

			if (readProviderDataListener != null) {
				newProvider.addReadProviderDataListener(readProviderDataListener);
			}
		}
		return newProvider;
	}

	public boolean isModified() {
		return bModified;
	}

	public void setModified(boolean bModified) {
		this.bModified = bModified;
	}

	/**
	 * Also passed on to the table metadata, so both hold the same setting.
	 */
	public void setNameOnly(boolean bNameOnly) {
		this.bNameOnly = bNameOnly;
		tableMetaData.setNameOnly(bNameOnly);
	}

	public boolean isNameOnly() {
		return bNameOnly;
	}

	// Logging Messages
	// ****************
	public void report() {

		GenericTableDataProvider.logInfoMessage(this.getClass(), "Report for Provider: " + this.specificName + ", Shared Name: " + this.sharedName);

		this.getTableMetadata().report();
	}

	/**
	 * Afterwards the metadata field is null and the methods that use it cannot work, so call this
	 * only when the provider is no longer needed.
	 */
	public void releaseEverything() {
		if (tableMetaData != null) {
			tableMetaData.releaseEverything();
		}

		tableMetaData = null;
		readProviderDataListener = null;
	}

	public boolean isCloneable() {
		return cloneable;
	}

	public void setCloneable(boolean cloneable) {
		this.cloneable = cloneable;
	}

	/**
	 * Every log helper prefixes the calling class's name and, where one is given, appends the
	 * exception's toString.
	 */
	public static void logInfoMessage(Class c, String sMessage) {
		logger.info("Class " + c.getName() + " = " + sMessage);
	}

	public static void logInfoMessage(Class c, Exception e, String sMessage) {
		logger.info("Class " + c.getName() + " = " + sMessage + " Exc: " + e);
	}

	public static void logSevereMessage(Class c, String sMessage) {
		logger.severe("Severe Error. Class " + c.getName() + " = " + sMessage);
	}

	public static void logSevereMessage(Class c, Exception e, String sMessage) {
		logger.severe("Severe Error. Class " + c.getName() + " = " + sMessage + " Exc: " + e);
	}

	/**
	 * Logged at WARNING level, although the text begins with "Severe Error".
	 */
	public static void logWarningMessage(Class c, String sMessage) {
		logger.warning("Severe Error. Class " + c.getName() + " = " + sMessage);
	}

	public static void logWarningMessage(Class c, Exception e, String sMessage) {
		logger.warning("Severe Error. Class " + c.getName() + " = " + sMessage + " Exc: " + e);
	}
}
