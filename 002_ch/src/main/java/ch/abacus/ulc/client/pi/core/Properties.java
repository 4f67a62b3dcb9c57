/*
 * List of properties owned by one Clazz, kept in the inherited list for order and in a key map for
 * lookup. search climbs the parent class chain when a key is not found locally. releaseEverything
 * resets every mapped property before dropping the map.
 */
package ch.abacus.ulc.client.pi.core;

import ch.abacus.ulc.shared.pi.provider.GenericTableDataProvider;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Properties extends BaseList
{

   private Clazz                   clazz;
   private HashMap<String,Property> map   = new HashMap<String,Property>(31);

   public Properties(Clazz clazz)
   {
      this.clazz = clazz;
   }

   public Properties()
   {
      this(null);
   }

   public Property get(String sKey)
   {
      return map.get(sKey);
   }

   public GenericTableDataProvider getProvider()
   {
      // Needs a non-null clazz; the no-argument constructor leaves it null.
      return clazz.getInheritance().getProvider();
   }

   public Property get(int index)
   {
      return (Property)list.get(index);
   }

   public Comparator comparator(final boolean sortAlphabetically)
   {

      return new Comparator()
      {
         public int compare(Object o, Object o1)
         {
            if (!sortAlphabetically) return 0;
            Property g1 = (Property)o;
            Property g2 = (Property)o1;
            return g1.getKey().compareTo(g2.getKey());
         }
      };

   }

   public void remove(Property property)
   {
      list.remove(property);
      // The identity check keeps the map entry when a different property now holds the same key.
      if (map.get(property.getKey()) == property) map.remove(property.getKey());
   }

   public void add(Property property)
   {
      super.add(property);
      // A second property with the same key replaces the map entry, while both stay in the list.
      map.put(property.getKey(),property);
   }

   private boolean propertyDoesNotAppearInSuperClass(Property property)
   {
      if (list.contains(property)) return true;
      if (clazz == null) return false;
      if (clazz.getParent() != null)
      {
         return clazz.getParent().getProperties().propertyDoesNotAppearInSuperClass(property);
      }
      return false;
   }

   public Property search(String sKey)
   {
      Property prop = map.get(sKey);
      if (prop != null) return prop;
      // A key missing here but defined in the parent class returns the parent's property, so the
      // nearest class in the chain wins.
      if ((clazz != null) && (clazz.getParent() != null))
         return clazz.getParent().getProperties().search(sKey);
      return null;
   }

   public void releaseEverything()
   {
      clazz = null;
      if (map != null)
      {
         Set<Map.Entry<String, Property>> entrySet = map.entrySet();
         Iterator<Map.Entry<String, Property>> iterator = entrySet.iterator();
         for(;iterator.hasNext();)
         {
            Map.Entry<String,Property> entry = iterator.next();
            Property prop = entry.getValue();
            // Resetting also releases each property's own dependency list, so the release spreads
            // through nested Properties.
            if (prop != null) prop.resetProperty();
         }
         map = null;
      }
   }

}
