/*
 * Caches the property values of the inspected object on the client and sends edits to the server.
 * setValues fills the cache from server strings, and setValue sends one edited value through
 * serverInfc and then writes it into the cache with updateValues. The row methods read the cache
 * in insertion order, and keys are either the property long name or "name|id".
 * addPropertyDefinition walks a class and its ancestors to fill display rows for a multi
 * selection.
 */
package ch.abacus.ulc.client.pi;

import ch.abacus.ulc.client.pi.core.AccessorInterface;
import ch.abacus.ulc.client.pi.core.Clazz;
import ch.abacus.ulc.client.pi.core.ObjectInstance;
import ch.abacus.ulc.client.pi.core.Properties;
import ch.abacus.ulc.client.pi.core.Property;
import ch.abacus.ulc.client.pi.display.DisplayProperties;
import ch.abacus.ulc.client.pi.display.DisplayProperty;
import ch.abacus.ulc.shared.pi.PropertyTypes;
import ch.abacus.ulc.shared.pi.provider.structure.LightClassStructure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

public class ObjectAccessor implements AccessorInterface {
    private UIAClientServerPropertyTableComponent serverInfc;
    private HashMap<String, Object> values = new HashMap<>(127);
    /**
     * values gives lookup by key, while arrayNames and arrayValues hold the same entries as rows,
     * index i of one matching index i of the other; setValues and updateValues always grow or
     * change both lists together.
     */
    private ArrayList<String> arrayNames = new ArrayList<>(0);
    private ArrayList<Object> arrayValues = new ArrayList<>(0);
    private WeakHashMap<String, ObjectInstance> instanceObjects = new WeakHashMap<>(127);
    /**
     * Becomes true the first time setValues stores a key with an id; from then on getValue and
     * updateValues try the "name|id" form first.
     */
    private boolean bEncodedId = false;


    public ObjectAccessor(UIAClientServerPropertyTableComponent serverInfc) {
        this.serverInfc = serverInfc;
    }

    public void beginUpdate() {

    }

    public void releaseEverything() {
        serverInfc = null;
        values = null;
        arrayNames = null;
        arrayValues = null;
        instanceObjects = null;
    }

    /**
     * Linear search, so the first row with an equal key wins, and -1 means absent; the name must
     * be in stored key form, e.g. "width|7" when ids are in use.
     */
    public int getRowForName(String name) {
        for (int i = 0; i < arrayNames.size(); i++) {
            if (name.equals(arrayNames.get(i))) return i;
        }
        return -1;
    }

    /**
     * A null property or value sends nothing and leaves the cache unchanged. The server string is
     * the type's ordinal, a separator character and the value text, e.g. ordinal 3 and value 42
     * give "3", the separator, then "42".
     */
    public void setValue(Property property, Object value) {
        if (value == null || property == null) {
            return;
        }
        String sServerString = String.valueOf(property.getType().ordinal());
        final char cSeparator = '\uf102';
        StringBuffer buffer = new StringBuffer(sServerString);
        buffer.append(cSeparator);
        buffer.append(value.toString());
        sServerString = buffer.toString();
        Object[] objsToSend = new Object[4];
        objsToSend[0] = property.getLongName();
        objsToSend[1] = property.getId();
        objsToSend[2] = sServerString;
        objsToSend[3] = this.isContinuationState();
        this.serverInfc.doInvokeULC("setProperty", objsToSend);
        this.updateValues(property, value);
    }

    public boolean isContinuationState() {
        return this.serverInfc.isContinuationState();
    }

    public Object getValue(Property property, ObjectInstance instance) {
        // Once any setValues call has built an "name|id" key, lookups use that form; a value
        // stored without id keeps its plain name. resetStorage does not clear this flag.
        String sIdKey = property.getLongName() + "|" + property.getId();
        if (bEncodedId && values.containsKey(sIdKey)) {
            return values.get(sIdKey);
        }
        else {
            return values.get(property.getLongName());
        }
    }

    public void endUpdate() {

    }

    public int getPropertyCount() {
        return arrayNames.size();
    }

    public String getPropertyName(int rowIndex) {
        return arrayNames.get(rowIndex);
    }

    public Object getPropertyValue(int rowIndex) {
        return arrayValues.get(rowIndex);
    }

    /**
     * Matches on the lower-cased suffix, so "a.b.BooleanType" gives EBOOLEAN; a name without one
     * of the four suffixes gives EUNKNOWN.
     */
    protected TablePropertyType rowClassType(String sMetaObjectClass) {
        String lowsMetaObjectClass = sMetaObjectClass.toLowerCase();
        if (lowsMetaObjectClass.endsWith("booleantype")) {
            return TablePropertyType.EBOOLEAN;
        } else if (lowsMetaObjectClass.endsWith("pointtype")) {
            return TablePropertyType.EPOINT;
        } else if (lowsMetaObjectClass.endsWith("stringtype")) {
            return TablePropertyType.ESTRING;
        } else if (lowsMetaObjectClass.endsWith("integertype")) {
            return TablePropertyType.EINT;
        }
        return TablePropertyType.EUNKNOWN;
    }

    public void setValues(String sPropertyName, String sId, String sValue, PropertyTypes type) {
        Object oValue = null;

        if (serverInfc.isULCFire()) {
            oValue = PropertyTypes.objectFromStringNoDoubleTranslation(type, sValue);
        } else {
            oValue = PropertyTypes.objectFromString(type, sValue);
        }

        // With id discrimination on and a non-empty id, e.g. name "width" and id "7", the key
        // becomes "width|7"; otherwise it stays the plain name.
        String sKey = sPropertyName;
        if (serverInfc.bUseIdentificationToDiscriminateProps &&
                sId.length() > 0) {
            sKey = sPropertyName + "|" + sId;
            bEncodedId = true;
        }

        // Each call appends a row without checking for an existing key, so a repeated key gives
        // two rows while the map keeps the last value.
        values.put(LightClassStructure.getStringInstance(sKey), oValue);
        arrayNames.add(LightClassStructure.getStringInstance(sKey));
        arrayValues.add(oValue);
    }

    protected void updateValues(Property property, Object oValue) {
        if (LightClassStructure.debugCache() && oValue instanceof String) {
            String value = (String) oValue;
            if (value.equals("dump")) {
                LightClassStructure.dumpStrings();
            }
        }

        // Builds the key the same way as setValues, so updates hit the rows it created; a row
        // stored without id keeps its plain name.
        String sKey = LightClassStructure.getStringInstance(property.getLongName());
        // For property "width" with id 7 and ids in use: if "width|7" is stored, or "width" is
        // not, the key is "width|7"; only when "width" alone exists is the plain name kept.
        if (bEncodedId && (values.containsKey(sKey + "|" + property.getId()) || !values.containsKey(sKey))) {
            sKey = sKey + "|" + property.getId();
        }

        // An unknown key appends a new row at the end; a known one replaces the value in place, so
        // row indices stay stable.
        int iOffset = arrayNames.indexOf(sKey);
        if (iOffset == -1) {
            values.put(sKey, oValue);
            arrayNames.add(sKey);
            arrayValues.add(oValue);
        } else {
            arrayValues.set(iOffset, oValue);
            values.put(sKey, oValue);
        }
    }

    /**
     * Replaces the lists and map rather than clearing them and empties the instance registry; row
     * indices start again from 0.
     */
    public void resetStorage() {
        instanceObjects.clear();
        arrayNames = new ArrayList<>();
        arrayValues = new ArrayList<>();
        values = new HashMap<>(127);
    }

    public void setInstanceObject(String sObjectName, ObjectInstance dummy) {
        instanceObjects.put(sObjectName, dummy);
    }

    public ObjectInstance getInstanceObject(String sObjectName) {
        return instanceObjects.get(sObjectName);
    }


    /**
     * Acts only when more than one object is selected; with one or none nothing changes. Each
     * property of the first object's class and its ancestors gets its display row reduced to the
     * first object's value and is made visible.
     */
    public void addPropertyDefinition(ArrayList<ObjectInstance> objects, DisplayProperties properties) {
        if (objects.size() > 1) {
            // a multi selection, so show USE VALUE fields
            ObjectInstance object = objects.get(0); // just iterate over the first and repeat it for all nodes
            Properties list;
            list = fillList(object);
            for (int f = 0; f < list.size(); f++) {
                DisplayProperty dp = properties.findByProperty(list.get(f), true);
                dp.getValues().clear();
                dp.getValues().add(getValue(dp.getProperty(), object));
                dp.setVisible(true);
            }
        }
    }

    /**
     * Collects the class's own properties first and then each ancestor's, skipping keys already
     * seen, so a subclass property hides a parent one with the same key.
     */
    private Properties fillList(ObjectInstance object) {
        Clazz clazz = getClazz(object.getClassName());
        Properties newList;
        Property prop;
        newList = new Properties();
        Properties props = clazz.getProperties();
        for (int i = 0; i < props.size(); i++) {
            prop = props.get(i);
            if (newList.get(prop.getKey()) == null)newList.add(prop);
        }

        clazz = clazz.getParent();
        while (clazz != null) {
            props = clazz.getProperties();
            for (int i = 0; i < props.size(); i++) {
                prop = props.get(i);
                if (newList.get(prop.getKey()) == null)newList.add(prop);
            }
            clazz = clazz.getParent();
        }
        return newList;
    }

    public Clazz getClazz(String sObjectType) {
        return serverInfc.getClazz(sObjectType);
    }
}
