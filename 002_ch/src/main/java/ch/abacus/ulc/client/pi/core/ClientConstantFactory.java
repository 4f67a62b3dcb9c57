/*
 * Keeps client-side lookup tables of named constants, one table per constant group, keyed by group
 * name in constantClassMap. Given table metadata, the constructor loads every group at once. Each
 * load registers a fresh ConstantRegistryEntry and then copies the group's key/value relations
 * into it. Later calls translate between constant names and values, list a group's names, or add,
 * remove and reload single groups or pairs. A group must be registered before pairs can be added
 * to it, because pair additions for an unknown group are dropped.
 */
package ch.abacus.ulc.client.pi.core;

import ch.abacus.ulc.shared.pi.provider.structure.LightConstantGroup;
import ch.abacus.ulc.shared.pi.provider.structure.LightConstantRelation;
import ch.abacus.ulc.shared.pi.provider.structure.LightTableMetaData;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * ConstantFactory represents all client constants available.
 */
public class ClientConstantFactory
{

   /**
    * Maps each group name to its entry; being a WeakHashMap, an entry is held only while its key
    * string is strongly reachable elsewhere.
    */
   WeakHashMap<String, ConstantRegistryEntry> constantClassMap = new WeakHashMap<String, ConstantRegistryEntry>(127);
   /**
    * Stays null after the empty constructor, and then name-based loading and reloading do not add
    * anything.
    */
   LightTableMetaData                         tableMetaData;

   /**
    * Empty Constructor
    */
   public ClientConstantFactory()
   {
   }

   public ClientConstantFactory(LightTableMetaData tableMetaData)
   {
      this.tableMetaData = tableMetaData;
      ArrayList<LightConstantGroup> constantGroups = tableMetaData.getConstantGroups();
      for(LightConstantGroup constantGroup: constantGroups)
         loadConstantGroup(constantGroup);
   }

   /**
    * Load all the constants of the given group.
    */
   public void loadConstantGroup(LightConstantGroup constantGroup)
   {
      // 1. Initial data
      String sGroupName = constantGroup.getName();
      // Registering first replaces any existing entry for this name with an empty one, so a reload
      // never mixes old and new pairs.
      addConstantClass(sGroupName);

      // 2. Add Entries
      for(LightConstantRelation relation: constantGroup.getRelationships())
         addConstantPair(sGroupName,relation.getKey(),relation.getValue());
   }

   public void loadConstantGroup(String sGroupName)
   {
      if (tableMetaData != null)
      {
         LightConstantGroup group = tableMetaData.getConstantGroup(sGroupName);
         loadConstantGroup(group);
      }
   }

   public void reloadConstantGroup(String sGroupName)
   {
      // Because removal comes first, without table metadata the group is dropped and not restored.
      constantClassMap.remove(sGroupName);
      loadConstantGroup(sGroupName);
   }

   public void addConstantClass(String sConstantClass)
   {
      constantClassMap.put(sConstantClass, new ConstantRegistryEntry(sConstantClass));
   }

   public void addConstantPair(String sClass, String sKey, String sValue)
   {
      ConstantRegistryEntry entry = getConstantClass(sClass);
      // Pairs for a group that was not first added through addConstantClass are ignored.
      if (entry != null)
         entry.addConstantEntry(sKey, sValue);
   }

   ConstantRegistryEntry getConstantClass(String sConstantClass)
   {
      ConstantRegistryEntry entry = constantClassMap.get(sConstantClass);
      return entry;
   }

   public String getConstantNameFromValue(String sClassName, String sValue)
   {
      ConstantRegistryEntry entry = getConstantClass(sClassName);
      if (entry != null)
         return entry.getConstantNameFromValue(sValue);

      // An unknown group returns the value unchanged: ("Colors", "3") gives "3" when no Colors
      // group exists. A known group that lacks the value returns null from the entry instead.
      return sValue;

   }

   public String getConstantValueFromName(String sClassName, String sName)
   {
      ConstantRegistryEntry entry = getConstantClass(sClassName);
      if (entry != null)
         return entry.getConstantValueFromName(sName);

      // Unlike the name lookup above, an unknown group gives null here.
      return null;
   }

   @SuppressWarnings("unchecked")
   public ArrayList<String> getConstantList(String sClass)
   {
      ConstantRegistryEntry entry = getConstantClass(sClass);
      if (entry != null) return entry.getAllConstantNames();
      return null;
   }

   public WeakHashMap<String, ConstantRegistryEntry> getConstantClassMap()
   {
      return constantClassMap;
   }

   public void removeConstantGroup(String sConstantGroupName)
   {
      constantClassMap.remove(sConstantGroupName);
   }

   public void addConstantGroupPair(LightConstantGroup group, String sKey, String sValue)
   {
      ConstantRegistryEntry entry = constantClassMap.get(group.getName());
      if (entry != null)
         entry.addConstantEntry(sKey, sValue);
   }

   public void removeConstantGroupPair(LightConstantGroup group, String sKey)
   {
      ConstantRegistryEntry entry = constantClassMap.get(group.getName());
      if (entry != null)
         entry.removeConstant(sKey);
   }

   public void releaseEverything()
   {
      // After this, every method that reads constantClassMap throws NullPointerException, so this
      // must be the last call on the factory.
      constantClassMap = null;
      tableMetaData = null;
   }
}
