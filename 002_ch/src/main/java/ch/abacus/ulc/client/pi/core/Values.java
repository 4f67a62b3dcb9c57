/*
 * List of one property's values across the inspected objects, with checks for whether they all
 * agree.
 */
package ch.abacus.ulc.client.pi.core;

import java.util.ArrayList;

/**
 * The values one property has in each of the objects shown in the inspector, in selection order.
 */
public class Values extends ArrayList<Object>
{
   private static final long serialVersionUID = 1L;

   /**
    * True when every object holds the same value (or there is at most one object).
    */
   public boolean isSame()
   {
      // The loop starts at 1, so an empty or one-element list skips it and counts as the same.
      for (int i = 1; i < size(); i++)
      {
         Object first = get(0);
         Object other = get(i);
         // Null equals only null: [null, null] is the same, and [null, 5] is not.
         if (first == null ? other != null : !first.equals(other))
         {
            return false;
         }
      }
      return true;
   }

   /**
    * The value all objects share, or null when there is none or they differ.
    */
   public Object getCurrentValue()
   {
      // Returns null for an empty list, so null can mean empty, differing values or a shared null.
      return !isEmpty() && isSame() ? get(0) : null;
   }
}
