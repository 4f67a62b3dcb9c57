/*
 * Keeps the class and property-group metadata for one structure. Top-level LightMetaClass trees
 * sit in a list. A name map holds those classes plus the nested classes that
 * LightMetaClass.addSubclass registers. Property groups sit in their own list and name map.
 * getClassMetadata answers from the map, while findClass and deleteClass walk the class tree
 * depth-first. Each LightMetaClass keeps a reference back to this object and reads its provider
 * and name-only flags whenever it stores or looks up fields. makeClone clones every class and
 * group into a new structure that shares the provider.
 */
package ch.abacus.ulc.shared.pi.provider.structure;

import ch.abacus.java.StringCache;
import ch.abacus.ulc.shared.pi.ILightPropertyGroupFeedback;
import ch.abacus.ulc.shared.pi.provider.GenericTableDataProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class contains all the information about how the client and server know about this class.
 */
public class LightClassStructure {
    ArrayList<LightMetaClass> classes = new ArrayList<LightMetaClass>(0);
    HashMap<String, LightMetaClass> map = new HashMap<String, LightMetaClass>(509);
    ArrayList<LightPropertyGroup> propertyGroups = new ArrayList<LightPropertyGroup>(0);
    HashMap<String, LightPropertyGroup> propertyGroupMap = new HashMap<String, LightPropertyGroup>(31);
    static HashMap<String, Integer> counter = new HashMap<String, Integer>(1023);
    String sName = "Default";
    /**
     * Read by LightMetaClass.findPropertyInClassHeirarchy to accept a field found by name whatever
     * its id; the keys of stored fields follow the provider's flag instead.
     */
    private boolean bNameOnly = false;
    private GenericTableDataProvider provider;
    /**
     * Set only while LightMetaClass runs a name-based lookup; it is shared by every class of this
     * structure and is not copied by makeClone.
     */
    private boolean bTempNameOnly = false;

    public LightClassStructure(GenericTableDataProvider provider) {
        this.provider = provider;
    }

    /**
     * Leaves the provider null, and LightMetaClass.addField calls getProvider().isNameOnly(), so a
     * provider has to be assigned, as makeClone does, before any field is added.
     */
    public LightClassStructure(String sName) {
        this.sName = sName;
    }

    public void resetClassStructure() {
        classes = new ArrayList<LightMetaClass>(0);
        map = new HashMap<String, LightMetaClass>(509);
    }

    /**
     * Always returns true; a second class with the same name is appended to the list as well,
     * while the map then points at the newer one.
     */
    public boolean addClass(LightMetaClass newClass) {
        classes.add(newClass);
        map.put(newClass.getName(), newClass);
        return true;
    }

    /**
     * Puts the class in the map only, so findClass reaches it solely through its parent's subclass
     * list.
     */
    public void registerClass(LightMetaClass newClass) {
        map.put(newClass.getName(), newClass);
    }

    public LightMetaClass getClassMetadata(String sClassName) {
        return map.get(sClassName);
    }

    public ArrayList<LightMetaClass> getClasses() {
        return classes;
    }

    /**
     * Pre-order depth-first search that returns the first match or null: each class is compared,
     * then its subclasses are searched before the next sibling. Example: for [A with subclass B,
     * C], looking up "B" checks A, recurses into [B] and returns B without reaching C.
     */
    public LightMetaClass findClass(ArrayList<LightMetaClass> classList, String name) {
        for (LightMetaClass aClassList : classList) {
            if (aClassList.getName().equals(name)) {
                return aClassList;
            } else {
                LightMetaClass searchClass = findClass(aClassList.getSubclasses(), name);
                if (searchClass != null) {
                    return searchClass;
                }
            }
        }
        return null;
    }

    public LightMetaClass findClass(String name) {
        return findClass(classes, name);
    }

    /**
     * A nested class is handed to its parent, whose deleteSubclass detaches it and then calls back
     * here; that second call no longer finds it in the tree, which ends the recursion.
     */
    public void deleteClass(String sClassName) {
        LightMetaClass match = findClass(sClassName);
        if (match != null) {
            if (match.getParent() == null) {
                classes.remove(match);
                map.remove(sClassName);
            } else {
                match.getParent().deleteSubclass(sClassName);
            }
        }
    }

    public String getName() {
        return sName;
    }

    /**
     * Tries the top-level name map first, then scans the top-level groups in order and returns the
     * first one whose name matches or whose getChildGroup finds the name; null if nothing matches.
     */
    public LightPropertyGroup getPropertyGroup(String sGroup) {
        LightPropertyGroup retVal = propertyGroupMap.get(sGroup);
        if (retVal == null) {
            Iterator iterator = propertyGroups.iterator();
            while (iterator.hasNext()) {
                LightPropertyGroup propertyGroup = (LightPropertyGroup) iterator.next();
                if (propertyGroup.getName().equals(sGroup)) {
                    retVal = propertyGroup;
                    break;
                } else {
                    retVal = propertyGroup.getChildGroup(sGroup);
                    if (retVal != null)
                        break;
                }
            }
        }
        return retVal;
    }

    public LightPropertyGroup addPropertyGroup(String sGroup) {
        LightPropertyGroup group = new LightPropertyGroup(sGroup);
        addPropertyGroup(group);
        return group;
    }

    public void removePropertyGroup(String sGroup) {
        LightPropertyGroup group = getPropertyGroup(sGroup);
        if (group != null) {
            propertyGroupMap.remove(sGroup);
            propertyGroups.remove(group);
        }
    }

    public LightPropertyGroup addPropertyGroup(LightPropertyGroup group) {
        String sGroupName = group.getName();
        propertyGroupMap.put(sGroupName, group);
        propertyGroups.add(group);
        return group;
    }

    public ArrayList<LightPropertyGroup> getPropertyGroups() {
        return propertyGroups;
    }

    public LightClassStructure makeClone() {
        LightClassStructure retVal = new LightClassStructure(getName());
        // The provider is copied before the classes are cloned because LightMetaClass.addField,
        // run while fields are cloned, reads it from the new structure.
        retVal.provider = provider;
        retVal.bNameOnly = bNameOnly;
        retVal.classes = new ArrayList<LightMetaClass>(0);
        retVal.map = new HashMap<String, LightMetaClass>(509);
        retVal.propertyGroups = new ArrayList<LightPropertyGroup>(0);
        retVal.propertyGroupMap = new HashMap<String, LightPropertyGroup>(31);
        // Each top-level class is cloned with a null parent; its subclasses are cloned inside that
        // call and registered in the new map through addSubclass.
        for (LightMetaClass classDefn : classes) {
            LightMetaClass newClassDefn = classDefn.makeClone(null, retVal);
            retVal.addClass(newClassDefn);
        }

        for (LightPropertyGroup grp : propertyGroups) {
            LightPropertyGroup newGroup = grp.makeClone();
            retVal.addPropertyGroup(newGroup);
        }

        return retVal;
    }

    public boolean isNameOnly() {
        return bNameOnly;
    }

    public void setNameOnly(boolean bNameOnly) {
        this.bNameOnly = bNameOnly;
    }

    public boolean isTempNameOnly() {
        return bTempNameOnly;
    }

    public void setTempNameOnly(boolean bNameOnly) {
        this.bTempNameOnly = bNameOnly;
    }

    /**
     * Top-level groups are matched by id, and each match is swapped in place for the edited group.
     * The edited group takes over the old group's children and group object, and that object is
     * pointed at the new metadata. List.set leaves the list's size unchanged, so the enhanced for
     * loop keeps running.
     */
    public void replacePropertyGroup(LightPropertyGroup propertyGroup, LightPropertyGroup editedGroup) {
        propertyGroupMap.put(editedGroup.getName(), editedGroup);
        for (LightPropertyGroup grp : propertyGroups) {
            if (grp.getId() == propertyGroup.getId()) {
                int index = propertyGroups.indexOf(grp);
                propertyGroups.set(index, editedGroup);
                editedGroup.children = grp.children;
                ILightPropertyGroupFeedback grpObject = grp.getGroupObject();
                if (grpObject != null) {
                    grpObject.setMetadata(editedGroup);
                }
                editedGroup.setGroupObject(grpObject);
            }
        }
    }

    public GenericTableDataProvider getProvider() {
        return provider;
    }

    public StringBuilder report(StringBuilder builder) {
        for (LightMetaClass theClass : classes) {
            builder = theClass.report(builder);
        }
        for (LightPropertyGroup theGroup : propertyGroups) {
            builder = theGroup.report(builder);
        }

        return builder;
    }

    /**
     * Afterwards any method that touches the collections or the provider throws
     * NullPointerException.
     */
    public void releaseEveryting() {
        classes = null;
        map = null;
        propertyGroups = null;
        propertyGroupMap = null;
        provider = null;
    }

    public static void dumpStrings() {
    }

    public static boolean debugCache() {
        return false;
    }

    /**
     * This method is used to provide single instances of name space items to be reused multiple times
     * such as for messages that can be repeated
     */
    public static String getStringInstance(String s) {
        return StringCache.intern(s);
    }
}
