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

/**
 *
 * This is the base class for the custom data provider to bind any JavaBean data to the PropertyInspector. One instance
 * represents one specific metadata description and holds its own copy of the class metadata.
 *
 */
@SuppressWarnings("serial")
public abstract class GenericTableDataProvider implements ILightTableDataProvider {

    protected boolean bModified = false; // set to true, if there are unsaved changes
    protected int prop_id = 0;
    private static final Logger logger = Logger.getLogger(GenericTableDataProvider.class.getName());
    /**
     * These two fields carry results out of doSubpropertyOutput, because its String parameters
     * cannot be changed for the caller. parseSubproperty clears them before each property and
     * reads them right after the call.
     */
    String sEndPropertyName = "";
    String sEndPropertySetting = "";
    /**
     * The metadata keeps a reference back to this provider.
     */
    protected LightTableMetaData tableMetaData = new LightTableMetaData(this);
    public boolean bDefineGroupsSeparately = false;
    private ITableProviderDataListener readProviderDataListener;
    // Client sharing flags
    private boolean bSharing;
    private boolean bUploaded;
    private String sharedName = ""; // SharedProvider Name
    public String specificName = ""; // Provider Name
    private boolean bNameOnly;
    private boolean cloneable = false;


    /**
     * Builds the transport string with object name, class name and the property values of the selected objects.
     *
     * @param objectsMetaData
     * @param propertyIds
     *            null, means all properties
     * @return the metadata of one or multiple objects
     */
    // Fill the buffer with a readable string of the object
    public String getObjectPropertyValues(ILightMetaObject[] objectsMetaData, int propertyIds[]) {
        StringBuffer buffer = new StringBuffer("");
        // Expects at least one object; the first one supplies the object name, the class name and
        // the property chain for the whole selection.
        ILightMetaObject first = objectsMetaData[0];
        buffer.append(first.getObjectName());
        // Layout: object name, marker, class name, property list, marker. The list is empty when
        // no property was written.
        buffer.append('\u0102');
        buffer.append(first.getClassName());
        ILightMetaProperty prop = first.getFirstProperty();
        String sPropertyListValue = parseSubproperty(objectsMetaData, prop, propertyIds);
        if (sPropertyListValue != null && sPropertyListValue.length() > 0) {
            buffer.append(sPropertyListValue);
        }
        buffer.append('\u0102');
        return buffer.toString();
    }


    /**
     * Checks if token is a single letter equal to cTest.
     *
     * @param sToken
     * @param cTest
     * @return true, if token is the specified letter.
     */
    public boolean isThisToken(String sToken, char cTest) {
        // Only single-character tokens can match.
        if (sToken == null) {
            return false;
        }

        if (sToken.length() > 1) {
            return false;
        }

        char c = sToken.charAt(0);
        if (c == cTest) {
            return true;
        }

        return false;
    }


    /**
     * We will use name(id) only in case we not have nameOnly setting from the client.
     */

    public boolean doSubpropertyOutput(ILightMetaObject[] objectsMetaData, LightMetaClass objClass,
        ILightMetaProperty property, String sPropertyName, StringBuffer buffer, String sTestPropertySetting,
        boolean bTestOk) {
        String sPropertySetting = getExportName(property.getName());

        // Properties with a value count other than one, or with subproperties, are written as a
        // nested block. The block is written only if every selected object yields the same
        // subproperty string.
        if ((property.getValueCount() != 1) || (property.hasSubproperties())) {
            sTestPropertySetting = ""; // initialize
            // different subproperty count
            for (ILightMetaObject obj : objectsMetaData) {
                String sSubPropertyValue = getSubpropertyParseStringForObject(obj, property.getName(), property.getID());
                // The first non-empty string becomes the reference. An object whose string is
                // empty is not compared against it.
                if (sTestPropertySetting.length() == 0) {
                    sTestPropertySetting = getSubpropertyParseStringForObject(obj, property.getName(), property.getID());
                } else {
                    if (!sTestPropertySetting.equals(sSubPropertyValue)) {
                        bTestOk = false;
                        break;
                    }
                }
            }
            if (bTestOk) {
                // Block layout: export name, increment, subproperty string, decrement.
                buffer.append(sPropertySetting);
                buffer.append('\u0105'); // increment
                buffer.append(sTestPropertySetting);
                buffer.append('\u0104'); // decrement
            }
        } else {
            // one subproperty
            // we append the subproperty name(id)
            StringBuffer propertySettingBuffer = new StringBuffer(sPropertySetting);
            String sEncodedPropertyValue = "";
            sPropertyName = property.getName();
            int id = property.getID();
            LightPropertyDefinition objField = objClass.findPropertyInClassHeirarchy(sPropertyName, id);
            // A registered listener supplies the encoded value, but only when the class hierarchy
            // defines the property. Otherwise the property encodes its own first value.
            if (readProviderDataListener != null && objField != null) {
                sEncodedPropertyValue = readProviderDataListener.getEncodedValue(objectsMetaData[0], objField, property,
                    0);
            } else {
                sEncodedPropertyValue = property.getEncodedValue(0);
            }
            // The id is added only outside name only mode. Example: name "width", id 7, value "12"
            // gives "width", the added marker, "7", the marker character, then "12".
            if (!isNameOnly()) { // important for exporting
                propertySettingBuffer.append('\u010c'); // added
                propertySettingBuffer.append(id);
            }
            propertySettingBuffer.append('\u0102');
            // Nothing is written when the selected objects disagree on the value, and false is
            // returned.
            bTestOk = isValueSameForSelection(objectsMetaData, property.getName(), sEncodedPropertyValue);
            if (bTestOk) {
                sPropertySetting = propertySettingBuffer.toString();
                buffer.append(sPropertySetting + sEncodedPropertyValue);
            }

        }
        // Set even when nothing was written; parseSubproperty reads them only after a successful
        // output.
        sEndPropertyName = sPropertyName;
        sEndPropertySetting = sPropertySetting;
        return bTestOk;

    }

    /**
     *
     * @param property
     * @param propertyIds
     * @return true, if no filter is given or the property id is found in the propertyIds array
     */
    public boolean filtered(ILightMetaProperty property, int[] propertyIds) {
        // no filter is specified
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
     * Builds the parsing string for the visible, filtered properties of the chain starting at property. Returns an
     * empty string if no property was written.
     *
     * @param objectsMetadata
     * @param property
     * @param propertyIds
     * @return Parsing string of property value
     */
    public String parseSubproperty(ILightMetaObject[] objectsMetadata, ILightMetaProperty property, int propertyIds[]) {
        String sPropertyName = "";
        String sTestPropertySetting = "";
        String sPropertyListValue = "";
        StringBuffer buffer = new StringBuffer("");
        buffer.append('\u0105'); // increment
        LightMetaClass objClass = tableMetaData.getClassMetadata(objectsMetadata[0].getClassName());
        boolean bTestOk;
        boolean bLastWritten = false;
        int iSeparatorEnd = -1;
        while (property != null) {
            bTestOk = true;
            sPropertyName = "";
            sEndPropertySetting = "";
            sEndPropertyName = "";
            // Order matters: the && chain short-circuits, so doSubpropertyOutput only runs, and
            // only writes to the buffer, for visible properties that pass the id filter. For a
            // skipped property the cleared end fields stay empty. The bTestOk passed in is
            // evaluated before the assignment, so it is always true here.
            bTestOk = property.isVisible() && filtered(property, propertyIds) && doSubpropertyOutput(objectsMetadata, objClass, property, sPropertyName, buffer, sTestPropertySetting, bTestOk);
            sPropertyName = sEndPropertyName;
            sTestPropertySetting = sEndPropertySetting;

            String sOldName = property.getName();
            property = property.getNextProperty();
            // A next property with the same name as the current one is only logged. Iteration
            // continues with it.
            if (property != null && property.getName().equals(sOldName)) {
                logSevereMessage(getClass(), "Endless Loop in Property " + sOldName);
            }
            if (!bTestOk) {
                continue;
            }

            // A list separator goes between entries only when another property follows and this
            // one wrote a name or setting.
            bLastWritten = sPropertyName.length() > 0 || sTestPropertySetting.length() > 0;
            if (property != null && bLastWritten) {
                buffer.append('\u0103');
                iSeparatorEnd = buffer.length();
            }
        }
        // A separator that no later entry followed is dropped again.
        if (buffer.length() == iSeparatorEnd) {
            buffer.setLength(iSeparatorEnd - 1);
        }

        sPropertyListValue = buffer.toString();
        // Only the opening increment is in the buffer, so no property produced output and the
        // caller gets an empty string.
        if (isThisToken(sPropertyListValue, '\u0105')) { // only the beginning increment, nothing written
            return "";
        }
        // The closing decrement and list marker depend on the last written property having
        // written a name or setting.
        if (bLastWritten) {
            buffer.append('\u0104'); // property decrement
            buffer.append('\u0103'); // property list
        }
        sPropertyListValue = buffer.toString();
        return sPropertyListValue;
    }

    /**
     * @param theObject
     * @param sPropertyName
     * @param id
     * @return String with subproperty values
     *
     */
    private String getSubpropertyParseStringForObject(ILightMetaObject theObject, String sPropertyName, int id) {
        // Requires the object's class to be known to the metadata.
        LightMetaClass objClass = tableMetaData.getClassMetadata(theObject.getClassName());
        LightPropertyDefinition objField = objClass.findPropertyInClassHeirarchy(sPropertyName, id);
        ILightMetaProperty prop = theObject.getProperty(sPropertyName);
        String sSubPropertySetting = "";
        StringBuffer buffer = new StringBuffer(sSubPropertySetting);
        if (prop != null) {
            int iParamCount = prop.getValueCount();
            for (int iIndex = 0; iIndex < iParamCount; iIndex++) {
                ILightMetaProperty subparameter = prop.getSubproperty(iIndex);
                LightPropertyDefinition objSubField = objField != null ? objField.getSubproperty(subparameter.getName()) : null;
                // Each subproperty is written as name, optional added id, marker, literal value,
                // list separator. The separator follows every entry, including the last.
                buffer.append(subparameter.getName());
                if (!isNameOnly()) { // important for exporting
                    buffer.append('\u010c'); // added
                    buffer.append(subparameter.getID());
                }
                buffer.append('\u0102');
                if (readProviderDataListener != null && objSubField != null) {
                    buffer.append(readProviderDataListener.getLiteralValue(theObject, objSubField, subparameter, iIndex));
                } else {
                    buffer.append(subparameter.getLiteralValue(iIndex));
                }
                buffer.append('\u0103');
            }
            
        }
        return buffer.toString();
    }


    /**
     * @param objectMetaData
     * @param sPropertyName
     * @param sCompareValue
     * @return true, if the property value is same in all objectMetaData objects. The method assumes, that the objects
     *         have the same properties.
     */
    public boolean isValueSameForSelection(ILightMetaObject[] objectMetaData, String sPropertyName, String sCompareValue) {
        boolean bTestOk = true;
        for (ILightMetaObject obj : objectMetaData) {
            ILightMetaProperty tmpProp;
            tmpProp = obj.getProperty(sPropertyName);
            // An object lacking the property makes the whole selection unequal.
            if (tmpProp == null) {
                bTestOk = false;
                break;
            }
            String sTestValue;
            int id = tmpProp.getID();
            LightPropertyDefinition propMeta = getProperty(obj.getClassName(), sPropertyName,id);
            if (propMeta != null) {
                // Invisible definitions are not compared and do not affect the result.
                if (propMeta.isVisible()) {
                    // Single selection properties never count as equal when more than one object
                    // is selected.
                    if (objectMetaData.length != 1 && propMeta.isSingleSelection()) {
                        bTestOk = false;
                        return bTestOk;
                    }
                    if (readProviderDataListener != null) {
                        sTestValue = readProviderDataListener.getEncodedValue(obj, propMeta, tmpProp, 0);
                    } else {
                        sTestValue = tmpProp.getEncodedValue(0);
                    }
                    // Objects.equals treats two null values as equal.
                    if (!Objects.equals(sTestValue, sCompareValue)) {
                        bTestOk = false;
                        return bTestOk;
                    }
                }
            } else {
                // An unknown definition yields false. The loop continues, but nothing later sets
                // the result back to true.
                bTestOk = false;
            }
        }
        return bTestOk;
    }


    /**
     * Override this method to add own mapping for the out stream content
     *
     * @param name
     * @return the export name of the property
     */
    public String getExportName(String name) {
        return name;
    }


    // Implementation of interface methods

    /**
     * @return the class descriptions, prefixed with "$$$" in name only mode, otherwise with "###"
     *
     */
    @Override
    public String getClassMetadataAsString() {
        StringBuffer buff = new StringBuffer();

        ArrayList<LightMetaClass> classes = getTableMetadata().getClasses();
        for (LightMetaClass classToCode : classes) {
            buff = encodeClassToBuffer(buff, classToCode);
        }

        // The prefix tells the receiver whether ids are included in the class descriptions: "$$$"
        // in name only mode, "###" otherwise.
        if (isNameOnly()) {
            return "$$$" + buff.toString();
        }
        return "###" + buff.toString();
    }


    /**
     * @param buff
     * @param classToCode
     * @return string buffer with class description
     */

    public StringBuffer encodeClassToBuffer(StringBuffer buff, LightMetaClass classToCode) {
        String sClassDescription = classToCode.toString();
        buff.append(sClassDescription);
        return buff;
    }


    /**
     * @return Constant Group Metadata As String
     */

    @Override
    public String getConstantMetadataAsString() {
        MetadataTransportParsing output = new MetadataTransportParsing("");
        ArrayList<LightConstantGroup> groups = getTableMetadata().getConstantGroups();
        for (LightConstantGroup group : groups) {
            output.addToBuffer(group.toString());
        }
        return output.getBuffer();
    }

    /**
     *
     * @param sClassName
     * @param sFieldName
     * @param sFieldClass
     * @param sDefaultValue
     */
    @Override
    public boolean addField(String sClassName, String sFieldName, String sFieldClass, String sDefaultValue) {
        // A new id is taken from the counter before validation, so ids are consumed even when the
        // field is rejected.
        int propertyId = prop_id++;
        LightPropertyDefinition entry = new LightPropertyDefinition(sFieldName, propertyId, sFieldClass, sDefaultValue);
        LightMetaClass matchingClass = getTableMetadata().getClassMetadata(sClassName);
        if (matchingClass == null) {
            return false;
        }
        // Rejected when getField already finds an entry for this name and id.
        if (matchingClass.getField(sFieldName, propertyId) != null) {
            return false;
        }
        matchingClass.addField(entry);
        return true;
    }


    /**
     * @param sClassName
     * @param sFieldName
     * @param sFieldClass
     * @param sIncludeType
     * @param id
     * @param visible
     * @param readonly
     * @param sConstant
     * @param sDefaultValue
     * @return true, if succesful
     */

    @Override
    public boolean addField(String sClassName, String sFieldName, String sFieldClass, String sIncludeType, int id, boolean visible, boolean readonly, String sConstant, String sDefaultValue) {

        // -1 requests the next counter id. Explicit ids do not advance the counter, so a later
        // generated id can equal an explicit one.
        if (id == -1) {
            id = prop_id++;
        }
        PropertyTypes type = PropertyTypes.makePropertyTypes(sFieldClass);
        LightPropertyDefinition entry = new LightPropertyDefinition(sFieldName, id , sFieldClass, type, sDefaultValue, sConstant, sIncludeType, visible, readonly);
        LightMetaClass matchingClass = getTableMetadata().getClassMetadata(sClassName);
        if (matchingClass == null) {
            return false;
        }
        if (matchingClass.getField(sFieldName,id) != null) {
            return false;
        }
        matchingClass.addField(entry);
        return true;
    }


    /**
     * Same rules as the shorter overload: -1 allocates an id, and an unknown class or existing
     * name and id is rejected.
     */
    @Override
    public boolean addField(String sClassName, String sFieldName, String sFieldClass, String sIncludeType, int id,
        boolean visible, boolean readonly, String sHelper, String sDefaultValue, String sHint, Object constant,
        boolean bSingleSelection, boolean bEditorReadOnly, String sValueRenderingMethod, String sValueEditingMethod,
        boolean bSkipSort, boolean bSortConstants, boolean bEditableList, String sEditorValue) {
        if (id == -1) {
            id = prop_id++;
        }
        PropertyTypes type = PropertyTypes.makePropertyTypes(sFieldClass);
        LightPropertyDefinition entry = new LightPropertyDefinition(id,sFieldName, sFieldClass, type,
            sDefaultValue, sHelper, sIncludeType, sHint, constant, readonly, bSingleSelection,
            bEditorReadOnly, sValueRenderingMethod, sValueEditingMethod, visible, bSkipSort, bSortConstants,
            bEditableList, sEditorValue);

        LightMetaClass matchingClass = getTableMetadata().getClassMetadata(sClassName);
        if (matchingClass == null) {
            return false;
        }
        if (matchingClass.getField(sFieldName,id) != null) {
            return false;
        }
        matchingClass.addField(entry);
        return true;

    }


    @Override
    public boolean isSharing() {
        return bSharing;
    }


    @Override
    public boolean isUploaded() {
        return bUploaded;
    }


    @Override
    public void setSharing(boolean bSharing) {
        this.bSharing = bSharing;
    }


    @Override
    public void setUploaded(boolean bUploaded) {
        this.bUploaded = bUploaded;
    }


    @Override
    public void setSharingName(String sSharedName) {
        this.sharedName = sSharedName;
    }


    @Override
    public String getSharedName() {
        return sharedName;
    }


    @Override
    public void setSpecificName(String sSpecificName) {
        this.specificName = sSpecificName;
    }


    @Override
    public String getSpecificName() {
        return specificName;
    }


    /**
     * @param sClass
     * @param sFieldName
     * @param id
     * @return the property by his name and id, searched up the class hierarchy
     */
    public LightPropertyDefinition getProperty(String sClass, String sFieldName, int id) {
        LightMetaClass metaClass = getTableMetadata().getClassMetadata(sClass);
        // Walks up the parent chain, so a definition in the nearest class takes precedence over
        // one in a parent.
        while (metaClass != null) {
            LightPropertyDefinition prop = metaClass.getField(sFieldName, id);
            if (prop != null) {
                return prop;
            }
            metaClass = metaClass.getParent();
        }
        return null;
    }


    /**
     * @param sConstantName
     * @param oValue
     * @return the matching constant value for the name value pair
     */
    public Object translateToConstant(String sConstantName, Object oValue) {
        // The constant group must exist for this name; the result comes from the group's own
        // translation.
        LightConstantGroup group = getTableMetadata().getConstantGroup(sConstantName);
        return group.translateToConstant(oValue);
    }


    /**
     * Implemented method for loading the provider with metadata
     */
    public abstract void load();


    /**
     * Must be implemented to clone the specializing class metadata instance
     *
     * @return new instance of the specialized class
     */
    public abstract GenericTableDataProvider specializeClone();


    /**
     * @return the table metadata
     */

    public LightTableMetaData getTableMetadata() {
        return tableMetaData;
    }


  /**
     * @return String property group metadata, if groups are defined separately; otherwise an empty string
     */
    @Override
    public String getPropertyGroupsAsString() {
        // Groups are wrapped in the opening and closing markers, with the marker character after
        // each group. An empty list gives just the two wrapping markers.
        if (bDefineGroupsSeparately) {
            String sRetVal = "";
            StringBuffer buffer = new StringBuffer(sRetVal);
            ArrayList<LightPropertyGroup> groups = tableMetaData.getPropertyGroups();
            buffer.append('\u0106');
            for (LightPropertyGroup group : groups) {
                buffer.append(group.toString());
                buffer.append('\u0101');
            }
            buffer.append('\u0107');
            return buffer.toString();
        }
        return "";
    }


    /**
     * @return String with editor definitions.
     */

    public String getEditorDefinitions() {
        // Same framing as the property groups, but always produced.
        String sRetVal = "";
        StringBuffer buffer = new StringBuffer(sRetVal);
        ArrayList<LightClientComponentDefinition> editors = tableMetaData.getEditors();
        buffer.append('\u0106');
        for (LightClientComponentDefinition editor : editors) {
            buffer.append(editor.toString());
            buffer.append('\u0101');
        }
        buffer.append('\u0107');
        return buffer.toString();
    }


    /**
     * @return String with renderer definitions
     */

    public String getRendererDefinitions() {
        String sRetVal = "";
        StringBuffer buffer = new StringBuffer("");
        ArrayList<LightClientComponentDefinition> renderers = tableMetaData.getRenderers();
        buffer.append('\u0106');
        for (LightClientComponentDefinition renderer : renderers) {
            buffer.append(renderer.toString());
            buffer.append('\u0101');
        }
        buffer.append('\u0107');
        return buffer.toString();
    }


    /**
     * @param groupId
     * @return the property group with the mentioned id.
     */

    public LightPropertyGroup findPropertyGroupById(int groupId) {
        return tableMetaData.findPropertyGroupById(groupId);
    }


    /**
     * @param listener
     *
     */

    public void addReadProviderDataListener(ITableProviderDataListener listener) {
        this.readProviderDataListener = listener;
    }


    /**
     * @return readProviderDataListener
     */

    public ITableProviderDataListener getReadProviderDataListener() {
        return readProviderDataListener;
    }


    /**
     *
     * @return the external data provider of the table metadata
     */

    public GenericTableDataProvider getExternalProvider() {
        return tableMetaData.getExternalProvider();
    }


    /**
     * @param externalProvider
     *            The external data provider of the table metadata
     *
     */

    public void setExternalProvider(GenericTableDataProvider externalProvider) {
        tableMetaData.setExternalProvider(externalProvider);
    }

    /**
     * @param bCloneClassStructure
     * @return new cloned instance
     */

    public GenericTableDataProvider makeClone(boolean bCloneClassStructure) {
        // Without the cloneable flag the caller gets the bare instance from specializeClone with
        // none of this provider's metadata or settings.
        GenericTableDataProvider newProvider = specializeClone();
        if (isCloneable()) {
            // The metadata is always deep cloned with true. The id counter is copied so new fields
            // continue the numbering. Modified and uploaded flags are not copied, and the listener
            // instance is shared, not copied.
            newProvider.tableMetaData = tableMetaData.makeClone(true);
            newProvider.bNameOnly = this.bNameOnly;
            newProvider.prop_id = this.prop_id;
            newProvider.bDefineGroupsSeparately = this.bDefineGroupsSeparately;
            newProvider.bSharing = this.bSharing;
            newProvider.sharedName = this.sharedName;
            newProvider.specificName = this.specificName;
            if (readProviderDataListener != null) {
                newProvider.addReadProviderDataListener(readProviderDataListener);
            }
        }
        return newProvider;
    }


    /**
     * @return boolean modified flag
     */

    public boolean isModified() {
        return bModified;
    }


    /**
     * @param mod
     *
     */

    public void setModified(boolean mod) {
        bModified = mod;
    }


    /**
     * @param bNameOnly
     *            - will skip the id values of classes and properties in the generation of the metadata transport strings
     */
    public void setNameOnly(boolean bNameOnly) {
        // Also passed to the table metadata so class descriptions and property strings agree on
        // whether ids are included.
        this.bNameOnly = bNameOnly;
        tableMetaData.setNameOnly(bNameOnly);
    }


    /**
     * @return isNameOnly
     *
     */

    public boolean isNameOnly() {
        return bNameOnly;
    }


    public void report() {
        logInfoMessage(getClass(), "Report for Provider: " + specificName + ", Shared Name: " + sharedName);
        getTableMetadata().report();
    }


    public void releaseEverything() {
        // After this call tableMetaData is null, so methods that read the metadata can no longer
        // be used on this instance.
        if (tableMetaData != null) {
            tableMetaData.releaseEverything();
        }
        tableMetaData = null;
        readProviderDataListener = null;
    }


    /**
     * @return boolean whether makeClone copies the metadata and settings
     *
     */

    public boolean isCloneable() {
        return cloneable;
    }


    /**
     * This value is only used by method makeClone: if set, the metadata and settings of this provider are copied into
     * the instance created by specializeClone.
     *
     * @param cloneable
     */

    public void setCloneable(boolean cloneable) {
        this.cloneable = cloneable;
    }


    /**
     * @param c
     * @param sMessage
     */
    public static void logInfoMessage(Class c, String sMessage) {
        logger.info("Class " + c.getName() + " = " + sMessage);
    }


    /**
     * @param c
     * @param e
     * @param sMessage
     */
    public static void logInfoMessage(Class c, Exception e, String sMessage) {
        logger.info("Class " + c.getName() + " = " + sMessage + " Exc: " + e);
    }


    /**
     * @param c
     * @param sMessage
     */


    public static void logSevereMessage(Class c, String sMessage) {
        logger.severe("Severe Error. Class " + c.getName() + " = " + sMessage);
    }


    /**
     * @param c
     * @param e
     * @param sMessage
     */

    public static void logSevereMessage(Class c, Exception e, String sMessage) {
        logger.severe("Severe Error. Class " + c.getName() + " = " + sMessage + " Exc: " + e);
    }


    /**
     * @param c
     * @param sMessage
     */
    public static void logWarningMessage(Class c, String sMessage) {
        logger.warning("Severe Error. Class " + c.getName() + " = " + sMessage);
    }


    /**
     * @param c
     * @param e
     * @param sMessage
     */
    public static void logWarningMessage(Class c, Exception e, String sMessage) {
        logger.warning("Severe Error. Class " + c.getName() + " = " + sMessage + " Exc: " + e);
    }
}
