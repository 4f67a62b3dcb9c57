/*
 * Describes one property of a class as a node in a tree of property definitions. Each node holds
 * metadata about the property: id, name, type, default value, helper class, hint, help, custom
 * editor and renderer classes, display flags, an optional numeric range and an impact level.
 * Nested properties hang off the subfields list, and addSubproperty sets each child's parent link
 * back to this node. toString serializes a node and all of its descendants into the
 * MetadataTransportParsing record format, and report writes them as readable text. getSubproperty,
 * recursiveSearchForField and getLongName move down and up the tree by name.
 */
package ch.abacus.ulc.shared.pi.provider.structure;

import ch.abacus.ulc.shared.pi.MetadataTransportParsing;
import ch.abacus.ulc.shared.pi.PropertyTypes;

import java.util.ArrayList;

/**
 * Defines a class property.<br>
 * <br>
 * Nested properties have subfields accessible through
 * {@link #getSubproperties()}, {@link #addSubproperty(LightPropertyDefinition)}.<br>
 */
public class LightPropertyDefinition {
  /**
   * Written into the begin-property token by toString together with the name and the type ordinal.
   */
  private int id;
  private String name;
  private PropertyTypes type;

  private String defaultValue;
  private String helperClass;
  private String constantIncludesName;
  private String hint;
  private String help;
  private Object data;
  private int assignedGroup;

  /**
   * Neither the copy constructor nor toString carries this flag, so a node built from another node
   * or from the transport string starts with false.
   */
  private boolean m_showUnequalValuesAsDefaultValue = false;

  /**
   * The set flags are stored apart from the bounds, and toString always writes both flags and both
   * values. The infinite defaults leave the range unbounded when no bound has been given.
   */
  private boolean minValueSet = false;
  private boolean maxValueSet = false;
  private double minValue = Double.NEGATIVE_INFINITY;
  private double maxValue = Double.POSITIVE_INFINITY;

  /**
   * Child nodes in insertion order. Every constructor except the copy constructor keeps this
   * initial empty list; the copy constructor replaces it with a fresh list.
   */
  private ArrayList<LightPropertyDefinition> subfields = new ArrayList<LightPropertyDefinition>(0);

  /** Java class name of field */
  private String sClassName;

  /** Visibility specifier - non-visible properties are not shown in the dialogs */
  private boolean bVisible = true;

  /** Read-only flag for property */
  boolean bReadonly;

  /** Single selection flag. */
  boolean singleSelection;

  /** Read-only flag for the value editor. */
  boolean valueEditorReadOnly;

  /**
   * These stay null with the copy source's value, the no-arg constructor or the nine-argument
   * constructor, but the 19-argument and 4-argument constructors map null to an empty string. Both
   * toString and report skip them when null or empty.
   */
  String sCustomRenderingClass;
  String sCustomEditorClass;

  /**
   * Defaults to HEAVY. toString writes it as the enum ordinal, so reordering the
   * LightPropertyImpact constants changes the transported value.
   */
  private LightPropertyImpact impact = LightPropertyImpact.HEAVY;

  /** Default value for the hint string. */
  public static final String sDefaultHint = "";

  /** Default value for the constant includes name. */
  public static final String sDefaultConstantIncludesName = "";

  /** Default value for the helper class name. */
  public static final String sDefaultHelperClass = "";

  /**
   * Encoded as flag bit 8 by toString and report.
   */
  private boolean bSkipSort = false;

  /**
   * Defaults to true and is encoded as flag bit 16, so a node built with the four-argument
   * constructor still sets this bit.
   */
  private boolean bSortConstants = true;

  /** Flag whether a list property is editable or not */
  private boolean bEditableList = false;

  /**
   * Assigned only by addSubproperty. A root node, or a node that was never added, keeps null here,
   * and removeField leaves the removed child's link unchanged.
   */
  private LightPropertyDefinition parent;

  /**
   * Deep-copies the subtree: each child is copied recursively and attached through addSubproperty,
   * so the copied children point at this new node. The new node itself gets no parent. The hint,
   * help and data references are shared with the source rather than copied. Unlike the other
   * strings, name and sClassName are passed to getStringInstance without a null check.
   */
  public LightPropertyDefinition(LightPropertyDefinition baseField) {
    this.id = baseField.id;
    this.name = LightClassStructure.getStringInstance(baseField.name);
    this.type = baseField.type;
    this.defaultValue = baseField.defaultValue == null ? null : LightClassStructure.getStringInstance(baseField.defaultValue);
    this.helperClass = baseField.helperClass == null ? null : LightClassStructure.getStringInstance(baseField.helperClass);
    this.constantIncludesName = baseField.constantIncludesName == null ? null : LightClassStructure.getStringInstance(baseField.constantIncludesName);
    this.hint = baseField.hint;
    this.help = baseField.help;
    this.data = baseField.data;
    this.minValue = baseField.minValue;
    this.minValueSet = baseField.minValueSet;
    this.maxValue = baseField.maxValue;
    this.maxValueSet = baseField.maxValueSet;
    this.sCustomRenderingClass = baseField.sCustomRenderingClass;
    this.sCustomEditorClass = baseField.sCustomEditorClass;
    this.sClassName = LightClassStructure.getStringInstance(baseField.sClassName);
    this.assignedGroup = baseField.assignedGroup;
    this.impact = baseField.impact;
    this.singleSelection = baseField.singleSelection;
    this.valueEditorReadOnly = baseField.valueEditorReadOnly;
    this.bSortConstants = baseField.bSortConstants;
    this.bSkipSort = baseField.bSkipSort;
    this.bVisible = baseField.bVisible;
    this.bReadonly = baseField.bReadonly;
    this.bEditableList = baseField.bEditableList;
    // A new list is needed so the copy does not share its children with the source node. The loop
    // below fills it.
    this.subfields = new ArrayList<>(0);
    for (LightPropertyDefinition fieldBases : baseField.subfields) {
      LightPropertyDefinition newSubField = new LightPropertyDefinition(fieldBases);
      addSubproperty(newSubField);
    }
  }

  public LightPropertyDefinition getParent() {
    return parent;
  }

  /**
   * helperClass and constantIncludesName stay null when passed null, unlike the 19-argument
   * constructor, which maps them to an empty string. The hint, help, data and custom class fields
   * are left null, singleSelection stays false, and bSortConstants keeps its default of true.
   */
  public LightPropertyDefinition(String name, int id, String sClassName, PropertyTypes type, String defaultValue, String helperClass, String constantIncludesName,
      boolean bVisible, boolean bReadonly) {
    this.name = LightClassStructure.getStringInstance(name);
    this.id = id;
    this.type = type;
    this.defaultValue = LightClassStructure.getStringInstance(defaultValue);
    this.helperClass = (helperClass == null) ? null : LightClassStructure.getStringInstance(helperClass);
    this.constantIncludesName = constantIncludesName == null ? null : LightClassStructure.getStringInstance(constantIncludesName);
    this.bReadonly = bReadonly;
    this.bVisible = bVisible;
    this.sClassName = LightClassStructure.getStringInstance(sClassName);
    this.bSkipSort = false;

  }

  public LightPropertyDefinition(int id, String name, String sClassName, PropertyTypes type, String defaultValue, String helperClass, String constantIncludesName, String hint,
      Object data, boolean bReadonly, boolean singleSelection, boolean valueEditorReadOnly, String sCustomRenderingClass, String sCustomEditorClass, boolean bVisible,
      boolean bSkipSort, boolean bSortConstants, boolean bEditableList, String help, boolean minValueSet, double minValue, boolean maxValueSet, double maxValue) {
    // Java requires the delegation to run first. The range values are applied afterwards as given,
    // so minValueSet false with a minValue of 0 still stores 0 instead of negative infinity.
    this(id, name, sClassName, type, defaultValue, helperClass, constantIncludesName, hint, data, bReadonly, singleSelection, valueEditorReadOnly, sCustomRenderingClass,
        sCustomEditorClass, bVisible, bSkipSort, bSortConstants, bEditableList, help);
    this.minValueSet = minValueSet;
    this.minValue = minValue;
    this.maxValueSet = maxValueSet;
    this.maxValue = maxValue;
  }

  public LightPropertyDefinition(int id, String name, String sClassName, PropertyTypes type, String defaultValue, String helperClass, String constantIncludesName, String hint,
      Object data, boolean bReadonly, boolean singleSelection, boolean valueEditorReadOnly, String sCustomRenderingClass, String sCustomEditorClass, boolean bVisible,
      boolean bSkipSort, boolean bSortConstants, boolean bEditableList, String help) {
    // Null class-name, default, helper and includes strings become empty strings here, while hint,
    // help and data are stored as passed. The range stays unbounded and the impact stays HEAVY.
    this.id = id;
    this.name = LightClassStructure.getStringInstance(name);
    this.type = type;
    this.hint = hint;
    this.help = help;

    this.data = data;
    this.bReadonly = bReadonly;
    this.singleSelection = singleSelection;
    this.valueEditorReadOnly = valueEditorReadOnly;
    this.sCustomRenderingClass = sCustomRenderingClass == null ? "" : LightClassStructure.getStringInstance(sCustomRenderingClass);
    this.sCustomEditorClass = sCustomEditorClass == null ? "" : LightClassStructure.getStringInstance(sCustomEditorClass);
    this.defaultValue = defaultValue == null ? "" : LightClassStructure.getStringInstance(defaultValue);
    this.helperClass = (helperClass == null) ? "" : LightClassStructure.getStringInstance(helperClass);
    this.constantIncludesName = constantIncludesName == null ? "" : LightClassStructure.getStringInstance(constantIncludesName);
    this.sClassName = sClassName == null ? "" : LightClassStructure.getStringInstance(sClassName);
    this.bVisible = bVisible;
    this.bSkipSort = bSkipSort;
    this.bSortConstants = bSortConstants;
    this.bEditableList = bEditableList;
  }

  public LightPropertyDefinition(String sFieldName, int id, String sFieldClass, String sDefaultValue) {
    this.name = LightClassStructure.getStringInstance(sFieldName);
    this.id = id;
    this.sClassName = LightClassStructure.getStringInstance(sFieldClass);
    this.defaultValue = sDefaultValue == null ? "" : LightClassStructure.getStringInstance(sDefaultValue);
    this.bReadonly = false;
    this.bVisible = true;
    this.sCustomEditorClass = "";
    this.sCustomRenderingClass = "";
    this.valueEditorReadOnly = false;
    this.singleSelection = false;
    this.data = "";
    this.hint = "";
    // The type is derived from the Java class name, so sFieldClass must be something
    // PropertyTypes.makePropertyTypes can map.
    this.type = PropertyTypes.makePropertyTypes(sFieldClass);
    this.constantIncludesName = "";
    this.helperClass = "";
    this.bSkipSort = false;
  }

  /**
   * Leaves type null. toString and report both call methods on type, so a type must be set before
   * either is used.
   */
  public LightPropertyDefinition() {

  }

  public int getId() {
    return id;
  }

  /**
   * @param id the id to set
   */
  public void setId(int id) {
    this.id = id;
  }

  /** when this flag is set, editor should display unequal values as a default text */
  public boolean isShowUnequalValuesAsDefaultValue() {
    return m_showUnequalValuesAsDefaultValue;
  }

  /** when this flag is set, editor should display unequal values as a default text */
  public void setShowUnequalValuesAsDefaultValue(boolean _value) {
    m_showUnequalValuesAsDefaultValue = _value;
  }


  /**
   * @return the name
   */
  public String getName() {
    return name;
  }

  /**
   * @param name the name to set
   */
  public void setName(String name) {
    this.name = LightClassStructure.getStringInstance(name);
  }

  /**
   * @return the type
   */
  public PropertyTypes getType() {
    return type;
  }

  /**
   * Assign a property definition with the group.
   * 
   * @param iGroup Id of the group the property belongs to.
   */
  public void setAssignedGroup(int iGroup) {
    this.assignedGroup = iGroup;
  }

  /**
   * @return The id of the group the property belongs to.
   */
  public int getAssignedGroup() {
    return assignedGroup;
  }

  /**
   * @param type the type to set
   */
  public void setType(PropertyTypes type) {
    this.type = type;
  }

  /**
   * @return the help
   */
  public String getHelp() {
    return help;
  }

  /**
   * @param help the help to set
   */
  public void setHelp(String help) {
    this.help = help;
  }

  /**
   * @return the defaultValue
   */
  public String getDefaultValue() {
    return defaultValue;
  }

  /**
   * @param defaultValue the defaultValue to set
   */
  public void setDefaultValue(String defaultValue) {
    // Null becomes an empty string, which toString then treats as absent.
    this.defaultValue = defaultValue == null ? "" : LightClassStructure.getStringInstance(defaultValue);
  }

  /**
   * @return the helperClass
   */
  public String getHelperClass() {
    return helperClass;
  }

  /**
   * @param helperClass the helperClass to set
   */
  public void setHelperClass(String helperClass) {
    this.helperClass = (helperClass == null) ? "" : LightClassStructure.getStringInstance(helperClass);
  }

  /**
   * @return the constantIncludesName
   */
  public String getConstantIncludesName() {
    return constantIncludesName;
  }

  /**
   * @param constantIncludesName the constantIncludesName to set
   */
  public void setConstantIncludesName(String constantIncludesName) {
    this.constantIncludesName = constantIncludesName == null ? "" : LightClassStructure.getStringInstance(constantIncludesName);
  }

  /**
   * @return the hint
   */
  public String getHint() {
    return hint;
  }

  /**
   * Removes every FIELD_MODIFICATION_INDICATOR character and turns each DOT_TRANSLATION character
   * back into a dot. replaceAll treats both characters as regular expressions. A null name is
   * returned as null.
   */
  public String getPublicName() {
    String value = name;
    if (name != null) {
      value = value.replaceAll(String.valueOf(MetadataTransportParsing.FIELD_MODIFICATION_INDICATOR), "");
      value = value.replaceAll(String.valueOf(MetadataTransportParsing.DOT_TRANSLATION), ".");
    }
    return value;
  }

  /**
   * @param hint the hint to set
   */
  public void setHint(String hint) {
    this.hint = hint;
  }

  /**
   * @return the data
   */
  public Object getData() {
    return data;
  }

  /**
   * @param data the data to set
   */
  public void setData(Object data) {
    this.data = data;
  }

  /**
   * @return the bReadonly
   */
  public boolean isReadonly() {
    return bReadonly;
  }

  /**
   * @param bReadonly the bReadonly to set
   */
  public void setReadonly(boolean bReadonly) {
    this.bReadonly = bReadonly;
  }

  /**
   * @return the singleSelection
   */
  public boolean isSingleSelection() {
    return singleSelection;
  }

  /**
   * @param singleSelection the singleSelection to set
   */
  public void setSingleSelection(boolean singleSelection) {
    this.singleSelection = singleSelection;
  }

  /**
   * @return the valueEditorReadOnly
   */
  public boolean isValueEditorReadOnly() {
    return valueEditorReadOnly;
  }

  /**
   * @param valueEditorReadOnly the valueEditorReadOnly to set
   */
  public void setValueEditorReadOnly(boolean valueEditorReadOnly) {
    this.valueEditorReadOnly = valueEditorReadOnly;
  }

  /**
   * @return the sCustomRenderingClass
   */
  public String getCustomRenderingClass() {
    return sCustomRenderingClass;
  }

  /**
   * @param sCustomRenderingClass the sCustomRenderingClass to set
   */
  public void setCustomRenderingClass(String sCustomRenderingClass) {
    // Unlike setDefaultValue, this setter does not map null to an empty string.
    this.sCustomRenderingClass = LightClassStructure.getStringInstance(sCustomRenderingClass);
  }

  /**
   * @return the sCustomEditorClass
   */
  public String getCustomEditorClass() {
    return sCustomEditorClass;
  }

  /**
   * @param sCustomEditorClass the sCustomEditorClass to set
   */
  public void setCustomEditorClass(String sCustomEditorClass) {
    this.sCustomEditorClass = LightClassStructure.getStringInstance(sCustomEditorClass);
  }

  /**
   * @return the sClassName
   */
  public String getClassName() {
    return sClassName;
  }

  /**
   * Returns the live list. Adding to it directly bypasses addSubproperty, so the added child's
   * parent is not set.
   */
  public ArrayList<LightPropertyDefinition> getSubproperties() {
    return subfields;
  }

  /**
   * Does not check for duplicates and does not remove the child from the list of a previous
   * parent. It only overwrites the child's parent link.
   */
  public void addSubproperty(LightPropertyDefinition field) {
    this.subfields.add(field);
    field.parent = this;
  }

  @Override
  public String toString() {
    // Starts the record with the begin-property token. Optional strings are written only when
    // non-empty. The group, flags, impact and range fields are always written, in a fixed order
    // that a reader of this format presumably expects.
    MetadataTransportParsing parser = new MetadataTransportParsing("");
    parser.addBeginProperty(id, name, type.ordinal());
    if (defaultValue != null && defaultValue.length() > 0) {
      parser.addFieldToBuffer(MetadataTransportParsing.CFE_DEFAULT_VALUE, defaultValue);
    }
    if (helperClass != null && !helperClass.equals("")) {
      parser.addFieldToBuffer(MetadataTransportParsing.CFE_HELPER_CLASS, helperClass);
    }
    if (constantIncludesName != null && !constantIncludesName.equals("")) {
      parser.addFieldToBuffer(MetadataTransportParsing.CFE_INCLUDES, constantIncludesName);
    }
    if (hint != null && !hint.equals("")) {
      parser.addFieldToBuffer(MetadataTransportParsing.CFE_HINT, hint);
    }
    if (sClassName != null && sClassName.length() > 0) {
      parser.addFieldToBuffer(MetadataTransportParsing.CFE_ACTUAL_CLASS, sClassName);
    }
    parser.addFieldToBuffer(MetadataTransportParsing.CFE_ASSIGNED_GROUP, assignedGroup);

    // Packs the booleans into a bitmask: visible 1, readonly 2, singleSelection 4, skipSort 8,
    // sortConstants 16, editableList 32. For example, a visible node with sortConstants and no
    // other flags gives 1 + 16 = 17. valueEditorReadOnly is not encoded.
    int iFlags = 0;
    iFlags += bVisible ? 1 : 0;
    iFlags += bReadonly ? 2 : 0;
    iFlags += singleSelection ? 4 : 0;
    iFlags += bSkipSort ? 8 : 0;
    iFlags += bSortConstants ? 16 : 0;
    iFlags += bEditableList ? 32 : 0;
    parser.addFieldToBuffer(MetadataTransportParsing.CFE_FLAGS, iFlags);
    if (sCustomRenderingClass != null && sCustomRenderingClass.length() > 0) {
      parser.addFieldToBuffer(MetadataTransportParsing.CFE_CUSTOM_RENDERING_CLASS, sCustomRenderingClass);
    }
    if (sCustomEditorClass != null && sCustomEditorClass.length() > 0) {
      parser.addFieldToBuffer(MetadataTransportParsing.CFE_CUSTOM_EDITOR_CLASS, sCustomEditorClass);
    }
    parser.addFieldToBuffer(MetadataTransportParsing.CFE_IMPACT, impact.ordinal());
    parser.addFieldToBuffer(MetadataTransportParsing.CFE_MIN_VALUE_SET, minValueSet);
    parser.addFieldToBuffer(MetadataTransportParsing.CFE_MIN_VALUE, minValue);
    parser.addFieldToBuffer(MetadataTransportParsing.CFE_MAX_VALUE_SET, maxValueSet);
    parser.addFieldToBuffer(MetadataTransportParsing.CFE_MAX_VALUE, maxValue);

    {
      // Concatenates the full records of all children. The nested field and its separator are
      // written only when this node has at least one child, because each child record is
      // non-empty.
      StringBuilder sSubfields = new StringBuilder();
      for (LightPropertyDefinition fieldBases : subfields)
        sSubfields.append(fieldBases.toString());
      if (sSubfields.length() > 0) {
        parser.addFieldToBuffer(MetadataTransportParsing.CFE_NESTED_PROPERTIES, sSubfields.toString());
        parser.addNestedPropertySeparator();
      }
    }

    // The end token is added after any nested records, so descendants appear inside this node's
    // record.
    parser.addEndPropertyToken();
    return parser.getBuffer();
  }

  public void setClassName(String sField) {
    this.sClassName = LightClassStructure.getStringInstance(sField);
  }

  public void setVisible(boolean bValue) {
    this.bVisible = bValue;
  }

  public boolean isVisible() {
    return bVisible;
  }

  /**
   * Builds a dotted path by walking up the parent chain. For example, a child named street under a
   * root named address gives address.street.
   */
  public String getLongName() {
    String sLongName = getName();
    if (parent != null) {
      sLongName = parent.getLongName() + "." + sLongName;
    }

    return sLongName;
  }

  public boolean isSkipSort() {
    return bSkipSort;
  }

  public void setSkipSort(boolean bSkipSort) {
    this.bSkipSort = bSkipSort;
  }

  /**
   * Linear scan that returns the first child whose name matches exactly, or null if none does. A
   * child with a null name makes equals throw.
   */
  public LightPropertyDefinition getSubproperty(String sSubPropName) {
    for (int i = 0; i < getSubproperties().size(); i++) {
      LightPropertyDefinition prop = getSubproperties().get(i);
      if (prop.getName().equals(sSubPropName)) {
        return prop;
      }
    }
    return null;
  }

  /**
   * Splits at the first dot and descends one level per segment. For a.b.c it finds child a, then
   * calls itself with b.c on a, which finds b and then looks up c. This node's own name is not
   * part of the path. The result is null as soon as any segment is missing.
   */
  public LightPropertyDefinition recursiveSearchForField(String searchString) {
    int iDotPos = searchString.indexOf('.');

    if (iDotPos == -1) {
      return getSubproperty(searchString);
    }

    LightPropertyDefinition begProp = getSubproperty(searchString.substring(0, iDotPos));
    if (begProp == null) {
      return null;
    }

    return begProp.recursiveSearchForField(searchString.substring(iDotPos + 1));
  }

  public void setSortConstants(boolean bSortConstants) {
    this.bSortConstants = bSortConstants;
  }

  public boolean isSortConstants() {
    return bSortConstants;
  }

  public boolean isEditableList() {
    return bEditableList;
  }

  public void setEditableList(boolean bEditableList) {
    this.bEditableList = bEditableList;
  }

  /**
   * equals is not overridden in this class, so the child is removed only if this exact instance is
   * in the list.
   */
  public void removeField(LightPropertyDefinition fieldInfo) {
    subfields.remove(fieldInfo);
  }

  /**
   * Deep copy through the copy constructor, with the same sharing of hint, help and data.
   */
  public LightPropertyDefinition makeClone() {
    LightPropertyDefinition retVal = new LightPropertyDefinition(this);
    return retVal;
  }

  /**
   * Mirrors the fields written by toString in readable form and computes the same flag sum. The
   * range values are left out. Each child's report is appended after the subfields heading,
   * recursively, into the same builder.
   */
  public StringBuilder report(StringBuilder builder) {

    builder.append("Property id: ").append(id).append(", Name: ").append(name).append(", Type: ").append(type.toString()).append("\n");

    if (defaultValue != null && defaultValue.length() > 0) {
      builder.append("  Default Value: ").append(defaultValue).append("\n");
    }
    if (helperClass != null && !helperClass.equals("")) {
      builder.append("  Helper Class: ").append(helperClass).append("\n");
    }
    if (constantIncludesName != null && !constantIncludesName.equals("")) {
      builder.append("  Constant Includes Name: ").append(constantIncludesName).append("\n");
    }
    if (hint != null && !hint.equals("")) {
      builder.append("  Hint: ").append(hint).append("\n");
    }
    if (sClassName != null && sClassName.length() > 0) {
      builder.append("  Class Name: ").append(sClassName).append("\n");
    }
    builder.append("  Assigned Group: ").append(assignedGroup).append("\n");

    int iFlags = 0;
    iFlags += bVisible ? 1 : 0;
    iFlags += bReadonly ? 2 : 0;
    iFlags += singleSelection ? 4 : 0;
    iFlags += bSkipSort ? 8 : 0;
    iFlags += bSortConstants ? 16 : 0;
    iFlags += bEditableList ? 32 : 0;
    builder.append(" Flags: ").append(iFlags).append("\n");
    if (sCustomRenderingClass != null && sCustomRenderingClass.length() > 0) {
      builder.append(" Rendering Class: ").append(sCustomRenderingClass).append("\n");
    }
    if (sCustomEditorClass != null && sCustomEditorClass.length() > 0) {
      builder.append(" Editor Class: ").append(sCustomEditorClass).append("\n");
    }

    // Uses the constant name instead of the ordinal that toString writes.
    builder.append("Impact: ").append(impact.name()).append("\n");
    builder.append(" * Subfields of ").append(getName()).append(" *");
    for (LightPropertyDefinition fieldBases : subfields)
      builder = fieldBases.report(builder);

    builder.append("\n");
    return builder;
  }

  public void setImpact(LightPropertyImpact lightPropertyImpact) {
    impact = lightPropertyImpact;

  }

  public LightPropertyImpact getImpact() {
    return impact;
  }

  public boolean isMinValueSet() {
    return minValueSet;
  }

  public boolean isMaxValueSet() {
    return maxValueSet;
  }

  public double getMinValue() {
    return minValue;
  }

  public double getMaxValue() {
    return maxValue;
  }

  public void setMinValueSet(boolean minValueSet) {
    this.minValueSet = minValueSet;
  }

  public void setMaxValueSet(boolean maxValueSet) {
    this.maxValueSet = maxValueSet;
  }

  public void setMinValue(double minValue) {
    this.minValue = minValue;
  }

  public void setMaxValue(double maxValue) {
    this.maxValue = maxValue;
  }

}
