package ch.abacus.java;

import ch.abacus.java.annotation.TestOnly;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.function.IntFunction;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Keys and values are kept in two parallel lists: the value for mKeys index i is mObjects index i.
 * Every insert and removal must touch both lists at the same index, or lookups return the wrong
 * value.
 */
public class IntMap<V> implements Cloneable, Iterable<V>
{
   /**
    * Immutable map instance that maps null values to any key.
    */
   public static final IntMap<?> EMPTY = new IntMap<>().asImmutable();

   private IntSet mKeys;
   private ArrayList<V> mObjects;

   public IntMap()
   {
      clear();
   }

   public IntMap(int initialCapacity)
   {
      // Only a key set created here routes startFindValue to this map. clear() installs a plain
      // IntSet without that routing.
      mKeys = new IntSet()
      {
         @Override
         protected int startFindValue(int value)
         {
            return IntMap.this.startFindValue(value);
         }
      };
      mKeys.setCapacity(initialCapacity);
      mObjects = new ArrayList<>(initialCapacity);
   }

   private IntMap(IntSet keys, ArrayList<V> objects)
   {
      mKeys = keys;
      mObjects = objects;
   }

   protected int startFindValue(int value)
   {
      return value;
   }

   public V[] toValuesArray(V[] array)
   {
      //noinspection SuspiciousToArrayCall
      return mObjects.toArray(array);
   }

   /**
    * Same as last().
    */
   @Nullable
   public V getLast()
   {
      return (mObjects.size() > 0) ? mObjects.get(mObjects.size() - 1) : null;
   }

   @Nullable
   public V last()
   {
      return (mObjects.size() > 0) ? mObjects.get(mObjects.size() - 1) : null;
   }

   @Nullable
   public V first()
   {
      return (mObjects.size() > 0) ? mObjects.get(0) : null;
   }

   public boolean removeValue(V value)
   {
      // Finds the first value equal by equals(), then removes the key at the same index so both
      // lists stay aligned.
      int index = mObjects.indexOf(value);
      if (index >= 0)
      {
         mObjects.remove(index);
         mKeys.removeByIndex(index);
         return true;
      }
      return false;
   }

   public static class NegativeKeyException extends RuntimeException
   {
      static final long serialVersionUID = 7163895737862278102L;

      public NegativeKeyException(int key)
      {
         super("Negative keys (" + key + ") are not allowed in an IntMap.");
      }
   }

   /**
    * @exception NegativeKeyException if key is negativ
    */
   public V put(int key, @Nullable V value)
   {
      // Negative keys are rejected. removeFirst and removeLast depend on this by using -1 as the
      // "empty" marker.
      if (key < 0)
         throw new NegativeKeyException(key);

      // A negative result from find is the encoded insertion point -(i + 1). For example, -3 gives
      // index 2, which keeps the keys in order.
      int index = mKeys.find(key);
      if (index >= 0)
         return mObjects.set(index, value);

      index = -(index + 1);

      mKeys.insertByIndex(index, key);
      mObjects.add(index, value);
      return null;
   }

   public boolean contains(int key)
   {
      return mKeys.find(key) >= 0;
   }

   @Nullable
   public V get(int key)
   {
      int index = mKeys.find(key);
      return (index >= 0) ? mObjects.get(index) : null;
   }

   @Nonnull
   public V getSafe(int key)
   {
      int index = mKeys.find(key);
      if (index < 0)
         throw new IllegalArgumentException("Key " + key + " is not available.");
      return mObjects.get(index);
   }

   /**
    * Returns an IntSet to iterate over all keys of this map. Even if it would be allowed to change the returned IntSet
    * for performance reasons, it is not allowed to do so, because changes would leave IntMap in an inconsistent
    * state.
    *
    * @deprecated use instead keySet()
    */
   @Deprecated
   public IntSet getKeys()
   {
      return mKeys;
   }

   public void clear()
   {
      mKeys = new IntSet();
      mObjects = new ArrayList<>();
   }

   @Nullable
   public V remove(int value)
   {
      int index = mKeys.find(value);
      if (index >= 0)
      {
         V o = mObjects.remove(index);
         mKeys.removeByIndex(index);
         return o;
      }
      return null;
   }

   /**
    * Removes the entry with the smallest key from the map and returns the value that previously was saved there,
    * or null if the map is empty. Use first() instead, if you do not want to remove the value.
    */
   @Nullable
   public V removeFirst()
   {
      // first(-1) yields -1 only on an empty map, because put never stores negative keys.
      int key = mKeys.first(-1);
      return (key != -1) ? remove(key) : null;
   }

   /**
    * Removes the entry with the greatest key from the map and returns the value that previously was saved there,
    * or null if the map is empty. Use last() instead, if you do not want to remove the value.
    */
   @Nullable
   public V removeLast()
   {
      int key = mKeys.last(-1);
      return (key != -1) ? remove(key) : null;
   }

   public int size()
   {
      return mKeys.size();
   }

   @Nullable
   public V getByIndex(int index)
   {
      // Indexes follow key order, not insertion order.
      return mObjects.get(index);
   }

   public int getKeyByIndex(int index)
   {
      return mKeys.getByIndex(index);
   }

   public int getKeyIndex(int key)
   {
      return mKeys.find(key);
   }

   @Nonnull
   public Iterator<V> immutableValuesIterator()
   {
      return CollectionUtil.immutableIterator(mObjects.iterator());
   }

   @Override
   @Nonnull
   public String toString()
   {
      StringBuilder sb = new StringBuilder();
      sb.append("[");
      for (int i = 0; i < mKeys.size(); i++)
      {
         if (i > 0)
            sb.append(", ");
         sb.append(mKeys.getByIndex(i)).append("=").append(mObjects.get(i));
      }
      sb.append("]");
      return sb.toString();
   }

   @SuppressWarnings({ "EqualsWhichDoesntCheckParameterClass", "EqualsAndHashCode" })
   public boolean equals(@Nullable IntMap<? extends V> o)
   {
      if (o == null)
         return false;
      if (!mKeys.equals(o.mKeys))
         return false;
      if (mObjects.size() != o.mObjects.size())
         return false;
      for (int i = 0; i < mObjects.size(); i++)
      {
         if (!ObjectUtil.equals(mObjects.get(i), o.mObjects.get(i)))
            return false;
      }
      return true;
   }

   @Override
   public boolean equals(@Nullable Object obj)
   {
      return obj instanceof IntMap && equals((IntMap)obj);
   }

   @Override
   public int hashCode()
   {
      int result = mKeys != null ? mKeys.hashCode() : 0;
      result = 31 * result + (mObjects != null ? mObjects.hashCode() : 0);
      return result;
   }

   @Nonnull
   public Collection<V> values()
   {
      return Collections.unmodifiableCollection(mObjects);
   }

   @Override
   @Nonnull
   public IntMap<V> clone() throws CloneNotSupportedException
   {
      @SuppressWarnings("unchecked")
      IntMap<V> result = (IntMap<V>)super.clone();
      // The key set and the value list are new containers, but the value objects themselves are
      // shared with the original.
      result.mKeys = mKeys.clone();
      result.mObjects = new ArrayList<>();
      result.mObjects.addAll(mObjects);
      return result;
   }

   // ---------------------------------------------------------------------------------------------------------------

   public static class Entry<V>
   {
      private final int mKey;
      private final V mValue;

      private Entry(int key, V value)
      {
         mKey = key;
         mValue = value;
      }

      public int getKey()
      {
         return mKey;
      }

      @Nullable
      public V getValue()
      {
         return mValue;
      }

      @Override
      public int hashCode()
      {
         return mKey;
      }

      @Override
      public boolean equals(Object obj)
      {
         return obj instanceof Entry && equals((Entry)obj);
      }

      public boolean equals(@Nullable Entry<? extends V> obj)
      {
         return obj != null && mKey == obj.mKey && ObjectUtil.equals(mValue, obj.mValue);
      }

      @Override
      @Nonnull
      public String toString()
      {
         return mKey + "=" + mValue;
      }
   }

   public interface Consumer<V>
   {
      void accept(int key, V value);
   }

   @SuppressWarnings("unchecked")
   @Nonnull
   public Set<Entry<V>> entrySet()
   {
      return new AbstractSet<Entry<V>>()
      {
         @Override
         @Nonnull
         public Iterator<Entry<V>> iterator()
         {
            return new Iterator<Entry<V>>()
            {
               int index = 0;
               @Override
               public boolean hasNext()
               {
                  return index < mKeys.size();
               }

               @Override
               public Entry<V> next()
               {
                  if (index < mKeys.size())
                  {
                     Entry<V> result = new Entry<>(mKeys.getByIndex(index), mObjects.get(index));
                     index++;
                     return result;
                  }
                  throw new NoSuchElementException();
               }

               @Override
               public void remove()
               {
                  int index2 = index - 1; // move back, since next() was called before remove().
                  if (index2 >= 0 && index2 < mKeys.size())
                  {
                     IntMap.this.remove(mKeys.getByIndex(index2));
                     index--; // the following entries moved down by one
                     return;
                  }
                  throw new NoSuchElementException();
               }
            };
         }

         // optimizing way to perform methods easier than by standard API of AbstractCollection

         @Override
         public int size()
         {
            return IntMap.this.size();
         }

         @Override
         public boolean add(Entry<V> entry)
         {
            // An existing key is left unchanged and add reports false; it never overwrites.
            if (IntMap.this.contains(entry.mKey))
               return false;
            else
            {
               IntMap.this.put(entry.mKey, entry.mValue);
               return true;
            }
         }

      };

   }

   public boolean isEmpty()
   {
      return mKeys.size() == 0;
   }

   /**
    * Returns a set containing all keys of this map. Adding keys is not allowed; removing and clearing act on this
    * map.
    *
    * @return key set of this map
    */
   @Nonnull
   public IntSet keySet()
   {
      // Adding keys throws, because a key without a value would break the alignment. Removal and
      // clear go through the map so both lists shrink together.
      return new IntSet(mKeys)
      {
         @Override
         public void add(int value)
         {
            throw new UnsupportedOperationException("not allowed on map");
         }

         @Override
         public void add(int... values)
         {
            throw new UnsupportedOperationException("not allowed on map");
         }

         @Override
         public void clear()
         {
            IntMap.this.clear();
         }

         @Override
         public void setCapacity(int capacity)
         {
            throw new UnsupportedOperationException("not allowed on map");
         }

         @Override
         public boolean remove(int value)
         {
            return IntMap.this.remove(value) != null;
         }

         @Override
         public void removeByIndex(int index)
         {
            IntMap.this.remove(IntMap.this.mKeys.getByIndex(index));
         }

         @Override
         protected void insertByIndex(int index, int value)
         {
            throw new UnsupportedOperationException("not allowed on map");
         }
      };
   }

   /**
    * Trims the capacity of this IntMap instance to be the IntMap's current size.
    */
   public void trimToSize()
   {
      mKeys.trimToSize();
      mObjects.trimToSize();
   }

   /**
    * Returns a immutable view of this IntMap.
    *
    * @return an immutable view of this IntMap.
    */
   @Nonnull
   public IntMap<V> asImmutable()
   {
      // The view shares this map's storage, so later changes to the source map show through. put,
      // remove and removeValue throw, and clear is silently ignored.
      return new IntMap<V>(mKeys, mObjects)
      {
         @Override
         public V put(int key, V value)
         {
            throw new UnsupportedOperationException("not allowed on immutable map");
         }

         @Override
         public void clear()
         {
            // clearing an immutable map has no effect
         }

         @Override
         public V remove(int value)
         {
            throw new UnsupportedOperationException("not allowed on immutable map");
         }

         @Override
         public boolean removeValue(V value)
         {
            throw new UnsupportedOperationException("not allowed on immutable map");
         }
      };
   }

   @Override
   @Nonnull
   public Iterator<V> iterator()
   {
      return values().iterator();
   }

   /**
    * Implementation of {@link java.util.Map#computeIfAbsent(Object, java.util.function.Function)} for IntMap
    *
    * @param key key with which the specified value is to be associated
    * @param mappingFunction the mapping function to compute a value
    * @return the current (existing or computed) value associated with the specified key, or null if the computed value is null
    * @exception NullPointerException if the specified mappingFunction is null
    * @exception NegativeKeyException if the specified key is negative
    */
   @SuppressWarnings("ConstantConditions")
   public V computeIfAbsent(int key, @Nonnull IntFunction<V> mappingFunction)
   {
      Objects.requireNonNull(mappingFunction);
      V v;
      V newValue;
      // A key mapped to null counts as absent. A null result from the function is not stored.
      if ((v = get(key)) == null && (newValue = mappingFunction.apply(key)) != null)
      {
         put(key, newValue);
         return newValue;
      }

      return v;
   }

   /**
    * Implementation of {@link java.util.Map#putIfAbsent(Object, Object)} for IntMap
    *
    * @param key key with which the specified value is to be associated
    * @param value value to be associated with the specified key
    * @return the previous value associated with the specified key, or null if there was no mapping for the key
    * @exception NegativeKeyException if the specified key is negative
    */
   public V putIfAbsent(int key, @Nonnull V value)
   {
      V v = get(key);
      // A key mapped to null counts as absent, so its value is overwritten and null is returned.
      if (v == null)
         v = put(key, value);

      return v;
   }

   // ----------------------------------------------------------------------------------------------------------------

   @TestOnly
   ArrayList<V> getObjectsTest()
   {
      return mObjects;
   }

   @TestOnly
   IntSet getKeysTest()
   {
      return mKeys;
   }

//----------------------------------------------------------------------------------------------------------------

   public void forEach(@Nullable Consumer<V> consumer)
   {
      if (consumer != null && mKeys != null)
         mKeys.forEach(i -> consumer.accept(i, get(i)));
   }

//----------------------------------------------------------------------------------------------------------------

   public static IntMap<String> createCharMap(char c, String v)
   {
      // A char widens to a non-negative int, so these keys can never raise NegativeKeyException.
      // Capacity 1 grows as entries are added.
      IntMap<String> result = new IntMap<>(1);
      result.put(c, v);
      return result;
   }

   public static IntMap<String> createCharMap(char c1, String v1, char c2, String v2)
   {
      IntMap<String> result = new IntMap<>(1);
      result.put(c1, v1);
      result.put(c2, v2);
      return result;
   }

   public static IntMap<String> createCharMap(char c1, String v1, char c2, String v2, char c3, String v3)
   {
      IntMap<String> result = new IntMap<>(1);
      result.put(c1, v1);
      result.put(c2, v2);
      result.put(c3, v3);
      return result;
   }

   public static IntMap<String> createCharMap(char c1, String v1, char c2, String v2, char c3, String v3, char c4, String v4)
   {
      IntMap<String> result = new IntMap<>(1);
      result.put(c1, v1);
      result.put(c2, v2);
      result.put(c3, v3);
      result.put(c4, v4);
      return result;
   }
}
