/*
 * Node in a tree of property groups: each group holds its child groups and its properties, kept
 * both in insertion order and by property key. When a LightPropertyGroup metadata object is
 * attached, the name, hint, icon and helper class are read from it. The local fields are used only
 * while the metadata is null. Creating a group with a parent adds it to that parent's children
 * right away.
 */
package ch.abacus.ulc.client.pi.core;

import ch.abacus.icons.Icons;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.shared.pi.ILightPropertyGroupFeedback;
import ch.abacus.ulc.shared.pi.provider.structure.LightPropertyGroup;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Icon;

public class Group implements ILightPropertyGroupFeedback
{
   private String                       name;
   private String                       hint;
   private boolean                      folded;
   private Group                        parent;
   private Groups                       groups             = new Groups();
   private boolean                      skipSort           = false;
   private int                          icon;
   private String                       helperClass;
   private boolean                      helpAllowed        = false;
   private boolean                      bIsVisible;
   private ArrayList<Property>          propertiesList     = new ArrayList<Property>();
   /**
    * Keyed by Property.getKey, so each property's provider must be set before the property is
    * added.
    */
   private HashMap<String, Property>    propertiesMap      = new HashMap<String, Property>(301);

   private LightPropertyGroup           metadata;

   public Group(Group parent,String name, String hint,GroupEditorInterface infcGroupEditor,LightPropertyGroup propertyGroup)
   {
      // Registration in the parent happens in the constructor, so creating a child with a parent
      // already attaches it once.
      if (parent != null) parent.groups.add(this);
      this.parent = parent;
      this.name   = name;
      this.hint   = hint;
      this.metadata = propertyGroup;
   }

   public boolean isHelpAllowed()
   {
      return helpAllowed;
   }

   public void setHelpAllowed(boolean helpAllowed)
   {
      this.helpAllowed = helpAllowed;
   }

   public String getName()
   {
      // setName changes only the local field, which shows here only while no metadata is attached.
      if (metadata != null) return metadata.getName();
      return name;
   }

   public ArrayList<Property> getProperties()
   {
      return propertiesList;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public String getHint()
   {
      if (metadata != null) return metadata.getHint();
      return hint;
   }

   public void setHint(String hint)
   {
      this.hint = hint;
   }

   public boolean isFolded()
   {
      return folded;
   }

   public void setFolded(boolean folded)
   {
      this.folded = folded;
   }

   public Group getParent()
   {
      return parent;
   }

   public void setParent(Group parent)
   {
      // Only the back reference changes; neither the old nor the new parent's groups list is
      // updated.
      this.parent = parent;
   }

   public Groups getGroups()
   {
      return groups;
   }

   public void setGroups(Groups groups)
   {
      this.groups = groups;
   }

   public String toString()
   {
      // Uses the local name even when metadata gives getName a different one.
      return name;
   }

   public boolean isSkipSort()
   {
      return skipSort;
   }

   public void setSkipSort(boolean skipSort)
   {
      this.skipSort = skipSort;
   }

   public Icon getIcon()
   {
      Icon retval;
      int icon = this.icon;
      // The metadata icon code wins over the local one. With neither set, the field's default 0
      // gives PALETTE.
      if (metadata != null) icon = metadata.getIcon();
      switch (icon)
      {
         case 0:
            retval = UIUtilities.getIconByID(Icons.PALETTE);
            break;
         case 1:
            retval = UIUtilities.getIconByID(Icons.PALETTE_TEXT);
            break;
         case 2:
            retval = UIUtilities.getIconByID(Icons.GEAR);
            break;
         case 3:
            retval = UIUtilities.getIconByID(Icons.GEARS);
            break;
         case 4:
            retval = UIUtilities.getIconByID(Icons.EXPR_CODE);
            break;
         default:
            // Any code outside 0 to 4, such as 7, falls back to the ABACUS icon.
            retval = UIUtilities.getIconByID(Icons.ABACUS);
            break;
      }
      return retval;
   }

   public void setIcon(int iIcon)
   {
      this.icon = iIcon;
   }

   public void setHelperClass(String helperClass)
   {
      this.helperClass = helperClass;
   }

   public String getHelperClass()
   {
      if (metadata != null) return metadata.getHelperClass();
      return helperClass;
   }

   public boolean isEditorVisible()
   {
      return bIsVisible;
   }

   public void setEditorVisible(boolean bIsVisible)
   {
      this.bIsVisible = bIsVisible;
   }

   public Property getProperty(String sPropertyName)
   {
      return propertiesMap.get(sPropertyName);
   }

   public void addProperty(Property newProp)
   {
      // A property whose key is already present replaces the map entry, but the list keeps both.
      propertiesMap.put(newProp.getKey(), newProp);
      propertiesList.add(newProp);
   }

   public void setMetadata(LightPropertyGroup grpMetadata)
   {
      this.metadata = grpMetadata;
   }
}
