/*
 * Typed list of Group children, with a comparator that either orders them by name or leaves their
 * order alone.
 */
package ch.abacus.ulc.client.pi.core;

import java.util.Comparator;

public class Groups extends BaseList
{

   public Group get(int index)
   {
      return (Group)list.get(index);
   }

   public Comparator comparator(final boolean sortAlphabetically)
   {

      return new Comparator()
      {
         public int compare(Object o, Object o1)
         {
            // Returning 0 makes every pair equal, so a stable sort leaves the order unchanged.
            if (!sortAlphabetically) return 0;
            Group g1 = (Group)o;
            Group g2 = (Group)o1;
            return g1.getName().compareTo(g2.getName());
         }
      };

   }

}
