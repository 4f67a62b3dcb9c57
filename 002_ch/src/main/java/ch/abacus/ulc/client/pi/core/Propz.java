/*
 * Node in a tree of property definitions belonging to a Clazzes. The full constructor copies its
 * settings from a LightPropertyDefinition and recursively builds one child per subproperty,
 * registering each child with clazzes.addProperty. getLongName joins names up the parent chain
 * with dots. releaseEverything tears the subtree down depth first.
 */
package ch.abacus.ulc.client.pi.core;

import ch.abacus.ulc.shared.pi.PropertyTypes;
import ch.abacus.ulc.shared.pi.provider.structure.LightPropertyDefinition;
import ch.abacus.ulc.shared.pi.provider.structure.LightPropertyImpact;
import ch.abacus.ulc.shared.pi.provider.structure.LightTableMetaData;

import java.util.Iterator;
import java.util.LinkedList;

public class Propz
{
    /**
     * Children are added by the constructor and addSubProperty and set to null by
     * releaseEverything.
     */
    LinkedList<Propz> children = new LinkedList<Propz>();

    String sPropertyName;
    String sPropertyType;
    Clazzes clazzes;

    boolean needsHelper;
    boolean bVisible = true;
    Propz parent;

    public String sConstantNames;
    boolean bReadOnly = false;
    boolean bSingleSelect = true;
    private String sHint = "";
    private String sCustomRenderer;
    private String sCustomEditor;
    public boolean bSkipSort = false;
    private int assignedGroup;
    public boolean bSortConstants = true;
    public boolean bEditableList = false;
    private LightPropertyImpact impact;
    private boolean minValueSet = false;
    private boolean maxValueSet = false;
    /**
     * The bounds default to the infinities; minValueSet and maxValueSet are tracked separately
     * from these values and set on their own.
     */
    private double minValue = Double.NEGATIVE_INFINITY;
    private double maxValue = Double.POSITIVE_INFINITY;
    private int id;

    public int getID()
    {
        return this.id;
    }

    public void setID(int id)
    {
        this.id = id;
    }

    public Propz(Clazzes clazzes)
    {
        this.clazzes = clazzes;
    }

    public Propz(Clazzes clazzes, Propz parent, LightPropertyDefinition property, Clazz theClazz, LightTableMetaData tableMetaData)
    {
        this.clazzes = clazzes;
        this.sPropertyName = property.getName();
        // The type name is derived from the enum ordinal, so it depends on PropertyTypes mapping
        // ordinals in the same order as the enum.
        this.sPropertyType = PropertyTypes.getPropertyTypeName(property.getType().ordinal());
        // This is true only for a helper class name that is both non-null and non-empty.
        this.needsHelper = property.getHelperClass() != null && property.getHelperClass().length() > 0;
        this.sConstantNames = property.getConstantIncludesName();
        this.bReadOnly = property.isReadonly();
        this.bSingleSelect = property.isSingleSelection();
        this.parent = parent;
        this.id = property.getId();
        this.sHint = property.getHint();
        this.sCustomEditor = property.getCustomEditorClass();
        this.bSkipSort = property.isSkipSort();
        this.bVisible = property.isVisible();
        this.bSortConstants = property.isSortConstants();
        this.bEditableList = property.isEditableList();
        this.assignedGroup = property.getAssignedGroup();
        this.impact = property.getImpact();
        this.minValueSet = property.isMinValueSet();
        this.maxValueSet = property.isMaxValueSet();
        this.minValue = property.getMinValue();
        this.maxValue = property.getMaxValue();
        this.sCustomRenderer = property.getCustomRenderingClass();

        // Go through sub properties
        for (LightPropertyDefinition subproperty : property.getSubproperties())
        {
            // Each child's constructor registers its own children before it returns, so for a
            // chain a → b → c, c is registered with clazzes before b.
            Propz propz = new Propz(clazzes, this, subproperty, theClazz, tableMetaData);
            children.add(propz);
            clazzes.addProperty(theClazz, propz);
        }
    }

    public LightPropertyImpact getImpact()
    {
        return impact;
    }

    /**
     * This does not set newProp's parent; setParent does that separately.
     */
    public void addSubProperty(Propz newProp)
    {
        this.children.add(newProp);
    }

    public void setType(String sToken)
    {
        sPropertyType = sToken;
    }

    public String getName()
    {
        return sPropertyName;
    }

    public void setName(String sToken)
    {
        sPropertyName = sToken;
    }

    public void setParent(Propz parent)
    {
        this.parent = parent;
    }

    /**
     * For example, c under b under a, with a's parent named the same as clazzes.getGeneralName(),
     * gives "a.b.c". If no ancestor has that name, the loop walks to the root and includes the
     * root's name.
     */
    public String getLongName()
    {
        Propz parentProp = parent;
        String sLongName = sPropertyName;
        while (parentProp != null && !parentProp.sPropertyName.equals(clazzes.getGeneralName()))
        {
            sLongName = parentProp.sPropertyName + "." + sLongName;
            parentProp = parentProp.parent;
        }
        return sLongName;
    }

    public void setConstantType(String sToken)
    {
        sConstantNames = sToken;
    }

    public boolean getReadOnly()
    {
        return bReadOnly;
    }

    public String getHint()
    {
        return sHint;
    }

    public String getCustomEditor()
    {
        return sCustomEditor;
    }

    public String getCustomRenderer()
    {
        return sCustomRenderer;
    }

    public int getGroupId()
    {
        return assignedGroup;
    }

    public boolean isMinValueSet()
    {
        return minValueSet;
    }

    public boolean isMaxValueSet()
    {
        return maxValueSet;
    }

    public double getMinValue()
    {
        return minValue;
    }

    public double getMaxValue()
    {
        return maxValue;
    }

    public void setMinValueSet(boolean minValueSet)
    {
        this.minValueSet = minValueSet;
    }

    public void setMaxValueSet(boolean maxValueSet)
    {
        this.maxValueSet = maxValueSet;
    }

    public void setMinValue(double minValue)
    {
        this.minValue = minValue;
    }

    public void setMaxValue(double maxValue)
    {
        this.maxValue = maxValue;
    }

    /**
     * Children are released before this node's references are dropped. A second call throws
     * NullPointerException because children is then null, and addSubProperty also fails after
     * this.
     */
    public void releaseEverything()
    {
        Iterator<Propz> iterator = children.iterator();
        while (iterator.hasNext())
        {
            Propz child = iterator.next();
            child.releaseEverything();
        }
        children = null;
        parent = null;
        clazzes = null;
    }
}
