/*
 * Two-way table for one constant group. Each name/value pair is indexed by value in one map and by
 * name in the other, so lookups work in both directions.
 */
package ch.abacus.ulc.client.pi.core;

import java.util.ArrayList;
import java.util.Set;
import java.util.WeakHashMap;

class ConstantRegistryEntry
{

   WeakHashMap<String, ConstantValuePair> constantValueMap = new WeakHashMap<String, ConstantValuePair>(31);
   WeakHashMap<String, ConstantValuePair> constantNameMap  = new WeakHashMap<String, ConstantValuePair>(31);

   public ConstantRegistryEntry(String sConstantClassName)
   {
   }

   public void addConstantEntry(String sName, String sValue)
   {
      // Each map gets its own pair object. A repeated value makes the value map point at the
      // latest name: adding RED=1 and then CRIMSON=1 makes value 1 resolve to CRIMSON.
      constantValueMap.put(sValue, new ConstantValuePair(sName, sValue));
      constantNameMap.put(sName, new ConstantValuePair(sName, sValue));
   }

   public String getConstantNameFromValue(String sValue)
   {
      ConstantValuePair pair = constantValueMap.get(sValue);
      if (pair != null) return pair.sConstantName;
      return null;
   }

   public String getConstantValueFromName(String sName)
   {
      ConstantValuePair pair = constantNameMap.get(sName);
      if (pair != null) return pair.sConstantValue;
      return null;
   }

   @SuppressWarnings("unchecked")
   public ArrayList<String> getAllConstantNames()
   {
      Set<String> keys = constantNameMap.keySet();
      // Copies the names into a new list, whose order follows the map's hashing rather than
      // insertion order.
      if (keys != null) return new ArrayList<String>(keys);
      return null;
   }

   public void removeConstant(String sKey)
   {
      ConstantValuePair pair = constantNameMap.get(sKey);
      if (pair != null)
      {
         constantNameMap.remove(sKey);
         constantValueMap.remove(pair.sConstantValue);
      }
   }

}
