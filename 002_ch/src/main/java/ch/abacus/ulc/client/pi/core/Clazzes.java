/*
 * Holds the property-inspector classes built from table metadata, both as a list and as a map from
 * class name. loadClazz creates a Clazz per metadata class, turns each field into a Propz and then
 * a Property with its group, editor and renderer, and recurses into subclasses. Every class it
 * loads, at any depth, goes into the list and map of the Clazzes it is called on, while the tree
 * itself lives in each Clazz's own subclass list. refreshClazz and removeClazz edit both
 * structures, and value strings are passed on to an ObjectPropertyClientSide built on this
 * instance.
 */
package ch.abacus.ulc.client.pi.core;

import ch.abacus.ulc.client.pandora.propertyinspector.UIAFirePropertyInspector;
import ch.abacus.ulc.client.pi.ObjectAccessor;
import ch.abacus.ulc.client.pi.provider.ObjectPropertyClientSide;
import ch.abacus.ulc.shared.pi.provider.GenericTableDataProvider;
import ch.abacus.ulc.shared.pi.provider.structure.LightClassStructure;
import ch.abacus.ulc.shared.pi.provider.structure.LightMetaClass;
import ch.abacus.ulc.shared.pi.provider.structure.LightPropertyDefinition;
import ch.abacus.ulc.shared.pi.provider.structure.LightPropertyGroup;
import ch.abacus.ulc.shared.pi.provider.structure.LightTableMetaData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.WeakHashMap;

public class Clazzes extends BaseList {
    /**
     * Keys are name strings from getStringInstance; a WeakHashMap drops an entry once its key
     * string is otherwise unreferenced.
     */
    WeakHashMap<String, Clazz> map = new WeakHashMap<>(511);
    Propz topProz; // not real a property, just an artificial grouping to display general groups
    private PropertyInspectorMetadataInterface infc;
    private ObjectPropertyClientSide objectPropertyClient;

    public GenericTableDataProvider getProvider() {
        return infc.getProvider();
    }

    /**
     * releaseEverythingLight sets map to null, so a fresh map has to be assigned after it.
     */
    @Override
    public void clear() {
        super.clear();
        releaseEverythingLight();
        map = new WeakHashMap<>(511);
    }

    public Clazzes(PropertyInspectorMetadataInterface infc) {
        this.infc = infc;
        // topProz is the general group that fields without subproperties are placed under when
        // loaded.
        topProz = new Propz(this);
        topProz.setName(getGeneralName());
        topProz.setParent(null);
        topProz.setType(null);
        this.objectPropertyClient = new ObjectPropertyClientSide(this);
    }

    public Clazz get(int index) {
        return (Clazz) list.get(index);
    }

    public Clazz getClazz(String sClassName) {
        return map.get(sClassName);
    }

    /**
     * An ObjectInstance already knows its class; any other object is matched against the subtree
     * of each listed class in list order.
     */
    public Clazz findByInstance(Object object) {
        if (object instanceof ObjectInstance) {
            ObjectInstance dummy = (ObjectInstance) object;
            return dummy.getClazz();
        }
        Clazz clazz;
        for (int i = 0; i < list.size(); i++) {
            clazz = get(i).findByInstance(object);
            if (clazz != null) return clazz;
        }
        return null;
    }

    public Comparator comparator(final boolean sortAlphabetically) {
        return new Comparator() {
            public int compare(Object o, Object o1) {
                return 0;
            }
        };
    }

    /**
     * Each top-level metadata class becomes a root because parentClazz stays null, and loadClazz
     * places its subclasses under it. Always returns true.
     */
    public boolean buildClazzesFromClassStructure(LightTableMetaData tableMetaData) {
        Clazz parentClazz = null;
        for (LightMetaClass metaClass : tableMetaData.getClasses()) {
            Clazz newClazz = new Clazz(infc, parentClazz);
            loadClazz(newClazz, metaClass, tableMetaData);
        }
        return true;
    }

    /**
     * A parent name not found in the map makes the new class a root.
     */
    public boolean addNewClazz(LightTableMetaData tableMetaData, LightMetaClass parent, LightMetaClass newClass) {
        Clazz parentClazz = null;
        if (parent != null) {
            parentClazz = map.get(parent.getName());
        }
        Clazz newClazz = new Clazz(infc, parentClazz);
        loadClazz(newClazz, newClass, tableMetaData);
        return true;
    }

    /**
     * Descendants are dropped from list and map first, walking backwards so removals don't shift
     * indices still to be visited. E.g. with A over B over C, refreshing A drops C and B, then A,
     * and reloading rebuilds all three from the metadata.
     */
    public boolean refreshClazz(LightTableMetaData tableMetaData, LightMetaClass classToRefresh) {
        Clazz old = map.get(classToRefresh.getName());
        if (old != null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                Clazz c = get(i);
                if (descendsFrom(c, old)) {
                    list.remove(i);
                    map.remove(c.getClassName());
                }
            }
        }
        removeClazz(classToRefresh);
        return addNewClazz(tableMetaData, classToRefresh.getParent(), classToRefresh);
    }

    private boolean descendsFrom(Clazz clazz, Clazz ancestor) {
        for (Clazz p = clazz.getParent(); p != null; p = p.getParent()) {
            if (p == ancestor) return true;
        }
        return false;
    }

    /**
     * Detaches the class from its parent's subclass list as well as from this list and map;
     * returns false when the name is unknown.
     */
    public boolean removeClazz(LightMetaClass metaClass) {
        Clazz match = map.get(metaClass.getName());
        if (match != null) {
            if (match.getParent() != null) {
                match.getParent().getInheritance().list.remove(match);
            }
            map.remove(metaClass.getName());
            list.remove(match);
            return true;
        }
        return false;
    }

    /**
     * The name must be set before the fields are added, since Clazz.addProperty uses it for the
     * factory lookup and addClazz uses it as the map key. Subclasses are loaded after this class
     * is registered, with it as their parent.
     */
    private void loadClazz(Clazz theClazz, LightMetaClass metaClass, LightTableMetaData tableMetaData) {
        theClazz.setClassName(metaClass.getName());

        ArrayList fields = metaClass.getFields();
        LightPropertyDefinition def;
        Propz parent, newProp;
        for (Object field : fields) {
            def = (LightPropertyDefinition) field;
            parent = null;
            // Fields without subproperties go under the general group; fields with subproperties
            // get no parent.
            if (def.getSubproperties().size() == 0) parent = topProz;
            newProp = new Propz(theClazz.getInheritance(), parent, def, theClazz, tableMetaData);
            addProperty(theClazz, newProp);
        }
        addClazz(theClazz);
        ArrayList subclasses = metaClass.getSubclasses();
        Clazz newClazz;
        for (Object subclasse : subclasses) {
            LightMetaClass childClass = (LightMetaClass) subclasse;
            newClazz = new Clazz(infc, theClazz);
            loadClazz(newClazz, childClass, tableMetaData);
        }
    }

    public String getGeneralName() {
        return infc.getGeneralName();
    }

    public void setGeneralName(String sGeneralName) {
        if (topProz != null) topProz.setName(sGeneralName);

    }

    /**
     * Also drops infc and the value client, so nothing can be loaded through this instance
     * afterwards.
     */
    public void releaseEverything() {
        map = null;
        if (topProz != null) topProz.releaseEverything();
        topProz = null;
        infc = null;
        objectPropertyClient = null;
        if (list != null) for (int i = 0; i < list.size(); i++) {
            Clazz clazz = (Clazz) list.get(i);
            if (clazz != null) clazz.releaseEverything();
        }
        list = null;
    }

    /**
     * Keeps infc and the value client and leaves an empty list, so classes can be loaded again
     * once a new map is set.
     */
    public void releaseEverythingLight() {
        map = null;
        if (topProz != null) topProz.releaseEverything();
        topProz = null;

        if (list != null) for (int i = 0; i < list.size(); i++) {
            Clazz clazz = (Clazz) list.get(i);
            if (clazz != null) clazz.releaseEverything();
        }
        list = new ArrayList();
    }

    protected void addProperty(Clazz clazz, Propz prop) {

        Properties dependencies = new Properties();
        Property childProp;
        PropertyValueEditorInterface valueEditor;
        PropertyRendererInterface renderer;
        boolean bReadOnly = prop.getReadOnly();
        Group group = null;
        // this property is not visible and should be excluded
        if (!prop.bVisible) return;

        // we check if the property is visible at the Impact level caller expects
        if (prop.getImpact().ordinal() < infc.getImpact().ordinal()) return;

        // The impact check above skips, e.g., a property of impact ordinal 1 when the inspector
        // requires 2. In separate-group mode a missing group id is logged and the property is
        // dropped, and the group editor shows only when help is allowed and a helper class exists.
        if (infc.getProvider().bDefineGroupsSeparately) {
            int groupId = prop.getGroupId();
            LightPropertyGroup propertyGroup = infc.getProvider().findPropertyGroupById(groupId);
            if (propertyGroup == null) {
                UIAFirePropertyInspector.logSevereMessage(Clazzes.class, "FATAL ERROR!  Property group " + groupId + " not defined");
                return;
            }
            String groupName = propertyGroup.getName();
            group = infc.getFactory().getGroup(groupName, false);
            group.setHint(propertyGroup.getHint());
            group.setIcon(propertyGroup.getIcon());
            group.setHelpAllowed(propertyGroup.isHelpAllowed());
            group.setHelperClass(propertyGroup.getHelperClass());
            group.setEditorVisible(propertyGroup.isHelpAllowed() && propertyGroup.getHelperClass() != null);
        } else {
            // Otherwise the parent Propz names the group. A property with children opens its own
            // group inside it and collects the children's Property objects as its dependencies,
            // looked up among those already added to the class.
            if (prop.parent != null) {
                // inner grouping
                group = infc.getFactory().getGroup(prop.parent.sPropertyName, prop.parent.bSkipSort);
            }
            if (prop.children != null && prop.children.size() > 0) {
                infc.getFactory().addGroup(group, prop.sPropertyName, prop.bSkipSort);
                for (Propz aChild : prop.children) {
                    String sChildKey = aChild.getLongName();
                    // Same key form as below: long name, plus "!" and the id unless the provider
                    // is name-only.
                    if (!clazz.getInheritance().getProvider().isNameOnly()) {
                        sChildKey += "!" + aChild.getID();
                    }
                    childProp = clazz.getProperties().get(sChildKey);
                    dependencies.add(childProp);
                }
            }
        }
        String sTypeName = LightClassStructure.getStringInstance(prop.sPropertyType);
        String sLongPropertyName = LightClassStructure.getStringInstance(prop.getLongName());
        String classcConstant = "";
        if (prop.sConstantNames != null) {
            classcConstant = LightClassStructure.getStringInstance(prop.sConstantNames);
        }

        valueEditor = null;
        // Read-only properties without a helper get no editor. Otherwise a custom editor wins,
        // then a constant-list editor when the constant class name is longer than one character,
        // then the editor for the type name.
        if (prop.bReadOnly == false || prop.needsHelper) {
            if (prop.getCustomEditor() != null) {
                String sCustomEditor = prop.getCustomEditor();
                valueEditor = infc.registerCustomEditor(clazz.getClassName(), prop, sCustomEditor);
            } else if (classcConstant != null && classcConstant.length() > 1) {
                if (classcConstant.equalsIgnoreCase("ULCAbstractBorder")) classcConstant = "Border";
                valueEditor = infc.getValueEditor("ConstantList-" + classcConstant, classcConstant);
            } else {
                valueEditor = infc.getValueEditor(sTypeName, classcConstant);
            }
        }
        if (prop.getCustomRenderer() != null) {
            String sCustomRenderer = prop.getCustomRenderer();
            renderer = infc.registerCustomRenderer(clazz.getClassName(), prop, sCustomRenderer);
        } else {
            renderer = infc.getRenderer(sTypeName, classcConstant);
        }
        // E.g. "font" with id 12 gives "font!12"; a property whose key is already in the class is
        // not added again, so the first definition wins.
        String sKey = LightClassStructure.getStringInstance(sLongPropertyName);
        if (!clazz.getInheritance().getProvider().isNameOnly()) {
            sKey += "!" + prop.getID();

        }
        if (clazz.getProperty(sKey) == null) {
            Property newProp = clazz.addProperty(sLongPropertyName, dependencies, valueEditor, group, bReadOnly,
                    renderer, prop.getID(), sTypeName, prop.needsHelper, prop.sConstantNames, prop.getHint(), prop.bSingleSelect,
                    prop.bSortConstants, prop.bEditableList, prop.getImpact(), prop.isMinValueSet(), prop.getMinValue(),
                    prop.isMaxValueSet(), prop.getMaxValue());
            if (group != null) group.addProperty(newProp);
        }
    }

    /**
     * List and map are kept in step here; refreshClazz and removeClazz rely on both.
     */
    private void addClazz(Clazz clazz) {
        list.add(clazz);
        map.put(LightClassStructure.getStringInstance(clazz.getClassName()), clazz);
    }

    /**
     * Both value methods hand the work to the ObjectPropertyClientSide created in the constructor.
     */
    public void buildValuesFromString(ObjectAccessor accessor, String sValues, ClientConstantFactory constantFactory) {
        objectPropertyClient.buildValuesFromString(accessor, sValues, constantFactory);
    }

    public void updateValuesFromString(ObjectAccessor accessor, String sValues, ClientConstantFactory constantFactory) {
        objectPropertyClient.updateValuesFromString(accessor, sValues, constantFactory);
    }
}
