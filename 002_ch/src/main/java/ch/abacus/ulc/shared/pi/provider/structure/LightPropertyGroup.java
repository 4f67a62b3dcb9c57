package ch.abacus.ulc.shared.pi.provider.structure;

import ch.abacus.ulc.shared.pi.ILightPropertyGroupFeedback;
import ch.abacus.ulc.shared.pi.MetadataTransportParsing;
import ch.abacus.ulc.shared.pi.MetadataTransportParsingException;
import ch.abacus.ulc.shared.pi.provider.GenericTableDataProvider;

import java.util.ArrayList;

/**
 * Structure class for adding logical grouping information to the properties.<br>
 *
 */
public class LightPropertyGroup {
  String name;
  ArrayList<LightPropertyGroup> children = new ArrayList<LightPropertyGroup>(0);

  int id;

  String helperClass;
  String hint;
  int icon = -1;

  private boolean helpAllowed = true;

  private ILightPropertyGroupFeedback groupObject;


  /**
   * Fields are read in a fixed order: name, id, helper class, hint, icon, help flag. The parsed
   * name replaces the name argument; an empty definition keeps the argument and the defaults. On a
   * parse error, fields read before it keep their values, the rest keep their defaults, and only a
   * warning is logged.
   */
  public LightPropertyGroup(String name, String sDefn) {
    this.name = name;

    MetadataTransportParsing parser = new MetadataTransportParsing(sDefn);
    if (parser.getBuffer().length() > 0) {
      try {
        this.name = parser.getNextField();
        id = new Integer(parser.getNextField());
        helperClass = parser.getNextField();
        // null fields are sometimes written as the string "null"
        if (helperClass.equals("null")) {
          helperClass = null;
        }

        hint = parser.getNextField();
        // again get rid of the trivial fields
        if (hint.equals("null")) {
          hint = "";
        }

        icon = new Integer(parser.getNextField());

        int iTestForHelp = Integer.valueOf(parser.getNextField());
        // help is allowed only for the value 49
        helpAllowed = iTestForHelp == 49;
      } catch (MetadataTransportParsingException e1) {
        GenericTableDataProvider.logWarningMessage(getClass(), "Error parsing property group");
      }
    }
  }

  public LightPropertyGroup(String name) {
    this.name = name;

  }

  /**
   * Get helper class name
   *
   * @return Helper class name.
   */
  public String getHelperClass() {
    return helperClass;
  }

  /**
   * Get hint.
   *
   * @return Hint text.
   */
  public String getHint() {
    return hint;
  }

  /**
   * Set hint
   */
  public void setHint(String hint) {
    this.hint = hint;
  }

  /**
   * Set helper class name
   *
   * @param helperClass Helper class name.
   */
  public void setHelperClass(String helperClass) {
    this.helperClass = helperClass;
  }

  /**
   * Get icon.
   *
   * @return Icon id.
   */
  public int getIcon() {
    return icon;
  }

  /**
   * Set icon.
   *
   * @param icon Icon to set.
   */
  public void setIcon(int icon) {
    this.icon = icon;
  }

  /**
   * Adds another subgroup.
   *
   * @param newGroup The property group to add.
   * @return The property group which has been added.
   */
  public LightPropertyGroup addPropertyGroup(LightPropertyGroup newGroup) {
    // Duplicate names are allowed. findGroup and removeGroup act on the first one only.
    children.add(newGroup);
    return newGroup;
  }

  /**
   * Searches subgroups for specified name.
   *
   * @param sGroupName Group name to search for.
   * @return Returns a subgroup with the required name, or null if not found.
   */
  public LightPropertyGroup findGroup(String sGroupName) {
    for (LightPropertyGroup child : children) {
      if (child.getName().equals(sGroupName)) {
        return child;
      }
    }
    return null;
  }

  /**
   * Get the group's name.
   *
   * @return Group name.
   */
  public String getName() {
    return name;
  }

  /**
   * Removes a subgroup.
   *
   * @param sGroupName Name of the group to remove.
   */
  public void removeGroup(String sGroupName) {
    LightPropertyGroup group = findGroup(sGroupName);
    if (group != null) {
      children.remove(group);
    }
  }

  /**
   * Returns a short string description of the group.
   */
  public String toShortString() {
    // Same fields as toString but without subgroups, closed with an end-class token. The name (tag
    // 2) is written before the id (tag 1).
    MetadataTransportParsing parser = new MetadataTransportParsing("");
    parser.addFieldToBuffer(MetadataTransportParsing.CFE_NAME, name);
    parser.addFieldToBuffer(MetadataTransportParsing.CFE_ID, id);
    parser.addFieldToBuffer(MetadataTransportParsing.CFE_HELPER_CLASS, helperClass);
    parser.addFieldToBuffer(MetadataTransportParsing.CFE_HINT, hint);
    parser.addFieldToBuffer(MetadataTransportParsing.CFE_ICON, icon);
    parser.addFieldToBuffer(MetadataTransportParsing.CFE_HELP_ALLOWED, helpAllowed);
    parser.addEndClassToken();
    return parser.getBuffer();
  }

  /**
   * Returns a string description of the group.
   */
  @Override
  public String toString() {

    MetadataTransportParsing parser = new MetadataTransportParsing("");
    parser.addFieldToBuffer(MetadataTransportParsing.CFE_NAME, name);
    parser.addFieldToBuffer(MetadataTransportParsing.CFE_ID, id);
    parser.addFieldToBuffer(MetadataTransportParsing.CFE_HELPER_CLASS, helperClass);
    parser.addFieldToBuffer(MetadataTransportParsing.CFE_HINT, hint);
    parser.addFieldToBuffer(MetadataTransportParsing.CFE_ICON, icon);
    parser.addFieldToBuffer(MetadataTransportParsing.CFE_HELP_ALLOWED, helpAllowed);

    // Only groups with children get field 26. The nested group strings are wrapped between the
    // 0xf106 and 0xf107 characters.
    if (children.size() > 0) {
      String subgroups = "";
      StringBuffer buffer = new StringBuffer(subgroups);
      buffer.append(MetadataTransportParsing.CODED_BEGIN_NESTED_CLASSES);
      for (LightPropertyGroup group : children) {
        buffer.append(group.toString());
      }
      buffer.append(MetadataTransportParsing.CODED_END_NESTED_CLASSES);

      subgroups = buffer.toString();

      parser.addFieldToBuffer(MetadataTransportParsing.CFE_NESTED_PROPERTIES, subgroups);
    }
    return parser.getBuffer();
  }

  /**
   * Get the group's id.
   *
   * @return Group id.
   */
  public int getId() {
    return id;
  }

  /**
   * Set the group's id.
   *
   * @param id Group id.
   */
  public void setId(int id) {
    this.id = id;
  }

  /**
   * Recursive search for property group with id
   *
   * @param groupId Group to search for.
   * @return Returns the group with correct id.
   */
  public LightPropertyGroup findPropertyGroupById(int groupId) {

    // Depth-first: each child is checked before its own subtree, so the first match in that order
    // wins. This group's own id is never checked.
    LightPropertyGroup searchGroup = null;

    ArrayList<LightPropertyGroup> groups = this.children;

    for (LightPropertyGroup group : groups) {
      if (group.getId() == groupId) {
        return group;
      }

      searchGroup = group.findPropertyGroupById(groupId);
      if (searchGroup != null) {
        return searchGroup;
      }
    }

    return null;
  }

  public ArrayList<LightPropertyGroup> getChildren() {
    return children;
  }

  /**
   * Subgroups are copied recursively. The group object is shared, not copied.
   */
  public LightPropertyGroup makeClone() {
    LightPropertyGroup retVal = new LightPropertyGroup(name);
    retVal.id = id;
    retVal.helperClass = helperClass;
    retVal.hint = hint;
    retVal.icon = icon;
    retVal.helpAllowed = helpAllowed;
    retVal.setGroupObject(groupObject);
    retVal.children = new ArrayList<LightPropertyGroup>(0);
    for (LightPropertyGroup fieldBases : children) {
      LightPropertyGroup newGroup = fieldBases.makeClone();
      retVal.addPropertyGroup(newGroup);
    }

    return retVal;
  }

  /**
   * Adds another subgroup.
   *
   * @param sGroupName Name of the property group to add.
   * @return The property group which has been added.
   */
  public LightPropertyGroup addPropertyGroup(String sGroupName) {
    LightPropertyGroup retValue = new LightPropertyGroup(sGroupName);

    retValue = addPropertyGroup(retValue);

    return retValue;
  }

  /**
   * Return a child (direct or indirect) group.
   *
   * @param sGroup Group name to search in direct and undirect children.
   * @return Return the property group, or null if not exists.
   */
  public LightPropertyGroup getChildGroup(String sGroup) {
    // Unlike findGroup, this searches all descendants depth-first. This group's own name is not
    // checked.
    LightPropertyGroup retVal = null;

    for (LightPropertyGroup propertyGroup : children) {
      if (propertyGroup.getName().equals(sGroup)) {
        retVal = propertyGroup;
        break;
      }

      retVal = propertyGroup.getChildGroup(sGroup);
      if (retVal != null) {
        break;
      }
    }

    return retVal;
  }

  public void setHelpAllowed(boolean helpAllowed) {
    this.helpAllowed = helpAllowed;
  }

  public boolean isHelpAllowed() {
    return helpAllowed;
  }

  /**
   * @param group the groupObject to set
   */
  public void setGroupObject(ILightPropertyGroupFeedback group) {
    this.groupObject = group;
  }

  /**
   * @return the groupObject
   */
  public ILightPropertyGroupFeedback getGroupObject() {
    return groupObject;
  }

  /**
   * Appends a readable dump of this group and all subgroups, then returns the same builder.
   */
  public StringBuilder report(StringBuilder builder) {

    builder.append("Property Group: ").append(name).append(", ID: ").append(id).append(", Helper Class: ").append(helperClass);
    builder.append("   Hint: ").append(hint).append(", Icon: ").append(icon).append("\n");

    builder.append("   Subgroups: ").append("\n");
    if (children.size() > 0) {
      for (LightPropertyGroup group : children) {
        builder = group.report(builder);
      }

    }

    builder.append("\n");


    return builder;

  }

}
