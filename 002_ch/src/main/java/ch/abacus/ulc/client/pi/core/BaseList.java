/*
 * Shared storage for the ordered inspector lists: a raw mutable list with add, size, clear,
 * iteration and a sort whose order each subclass supplies through comparator.
 */
package ch.abacus.ulc.client.pi.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the property inspector's ordered lists (classes, groups, properties). Subclasses reach
 * the elements through {@link #list} and say how they sort by name.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BaseList
{
   // This is a raw list that takes any object; subclasses cast when reading, so an element of the
   // wrong type fails only when it is read.
   protected List list = new ArrayList();

   public void add(Object object)
   {
      list.add(object);
   }

   public int size()
   {
      return list.size();
   }

   public void clear()
   {
      list.clear();
   }

   public Iterator iterator()
   {
      // This iterator belongs to the live list, so changing the list while iterating can throw
      // ConcurrentModificationException.
      return list.iterator();
   }

   /**
    * Sorts by {@link #comparator(boolean)}; the sort is stable, so a comparator that finds all
    * elements equal keeps the order they were added in.
    */
   public void sort(boolean sortAlphabetically)
   {
      Collections.sort(list, comparator(sortAlphabetically));
   }

   public abstract Comparator comparator(boolean sortAlphabetically);
}
