/*
 * Holds the metadata for one class: its fields in a list and in two lookup maps, its nested
 * classes with a link back to the parent, and the LightClassStructure whose provider and flags
 * steer every field key and lookup. Fields are keyed as "name!id" unless the provider is
 * name-only, while the second map always uses the bare name. findPropertyInClassHeirarchy tries
 * this class's fields, then a dotted path through subproperties, then the parent chain. toString
 * encodes the class, its fields and its nested classes recursively for transport.
 */
package ch.abacus.ulc.shared.pi.provider.structure;

import ch.abacus.ulc.shared.pi.MetadataTransportParsing;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class represents the metadata for the class.   All classes have a name and a full name
 * what differs is that an inner class has a name like "Parent.Child"
 * the full name would be 'ch.abacus.xyz.Parent.Child'
 */
public class LightMetaClass {
    String name;
    String longName;
    ArrayList<LightPropertyDefinition> fields = new ArrayList<LightPropertyDefinition>(0);
    /**
     * Keys follow the provider's name-only flag at the moment of each put, so changing that flag
     * later leaves earlier entries under the other key form.
     */
    HashMap<String, LightPropertyDefinition> map = new HashMap<String, LightPropertyDefinition>(101);
    /**
     * Bare-name index used by temporary name-only lookups; when names repeat, the latest field
     * wins.
     */
    HashMap<String, LightPropertyDefinition> mapNoId = new HashMap<String, LightPropertyDefinition>(101);
    ArrayList<LightMetaClass> subclasses = new ArrayList<LightMetaClass>(0);
    LightClassStructure classStructure;
    LightMetaClass parent;

    protected HashMap<String, LightPropertyDefinition> getMap() {
        return map;
    }

    protected HashMap<String, LightPropertyDefinition> getMapNoId() {
        return mapNoId;
    }

    public LightMetaClass(LightClassStructure classStructure) {
        this.classStructure = classStructure;
    }

    public LightClassStructure getClassStructure() {
        return classStructure;
    }

    public String getName() {
        return name;
    }

    /**
     * Name, long name, parent and structure are kept; only the fields, both indexes and the
     * subclasses are emptied.
     */
    public void resetClass() {
        fields = new ArrayList<LightPropertyDefinition>(0);
        map = new HashMap<String, LightPropertyDefinition>(101);
        mapNoId = new HashMap<String, LightPropertyDefinition>(101);
        subclasses = new ArrayList<LightMetaClass>();
    }

    public LightPropertyDefinition replaceField(LightPropertyDefinition newField) {
        removeField(newField);
        return addField(newField);
    }

    /**
     * Example: field "width" with id 7 is stored under "width!7", or under "width" when the
     * provider is name-only.
     */
    public LightPropertyDefinition addField(LightPropertyDefinition newField) {
        fields.add(newField);
        if (classStructure.getProvider().isNameOnly())
            map.put(newField.getName(), newField);
        else
            map.put(newField.getName() + "!" + newField.getId(), newField);
        mapNoId.put(newField.getName(), newField);
        return newField;
    }

    /**
     * Looks up a field by name and id; when ids are used, the two preceding ids are tried as well.
     */
    public LightPropertyDefinition getField(String fieldName, int id) {
        // Example with ids in use, name "w" and id 5: the keys "w!5", "w!4" and "w!3" are tried in
        // turn. An id of -1 or a name-only provider uses the name as given as the key. The
        // structure's temporary flag switches the lookup to the bare-name map.
        if (id == -1 || classStructure.getProvider().isNameOnly()) {
            return map.get(fieldName);
        } else if (classStructure.isTempNameOnly()) {
            return mapNoId.get(fieldName);
        } else {
            LightPropertyDefinition ldf = this.map.get(fieldName + "!" + id);
            if (ldf == null) {
                ldf = this.map.get(fieldName + "!" + (id - 1));
            }
            if (ldf == null) {
                ldf = this.map.get(fieldName + "!" + (id - 2));
            }
            return ldf;
        }
    }

    public String getFullName() {
        return longName;
    }

    public LightMetaClass getFirstSubclass() {
        return this.subclasses.get(0);
    }

    public ArrayList<LightPropertyDefinition> getFields() {
        return fields;
    }

    /**
     * A subclass with the same name is deleted first, so the list keeps at most one per name; the
     * new one is then linked to this parent and entered in the structure's name map.
     */
    public void addSubclass(LightMetaClass subclassToAdd) {
        LightMetaClass match = getSubclass(subclassToAdd.getName());
        if (match != null) {
            deleteSubclass(match.getName());
        }
        subclassToAdd.parent = this;
        this.subclasses.add(subclassToAdd);
        classStructure.registerClass(subclassToAdd);
    }

    public void setName(String sClassName) {
        this.name = LightClassStructure.getStringInstance(sClassName);
    }

    public void setFullName(String sFullClassName) {
        this.longName = LightClassStructure.getStringInstance(sFullClassName);
    }

    public ArrayList<LightMetaClass> getSubclasses() {
        return subclasses;
    }

    /**
     * The field and nested-class sections are written only when they are non-empty; nested classes
     * encode themselves through this same method.
     */
    @Override
    public String toString() {
        MetadataTransportParsing parser = new MetadataTransportParsing("");
        parser.addBeginClass(this.name, this.longName);
        StringBuilder sFields = new StringBuilder("");
        for (LightPropertyDefinition field : fields) {
            sFields.append(field.toString());
        }
        if (sFields.length() > 0)
            parser.addFieldToBuffer(MetadataTransportParsing.CFC_FIELDS, sFields.toString());
        StringBuilder sSubclasses = new StringBuilder("");
        for (LightMetaClass subClass : subclasses) {
            sSubclasses.append(subClass.toString());
        }
        if (sSubclasses.length() > 0)
            parser.addFieldToBuffer(MetadataTransportParsing.CFC_NESTED_CLASSES, sSubclasses.toString());
        parser.addEndClassToken();
        return parser.getBuffer();
    }

    public LightMetaClass getParent() {
        return parent;
    }

    /**
     * Indexes a subproperty under its long name so getField can find it. It is not added to the
     * fields list, so toString and getFields leave it out. In name-only mode the bare-name map is
     * not updated.
     */
    public void registerSubfield(LightPropertyDefinition entry) {
        String sLongName = entry.getLongName();
        if (classStructure.getProvider().isNameOnly())
            map.put(sLongName, entry);
        else {
            map.put(sLongName + "!" + entry.getId(), entry);
            mapNoId.put(sLongName, entry);
        }
    }

    /**
     * The key is built exactly as in addField; the bare-name entry is removed even when no keyed
     * entry matched, and the result is always true.
     */
    public boolean removeField(LightPropertyDefinition defn) {
        String sKey = defn.getName();
        if (!classStructure.getProvider().isNameOnly())
            sKey += "!" + defn.getId();

        Object oTest = map.get(sKey);
        if (oTest != null) {
            fields.remove(oTest);
            map.remove(sKey);
        }
        mapNoId.remove(defn.getName());
        return true;
    }

    /**
     * Resolves a dotted field name by looking up its first part here and the rest in that property.
     */
    public LightPropertyDefinition recursiveSearchForField(String fieldName, int id) {
        int iDotPos = fieldName.indexOf('.');
        if (iDotPos == -1)
            return null;

        // Example: "a.b.c" looks up "a" here with the given id and asks that property to resolve
        // "b.c"; a name without a dot returns null at once.
        LightPropertyDefinition begProp = getField(fieldName.substring(0, iDotPos), id);
        if (begProp == null)
            return null;

        return begProp.recursiveSearchForField(fieldName.substring(iDotPos + 1));
    }

    public boolean isPresent(ArrayList<LightPropertyDefinition> fields, LightPropertyDefinition field) {
        boolean retVal = false;

        for (LightPropertyDefinition testField : fields) {
            if (field.getName().equals(testField.getName())) {
                return true;
            }
        }

        return retVal;
    }

    /**
     * Appends to and returns the list passed in, working depth-first. Each subproperty whose name
     * is missing is added, followed by its own subproperties. A name that is already present is
     * not descended into, which stops repeated names from recursing.
     */
    public ArrayList<LightPropertyDefinition> getSubfields(ArrayList<LightPropertyDefinition> fields, LightPropertyDefinition field) {
        ArrayList<LightPropertyDefinition> retVal = fields;

        fields = field.getSubproperties();
        for (LightPropertyDefinition field1 : fields) {
            if (!(isPresent(retVal, field1))) {
                retVal.add(field1);
                retVal = getSubfields(retVal, field1);
            }
        }

        return retVal;
    }

    public ArrayList<LightPropertyDefinition> getAllSubfields(ArrayList<LightPropertyDefinition> fields) {
        ArrayList<LightPropertyDefinition> retVal = fields;

        // Iterates over a copy because getSubfields appends to this same list, which would break
        // an iterator over it.
        for (LightPropertyDefinition field : new ArrayList<LightPropertyDefinition>(fields)) {
            retVal = getSubfields(retVal, field);
        }

        return retVal;
    }

    /**
     * Builds a new list on every call, with ancestors' fields first: a parent with field p and a
     * child with field c give [p, c].
     */
    public ArrayList<LightPropertyDefinition> getAllFields() {
        ArrayList<LightPropertyDefinition> fields;
        if (getParent() != null) {
            fields = getParent().getAllFields();
            ArrayList<LightPropertyDefinition> newFields = getFields();
            fields.addAll(newFields);
        } else {
            fields = new ArrayList<LightPropertyDefinition>(0);
            ArrayList<LightPropertyDefinition> newFields = getFields();
            fields.addAll(newFields);
        }
        return fields;
    }

    public ArrayList<LightPropertyDefinition> addAllFields(ArrayList<LightPropertyDefinition> fields) {
        for (LightPropertyDefinition field : fields) {
            addField(field);
        }
        return fields;
    }

    /**
     * A hit from getField counts only when its id matches exactly, unless the structure is in a
     * name-only mode, since getField may have fallen back to id - 1 or id - 2.
     */
    public LightPropertyDefinition findPropertyInClassHeirarchy(String sPropertyName, int id) {
        LightPropertyDefinition prop = getField(sPropertyName, id);
        if (prop != null) {
            if (classStructure.isNameOnly() || classStructure.isTempNameOnly())
                return prop;
            else if (prop.getId() == id) {
                return prop;
            }
        }

        prop = recursiveSearchForField(sPropertyName, id);
        // Only after both the direct lookup and the dotted lookup fail here does the search move
        // to the parent; the root returns null.
        if (prop == null) {
            if (this.parent == null) {
                return null;
            } else {
                return this.parent.findPropertyInClassHeirarchy(sPropertyName, id);
            }
        } else {
            return prop;
        }
    }

    public LightMetaClass getSubclass(String sSubclassName) {
        for (LightMetaClass subclass : subclasses) {
            if (subclass.getName().equals(sSubclassName)) {
                return (subclass);
            }
        }
        return null;
    }

    /**
     * Also informs the structure, whose deleteClass then no longer finds the detached class in the
     * tree.
     */
    public void deleteSubclass(String sSubclassName) {
        LightMetaClass match = getSubclass(sSubclassName);
        if (match != null) {
            this.subclasses.remove(match);
            getClassStructure().deleteClass(sSubclassName);
        }
    }

    /**
     * Fields are re-added through addField, so their keys follow the target structure's provider.
     * Subclasses are cloned with this clone as their parent and registered in that structure
     * through addSubclass.
     */
    public LightMetaClass makeClone(LightMetaClass parent, LightClassStructure struct) {
        LightMetaClass retVal = new LightMetaClass(struct);
        retVal.name = name;
        retVal.longName = longName;
        retVal.fields = new ArrayList<LightPropertyDefinition>(0);
        retVal.map = new HashMap<String, LightPropertyDefinition>(101);
        retVal.mapNoId = new HashMap<String, LightPropertyDefinition>(101);
        retVal.subclasses = new ArrayList<LightMetaClass>(0);
        retVal.parent = parent;

        for (LightPropertyDefinition field : fields) {
            LightPropertyDefinition newField = field.makeClone();
            retVal.addField(newField);
        }

        for (LightMetaClass subclass : subclasses) {
            LightMetaClass newSubclass = subclass.makeClone(retVal, struct);
            retVal.addSubclass(newSubclass);
        }

        return retVal;
    }

    public StringBuilder report(StringBuilder builder) {
        builder.append(" ** Report for LightMetaClass ").append(getName()).append("** ").append("\n");

        builder.append("\n");

        for (LightPropertyDefinition prop : fields) {
            builder = prop.report(builder);
        }

        builder.append("\n");

        builder.append(" Subclasses of ").append(getName()).append("\n");
        for (LightMetaClass subclass : subclasses) {
            builder = subclass.report(builder);
        }


        builder.append("\n");

        return builder;
    }

    /**
     * A helper method that finds a property using just the property name.
     *
     * @return LightPropertyDefinition
     */
    public LightPropertyDefinition findPropertyInClassHeirarchy(String name) {
        // The temporary flag is shared by every class of the structure, so the whole walk up the
        // parents uses bare-name lookups. Id 0 is passed, and the flag is set back to false
        // afterwards whatever it held before.
        getClassStructure().setTempNameOnly(true);
        LightPropertyDefinition propReturn = findPropertyInClassHeirarchy(name, 0);
        getClassStructure().setTempNameOnly(false);
        return propReturn;
    }
}
