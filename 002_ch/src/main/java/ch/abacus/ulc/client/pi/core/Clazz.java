/*
 * Builds a tree of property-inspector classes. Each node holds its Properties, a parent link and a
 * Clazzes list of its direct subclasses, which the constructors fill by adding the new node to the
 * parent's list. A node matches objects either by a class name string or by a Java class, and
 * findByInstance searches a subtree with that test. addProperty builds or reuses a Property
 * through the metadata factory and records it in this node.
 */
package ch.abacus.ulc.client.pi.core;

import ch.abacus.ulc.shared.pi.provider.structure.LightClassStructure;
import ch.abacus.ulc.shared.pi.provider.structure.LightPropertyImpact;

public class Clazz {
    private Properties properties = new Properties(this);

    private Class origin;
    private String originClass;
    private Clazz parent;
    private Clazzes inheritance;
    private PropertyInspectorMetadataInterface infc;


    /**
     * The parent must exist before its child; creating the child adds it to the parent's subclass
     * list.
     */
    public Clazz(PropertyInspectorMetadataInterface infc, Clazz parent, Class origin, String originClass) {
        this.infc = infc;
        this.parent = parent;
        inheritance = new Clazzes(infc);
        if (parent != null) {
            parent.inheritance.add(this);
        }
        this.origin = origin;
        this.originClass = LightClassStructure.getStringInstance(originClass);
    }

    /**
     * Leaves origin and the name unset; Clazzes.loadClazz sets the name afterwards with
     * setClassName.
     */
    public Clazz(PropertyInspectorMetadataInterface infc, Clazz parent) {
        this.infc = infc;
        inheritance = new Clazzes(infc);
        this.parent = parent;
        if (parent != null) {
            parent.inheritance.add(this);
        }
    }

    /**
     * Depth first: this node is tested before its subclasses, and the first matching subtree in
     * list order wins; null when nothing matches.
     */
    public Clazz findByInstance(Object object) {
        if (isClazzObject(object, this)) {
            return this;
        } else {
            Clazz clazz;
            for (int i = 0; i < inheritance.size(); i++) {
                clazz = inheritance.get(i).findByInstance(object);
                if (clazz != null) {
                    return clazz;
                }
            }
        }
        return null;
    }

    /**
     * With a class name set, the object must equal that name string; otherwise its exact class
     * must be origin, or one of the interfaces its class declares directly, e.g. an ArrayList
     * matches an origin of List.
     */
    private boolean isClazzObject(Object object, Clazz clazz) {
        boolean ok = false;
        if (originClass != null) {
            ok = (clazz.originClass.equals(object));
        } else {
            ok = (clazz.origin == object.getClass());
        }
        if (!ok && originClass == null) {
            Class classes[] = object.getClass().getInterfaces();
            for (Class anInterface : classes) {
                if (anInterface == clazz.origin) return true;
            }
        }
        return ok;
    }

    public Clazzes getInheritance() {
        return inheritance;
    }

    public Properties getProperties() {
        return properties;
    }

    public Clazz getParent() {
        return parent;
    }

    public void setClassName(String sToken) {
        originClass = sToken;
    }

    public Property addProperty(String sPropertyName, Properties dependencies, PropertyValueEditorInterface valueEditor,
                                Group group, boolean bReadOnly, PropertyRendererInterface renderer, int id, String type,
                                boolean needsHelper, String constantNames, String sHint, boolean bSingleSelection,
                                boolean bSortConstants, boolean bEditableList, LightPropertyImpact impact,
                                boolean minValueSet, double minValue, boolean maxValueSet, double maxValue) {

        boolean bNewProperty = false;
        // see if the property already exists in the factory
        Property newProperty = infc.getFactory().getProperty(originClass, sPropertyName, type, constantNames);
        if (newProperty == null) {
            // not found, build an empty new one
            newProperty = new Property();
            bNewProperty = true;
        }
        newProperty.setName(sPropertyName);
        newProperty.setProvider(getInheritance().getProvider());
        newProperty.setDependencies(dependencies);
        newProperty.setEditor(valueEditor);
        newProperty.setGroup(group);
        newProperty.setHint(sHint);
        newProperty.setId(id);
        newProperty.setReadOnly(bReadOnly);
        newProperty.setValueEditorReadOnly(bReadOnly);
        newProperty.setRenderer(renderer);
        newProperty.setType(type);
        newProperty.setNeedsHelper(needsHelper);
        newProperty.setConstantClassName(constantNames);
        newProperty.setSingleSelection(bSingleSelection);
        newProperty.setSortConstants(bSortConstants);
        newProperty.setEditableList(bEditableList);
        newProperty.setImpact(impact);

        // An unset bound is stored as negative or positive infinity.
        newProperty.setMinValueSet(minValueSet);
        if (minValueSet) newProperty.setMinValue(minValue);
        else newProperty.setMinValue(Double.NEGATIVE_INFINITY);
        newProperty.setMaxValueSet(maxValueSet);
        if (maxValueSet) newProperty.setMaxValue(maxValue);
        else newProperty.setMaxValue(Double.POSITIVE_INFINITY);
        // A reused property is removed first so it is not listed twice; only properties created
        // here are registered in the factory.
        if (!bNewProperty) properties.remove(newProperty);
        properties.add(newProperty);

        if (bNewProperty) infc.getFactory().addProperty(originClass, newProperty);
        return newProperty;
    }

    public String getClassName() {
        return originClass;
    }

    public Property getProperty(String sKey) {
        return properties.get(sKey);
    }

    public void setInterface(PropertyInspectorMetadataInterface infc) {
        this.infc = infc;
    }

    /**
     * Releases recursively through the subclass list; the class name string is kept.
     */
    public void releaseEverything() {
        properties.releaseEverything();
        origin = null;
        parent = null;
        inheritance.releaseEverything();
        infc = null;
    }

}
