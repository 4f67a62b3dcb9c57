/*
 * Describes one editable property: its name, hint, help, type, group, editor and renderer, value
 * bounds, constant-list options and a data object. Its identity comes from getKey and equals,
 * which both ask the provider whether names alone are unique. So setProvider has to be called
 * before the property is used as a key or compared, as Group.addProperty and Properties.add do.
 * dependencies starts as an empty Properties and is released by resetProperty.
 */
package ch.abacus.ulc.client.pi.core;

import ch.abacus.ulc.shared.pi.PropertyTypes;
import ch.abacus.ulc.shared.pi.provider.GenericTableDataProvider;
import ch.abacus.ulc.shared.pi.provider.structure.LightClassStructure;
import ch.abacus.ulc.shared.pi.provider.structure.LightPropertyImpact;

public class Property
{
   private int                       id;
   private Object                    data;
   private String                    name          = "";
   private String                    hint          = "";
   private String                    help          = null;
   private Group                     group;
   private boolean                   singleSelection;
   private boolean                   readOnly;
   private boolean                   valueEditorReadOnly;
   private PropertyTypes             type;
   private PropertyValueEditorInterface     editor;
   private PropertyRendererInterface renderer;
   /**
    * Starts with no owning class, so search on it looks only at its own entries.
    */
   private Properties           dependencies  = new Properties();
   private boolean                   needsHelper;
   private String                    constantNames;             // constantFactory class name
   private boolean                   bSortConstants;
   private boolean                   bEditableList;
   private GenericTableDataProvider  provider;
   private LightPropertyImpact       impact;
   private boolean                   minValueSet = false;
   private boolean                   maxValueSet = false;
   /**
    * The infinite defaults mean an unset bound never limits a value; minValueSet and maxValueSet
    * tell whether a bound was given.
    */
   private double                    minValue    = Double.NEGATIVE_INFINITY;
   private double                    maxValue    = Double.POSITIVE_INFINITY;

   public void setId(int id)
   {
      this.id = id;
   }

   public void setName(String name)
   {
      this.name = LightClassStructure.getStringInstance(name);
   }

   public void setGroup(Group group)
   {
      this.group = group;
   }

   public void setImpact(LightPropertyImpact impact)
   {
      this.impact = impact;
   }

   public void setEditor(PropertyValueEditorInterface editor)
   {
      this.editor = editor;
   }

   public void setRenderer(PropertyRendererInterface renderer)
   {
      this.renderer = renderer;
   }

   public void setDependencies(Properties dependencies)
   {
      this.dependencies = dependencies;
   }

   public Object getData()
   {
      return data;
   }

   public void setData(Object data)
   {
      this.data = data;
   }

   public Properties getDependencies()
   {
      return dependencies;
   }

   public PropertyValueEditorInterface getEditor()
   {
      return editor;
   }

   public PropertyRendererInterface getRenderer()
   {
      return renderer;
   }

   public int getId()
   {
      return id;
   }

   public String getName()
   {
      return name;
   }

   public String getHint()
   {
      return hint;
   }

   public void setHint(String hint)
   {
      this.hint = hint;
   }

   public Group getGroup()
   {
      return group;
   }

   public boolean isSingleSelection()
   {
      return singleSelection;
   }

   public void setSingleSelection(boolean singleSelection)
   {
      this.singleSelection = singleSelection;
   }

   public boolean isReadOnly()
   {
      return readOnly;
   }

   public void setReadOnly(boolean readOnly)
   {
      this.readOnly = readOnly;
   }

   public String toString()
   {
      return "[" + id + "] " + name;
   }

   public boolean isValueEditorReadOnly()
   {
      return valueEditorReadOnly;
   }

   public void setValueEditorReadOnly(boolean valueEditorReadOnly)
   {
      this.valueEditorReadOnly = valueEditorReadOnly;
   }

   public String getHelp()
   {
      return help;
   }

   public void setHelp(String help)
   {
      this.help = help;
   }

   public void setType(String type)
   {
      // The type string is converted once here, and getType returns the converted PropertyTypes.
      this.type = PropertyTypes.makePropertyTypes(type);
   }

   public PropertyTypes getType()
   {
      return type;
   }

   public boolean isNeedsHelper()
   {
      return needsHelper;
   }

   /**
    * Same as getName; getKey and equals both go through it.
    */
   public String getLongName()
   {
      return getName();
   }

   public void setNeedsHelper(boolean needsHelper)
   {
      this.needsHelper = needsHelper;
   }

   public String getKey()
   {
      // With a name-only provider the key is the long name, such as "width"; otherwise the id is
      // appended, such as "width!12".
      if (provider.isNameOnly()) return getLongName();
      return getLongName() + "!" + getId();
   }

   // constant on purpose, as in ObjectInstance: hashed collections fall back to equals
   public int hashCode()
   {
      return 1;
   }

   // equal by long name, and also by id unless the provider is name-only
   public boolean equals(Object object)
   {
      // For example, two properties named "width" with ids 3 and 4 are equal under a name-only
      // provider and unequal otherwise.
      if (object instanceof Property)
      {
         Property obj = (Property) object;
         if (getLongName().equals(obj.getLongName()))
         {
            if (provider.isNameOnly()) return true;
            if (id == obj.getId()) return true;
         }
      }
      return false;
   }

   public void setConstantClassName(String constantNames)
   {
      // A null name is kept as null; only non-null names go through getStringInstance.
      this.constantNames = constantNames == null ? null :  LightClassStructure.getStringInstance(constantNames);
   }

   public String getConstantClassName()
   {
      return constantNames;
   }

   public void setSortConstants(boolean bSortConstants)
   {
      this.bSortConstants = bSortConstants;
   }

   public boolean isSortConstants()
   {
      return bSortConstants;
   }

   public boolean isEditableList()
   {
      return bEditableList;
   }

   public void setEditableList(boolean bEditableList)
   {
      this.bEditableList = bEditableList;
   }

   public GenericTableDataProvider getProvider()
   {
      return provider;
   }

   public void setProvider(GenericTableDataProvider provider)
   {
      this.provider = provider;
   }

   public void resetProperty()
   {
      // Clears references so the property no longer holds its group, editor, renderer or provider;
      // id, flags, type, impact and bounds are kept.
      data=null;
      name=null;
      hint=null;
      help=null;
      group=null;
      editor=null;
      renderer=null;
      // Dependencies are released before the reference is dropped, which resets each dependent
      // property in turn.
      if (dependencies != null)dependencies.releaseEverything();
      dependencies=null;
      constantNames=null;
      provider=null;
   }

   public LightPropertyImpact getImpact()
   {
      return impact;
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
}
