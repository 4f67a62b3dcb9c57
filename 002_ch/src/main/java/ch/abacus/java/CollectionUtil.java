package ch.abacus.java;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.RandomAccess;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.jetbrains.annotations.Contract;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class CollectionUtil {
  // The first occurrence of each element is kept and later equal ones are removed, with equality
  // by equals/hashCode. The collection's iterator must support remove.
  public static <T> void removeDuplicates(final Collection<T> list) {
    HashSet<T> set = new HashSet<T>();
    Iterator<T> i = list.iterator();
    while (i.hasNext()) {
      T t = i.next();
      if (set.contains(t)) {
        i.remove();
      } else {
        set.add(t);
      }
    }
  }

  public static <T> void removeNullValues(final Collection<T> list) {
    list.removeIf(Objects::isNull);
  }

  /**
   * Fills the collection with <code>null</code> until an item exists for given index.
   * This method can be useful if you need to add items to a list which are not added continuously.
   *
   * @param collection the collection to check
   * @param index the index which must exist after calling this
   */
  public static void fillForIndex(final Collection<?> collection, final int index) {
    // A negative index adds nothing. For example, size 2 and index 4 adds three nulls, giving size
    // 5. The collection must accept null elements.
    while (collection.size() <= index) {
      collection.add(null);
    }
  }

  /**
   * Sets the value at given index.
   * Fills <code>null</code> values to index if it does not already exist in the list.
   *
   * @param collection the list
   * @param index the index to write
   * @param value the value to write or <code>null</code> for delete (value is set to null)
   * @param <T> type of item
   */
  public static <T> void set(final List<T> collection, final int index, final T value) {
    // List.set rejects an index at or beyond the size, so the list is padded with nulls first.
    fillForIndex(collection, index);
    collection.set(index, value);
  }

  /**
   * Returns a set containing given values.
   *
   * @param values to add into a set
   * @param <T> type of values and type to return
   * @return a set (never <code>null</code>)
   */
  @Nonnull
  @SafeVarargs
  @SuppressWarnings({"varargs", "VarargParameter"}) // it's safe because list cannot be changed between calls
  public static <T> Set<T> asSet(@Nullable final T... values) {
    HashSet<T> result = new HashSet<T>();
    if (values != null) {
      result.addAll(Arrays.asList(values));
    }
    return result;
  }

  @Nonnull
  @SafeVarargs
  @SuppressWarnings({"varargs", "VarargParameter"}) // it's safe because list cannot be changed between calls
  public static <T, X extends T> Set<T> asFinalSet(@Nullable final X... values) {
    if (values == null) {
      return emptySet();
    }
    HashSet<T> result = new HashSet<T>(values.length);
    result.addAll(Arrays.asList(values));
    return Collections.unmodifiableSet(result);
  }

  @Nonnull
  public static Set<String> asFinalLowercaseSet(@Nullable final String... values) {
    if (values == null) {
      return emptySet();
    }
    HashSet<String> result = new HashSet<String>(values.length);
    for (String value : values) {
      if (value != null) {
        result.add(value.toLowerCase());
      }
    }
    return Collections.unmodifiableSet(result);
  }

  @Nonnull
  @SafeVarargs
  @SuppressWarnings("varargs")
  public static <T> List<T> asList(@Nullable final T... values) {
    if (values == null) {
      return Collections.emptyList();
    }
    return Arrays.asList(values);
  }

  @Nonnull
  @SafeVarargs
  @SuppressWarnings({"varargs", "VarargParameter"})
  public static <T> Iterable<T> asIterable(@Nullable final T... values) {
    if (values == null) {
      return Collections.emptyList();
    }
    return Arrays.asList(values);
  }

  @Nonnull
  public static <T> Iterable<T> asIterable(final Iterator<T> i) {
    // The returned Iterable hands out the same iterator on every call, so it can be traversed only
    // once.
    return i != null ? () -> i : CollectionUtil::emptyIterator;
  }

  @SuppressWarnings({"unchecked", "ThrowableInstanceNeverThrown"})
  @Nonnull
  public static <T> Iterator<T> emptyIterator() {
    return EMPTY_ITERATOR;
  }

  @SuppressWarnings({"unchecked", "ThrowableInstanceNeverThrown"})
  @Nonnull
  public static <T> Iterable<T> emptyIterable() {
    return EMPTY_ITERABLE;
  }

  @SuppressWarnings({"unchecked", "ThrowableInstanceNeverThrown"})
  @Nonnull
  public static <T> Enumeration<T> emptyEnumeration() {
    return EMPTY_ENUMERATION;
  }

  @Nonnull
  public static <T> Iterator<T> asIterator(@Nullable final Enumeration<T> e) {
    return e != null ?
        new Iterator<T>() {
          @Override
          public boolean hasNext() {
            return e.hasMoreElements();
          }

          @Override
          public T next() {
            return e.nextElement();
          }

          @Override
          public void remove() {
            // can not be implemented
          }
        }
        : CollectionUtil.emptyIterator();
  }

  public static <T> void forEach(@Nullable final Enumeration<T> e, @Nonnull final Consumer<T> consumer) {
    for (T t : asIterable(e)) {
      consumer.accept(t);
    }
  }

  @Nonnull
  public static <T> Iterable<T> asIterable(@Nullable final Enumeration<T> e) {
    // Every iterator wraps the same enumeration, so the elements can be traversed only once in
    // total.
    return e != null ? () -> asIterator(e) : CollectionUtil::emptyIterator;
  }

  @Nonnull
  public static <T> ArrayList<T> asArrayList(@Nullable final Enumeration<T> e) {
    ArrayList<T> result = new ArrayList<T>();
    if (e != null) {
      for (T item : asIterable(e)) {
        result.add(item);
      }
    }
    return result;
  }

  public static <T> void removeLast(@Nullable final List<T> list) {
    if (list != null && !list.isEmpty()) {
      list.remove(list.size() - 1);
    }
  }

  // A size of zero or less leaves the list unchanged. It does not clear the list.
  public static <T> void trimToSize(@Nullable final List<T> list, final int size) {
    if (list != null && size > 0) {
      while (list.size() > size) {
        list.remove(list.size() - 1);
      }
    }
  }

  // Elements are compared by identity (==), not equals, so an equal but distinct object is not
  // found.
  public static <T> int indexOfReference(@Nullable final List<T> list, @Nullable final T item) {
    if (list == null) {
      return -1;
    }
    //noinspection ForLoopReplaceableByForEach
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i) == item) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Return and remove most last item of list.
   *
   * @param list the list to remove from (must not be empty)
   * @param <T> the item type
   * @return the last item of the list
   */
  public static <T> T pop(final List<T> list) {
    // The list must not be empty; otherwise remove(-1) fails.
    return list.remove(list.size() - 1);
  }

  public static <T> Iterator<T> immutableIterator(final Iterator<T> i) {
    return new Iterator<T>() {
      @Override
      public boolean hasNext() {
        return i.hasNext();
      }

      @Override
      public T next() {
        return i.next();
      }

      @Override
      public void remove() {
        // Read-only wrapper: iteration is delegated, but removal is refused.
        throw new UnsupportedOperationException("remove not allowed on immutable iterator");
      }
    };
  }

  @Contract("null -> true")
  public static boolean isEmpty(@Nullable final Collection collection) {
    return collection == null || collection.isEmpty();
  }

  /**
   * Removes items which are acceptable by <code>acceptable</code> from <code>iterable</code>.
   *
   * @param iterable list to remove items from
   * @param acceptable filter for removing items, if <code>null</code>, all items are removed
   * @param <T> type of items in iterable
   */
  public static <T> void remove(@Nullable final Iterable<T> iterable, @Nullable final Acceptable<T> acceptable) {
    if (iterable == null) {
      return;
    }
    Iterator<T> i = iterable.iterator();
    // A null filter means every element is to be removed.
    if (acceptable != null) {
      while (i.hasNext()) {
        if (acceptable.accept(i.next())) {
          i.remove();
        }
      }
    } else {
      while (i.hasNext()) {
        i.remove();
      }
    }
  }

  public static <X, T> void removeValues(@Nullable final Map<X, T> map, @Nullable final T value) {
    if (map == null) {
      return;
    }
    // Values are compared with ObjectUtil.equals, and every entry with a matching value is
    // removed.
    map.entrySet().removeIf(xtEntry -> ObjectUtil.equals(xtEntry.getValue(), value));
  }

  // The snapshot lets the caller change the source while iterating the copy.
  public static <T> Collection<T> tempCopy(final Collection<T> source) {
    ArrayList<T> result = new ArrayList<T>(source.size());
    result.addAll(source);
    return result;
  }

  /**
   * Consumes a number given of items from iterator.
   *
   * @param iterator - the iterator to consume
   * @param count - number of items to consume
   * @param <T> - type of items
   * @return the source iterator.
   */
  @Nonnull
  public static <T> Iterator<T> consume(@Nonnull final Iterator<T> iterator, int count) {
    // Stops early when the iterator runs out. A count of zero or less consumes nothing.
    for (int i = 0; i < count; i++) {
      if (!iterator.hasNext()) {
        break;
      }
      iterator.next();
    }
    return iterator;
  }

  public static <T> void fill(final Collection<T> collection, final Iterable<T> iterable) {
    for (T t : iterable) {
      collection.add(t);
    }
  }

  @Nullable
  public static <T> T first(final Collection<T> collection) {
    Iterator<T> i = collection.iterator();
    return i.hasNext() ? i.next() : null;
  }

  @Nullable
  public static <T> T last(final Collection<T> collection) {
    Iterator<T> i = collection.iterator();
    T result = null;
    while (i.hasNext()) {
      result = i.next();
    }
    return result;
  }

  @Nullable
  public static <T> T first(final List<T> list) {
    if (list instanceof RandomAccess) {
      // Random access lists are read by index instead of through an iterator.
      return !list.isEmpty() ? list.get(0) : null;
    }
    // The explicit cast selects the Collection overload. Without it this call would resolve back
    // to this method and recurse.
    return first((Collection<T>)list);
  }
  

  @Nullable
  public static <T> T last(final List<T> list) {
    if (list instanceof RandomAccess) {
      // For random access lists the last element is read in constant time. Other lists are walked
      // to the end.
      return !list.isEmpty() ? list.get(list.size() - 1) : null;
    }
    // The cast selects the Collection overload so this does not call itself.
    return last((Collection<T>)list);
  }

  public static int firstIndexOfStartsWith(@Nonnull final List<String> list, @Nonnull final String prefix) {
    int i = 0;
    for (final String s : list) {
      if (s.startsWith(prefix)) {
        return i;
      }
      i++;
    }
    return -1;
  }

  public static int firstIndexOfStartsWithIgnoreCase(@Nonnull final List<String> list, @Nonnull final String prefix) {
    int i = 0;
    final String cmpPrefix = prefix.toLowerCase();
    for (final String s : list) {
      if (s.toLowerCase().startsWith(cmpPrefix)) {
        return i;
      }
      i++;
    }
    return -1;
  }

  /**
   * Adds an item to the collection and return optional the added collection.
   * Null items or null collection will be ignored, but the collection will always be returned.
   *
   * @param collection to add to. If null only the returned return value is non null.
   * @param item to add to collection. If null, the collection stays as it was.
   * @param <T> type of collection items
   * @return the called collection if it was not null or a new array list.
   */
  @Nonnull
  public static <T> Collection<T> addCreate(@Nullable Collection<T> collection, @Nullable final T item) {
    if (item == null) {
      // A null collection always yields a new list, even when there is nothing to add.
      return collection != null ? collection : new ArrayList<T>();
    }
    if (collection == null) {
      collection = new ArrayList<T>();
    }
    collection.add(item);
    return collection;
  }

  public static <T> void add(@Nullable final Collection<T> collection, @Nullable final T item) {
    if (item != null && collection != null) {
      collection.add(item);
    }
  }

  @Nonnull
  public static <T> Iterable<T> modMapKeys(@Nullable final Map<T, ?> map) {
    if (map == null) {
      return emptyIterable();
    }
    ArrayList<T> result = new ArrayList<T>(map.size());
    result.addAll(map.keySet());
    return result;
  }

  @Nonnull
  @SafeVarargs
  @SuppressWarnings({"unchecked", "varargs"})
  public static <T> Collection<T> asCollection(@Nullable final T... values) {
    return asList(values);
  }

  @Nonnull
  @SafeVarargs
  @SuppressWarnings({"unchecked", "varargs"})
  public static <T> Iterable<T> filter(final Iterable<T> all, @Nullable final T... values) {
    // The filter set relies on equals/hashCode. Elements equal to any given value are skipped
    // lazily during iteration.
    final HashSet<T> filterSet = new HashSet<T>();
    if (values != null) {
      Collections.addAll(filterSet, values);
    }

    return () ->
      new Iterator() {
        Iterator i = all.iterator();
        Object next;
        boolean buffered;
        boolean canRemove;

        @Override
        public boolean hasNext() {
          if (buffered) {
            return true;
          }
          if (i == null) {
            return false;
          }
          canRemove = false;
          while (i.hasNext()) {
            Object n = i.next();
            if (!filterSet.contains(n)) {
              next = n;
              buffered = true;
              return true;
            }
          }

          i = null;
          return false;
        }

        @Override
        public Object next() {
          if (!buffered) {
            throw new IllegalStateException();
          }
          try {
            return next;
          } finally {
            next = null;
            buffered = false;
            canRemove = true;
          }
        }

        @Override
        public void remove() {
          if (!canRemove) {
            throw new IllegalStateException();
          }
          canRemove = false;
          i.remove();
        }
      };
  }

  /**
   * Creates new ArrayList with contents of original if original is not null.
   * Invoking this equals to <pre>
   * List list = New.arrayList();
   * if (original != null) {
   *  list.addAll(original);
   * }</pre>
   *
   * @param original list to copy or null
   * @param <T> list item type
   * @return ArrayList, never null
   */
  public static <T> List<T> modifiableList(final List<? extends T> original) {
    List<T> list = New.arrayList();
    if (original != null) {
      list.addAll(original);
    }
    return list;
  }

  /**
   * Returns unmodifiable list. If source list is null or empty, an unmodifiable empty list (Collections.emptyList()) is returned.
   *
   * @param original list to wrap or null
   * @param <T> list item type
   * @return never null
   * @see Collections#unmodifiableList(List)
   */
  @Nonnull
  public static <T> List<T> unmodifiableList(@Nullable final List<? extends T> original) {
    if (original == null || original.isEmpty()) {
      return Collections.emptyList();
    }
    // For a non-empty original this is a read-only view, not a copy, so later changes to the
    // original show through. An empty original gets a detached empty list instead and never
    // reflects later additions.
    return Collections.unmodifiableList(original);
  }

  /**
   * Creates new HashMap with contents of original if original is not null.
   * Invoking this equals to <pre>
   * Map map = New.hashMap();
   * if (original != null) {
   *  map.putAll(original);
   * }</pre>
   *
   * @param original map to copy or null
   * @param <K> list item type
   * @param <V> list item type
   * @return HashMap, never null
   */
  @SuppressWarnings("Generics")
  public static <K, V> Map<K, V> modifiableMap(final Map<? extends K, ? extends V> original) {
    Map<K, V> map = New.hashMap();
    if (original != null) {
      map.putAll(original);
    }
    return map;
  }

  /**
   * Returns unmodifiable map. If source map is null or empty, an unmodifiable empty map (Collections.emptyMap()) is returned.
   *
   * @param original map to wrap or null
   * @param <K> key type
   * @param <V> value type
   * @return never null, unmodifiable empty map if original map was empty or null
   * @see Collections#unmodifiableMap(Map)
   */
  @Nonnull
  public static <K, V> Map<K, V> unmodifiableMap(@Nullable final Map<? extends K, ? extends V> original) {
    if (original == null || original.isEmpty()) {
      return Collections.emptyMap();
    }
    // A non-empty original is wrapped as a read-only view. An empty original gets a detached empty
    // map and never reflects later additions.
    return Collections.unmodifiableMap(original);
  }

  /**
   * Returns true, if given List are equal.
   */
  @SuppressWarnings({"unchecked"})
  public static boolean equals(final List first, final List second) {
    if (first.size() != second.size()) {
      return false;
    }
    for (int i = 0; i < first.size(); i++) {
      // Order matters: equal elements at different positions make the lists unequal.
      if (!Objects.equals(first.get(i), second.get(i))) {
        return false;
      }
    }
    return true;
  }

  public static boolean equals(final Map map1, final Map map2) {
    if (map1.size() != map2.size()) {
      return false;
    }
    for (Object key : map1.keySet()) {
      // containsKey is checked separately so a missing key is not confused with a key mapped to
      // null.
      if (!map2.containsKey(key)) {
        return false;
      }
      if (!ObjectUtil.equals(map1.get(key), map2.get(key))) {
        return false;
      }
    }
    return true;
  }

  public static boolean equals(final Set set1, final Set set2) {
    if (set1.size() != set2.size()) {
      return false;
    }
    for (Object o : set1) {
      if (!set2.contains(o)) {
        return false;
      }
    }
    return true;
  }

  public static void removeStartsWith(@Nullable final Iterable<String> iterable, @Nullable final String startTag) {
    if (iterable == null) {
      return;
    }
    if (startTag == null) {
      return;
    }
    Iterator<String> i = iterable.iterator();
    while (i.hasNext()) {
      String tag = i.next();
      if (tag.startsWith(startTag)) {
        i.remove();
      }
    }
  }

  @SuppressWarnings({"unchecked"})
  private static final Iterator EMPTY_ITERATOR = new Iterator() {
    @Override
    @SuppressWarnings("ThrowableInstanceNeverThrown")
    public boolean hasNext() {
      return false;
    }

    @Override
    @SuppressWarnings("ThrowableInstanceNeverThrown")
    public Object next() {
      throw new NoSuchElementException();
    }

    // The shared empty iterator ignores remove instead of throwing.
    @Override
    public void remove() {
    }
  };

  // The lambda reads EMPTY_ITERATOR only when called, so it does not depend on field
  // initialization order.
  private static final Iterable EMPTY_ITERABLE = () -> EMPTY_ITERATOR;

  private static final Enumeration EMPTY_ENUMERATION = new Enumeration() {
    @Override
    @SuppressWarnings("ThrowableInstanceNeverThrown")
    public boolean hasMoreElements() {
      return false;
    }

    @Override
    @SuppressWarnings("ThrowableInstanceNeverThrown")
    public Object nextElement() {
      throw new NoSuchElementException();
    }
  };

  private static class EmptyCollection<T> extends AbstractCollection<T> implements Serializable {
    @Nonnull
    @Override
    public Iterator<T> iterator() {
      return CollectionUtil.emptyIterator();
    }

    @Override
    public int size() {
      return 0;
    }
  }

  private static class EmptySet<T> extends AbstractSet<T> implements Serializable {
    @Nonnull
    @Override
    public Iterator<T> iterator() {
      return CollectionUtil.emptyIterator();
    }

    @Override
    public int size() {
      return 0;
    }
  }

  private static class EmptyList<T> extends AbstractList<T> implements Serializable {
    @Override
    public T get(final int index) {
      return null;
    }

    @Nonnull
    @Override
    public Iterator<T> iterator() {
      return CollectionUtil.emptyIterator();
    }

    @Override
    public int size() {
      return 0;
    }

    /**
     * addAll is ignored so the shared instance stays empty.
     */
    @Override
    public boolean addAll(@Nonnull final Collection<? extends T> c) {
      return false;  // acts as empty list
    }
  }

  private static class EmptyMap<K, V> extends AbstractMap<K, V> implements Serializable {
    @Nonnull
    @Override
    public Set<Map.Entry<K, V>> entrySet() {
      // AbstractMap derives lookups from this empty entry set.
      return CollectionUtil.emptySet();
    }

    @Override
    public int size() {
      return 0;
    }
  }

  private static final EmptyCollection EMPTY_COLLECTION = new EmptyCollection();
  private static final EmptySet EMPTY_SET = new EmptySet();
  private static final EmptyList EMPTY_LIST = new EmptyList();
  private static final EmptyMap EMPTY_MAP = new EmptyMap();

  /**
   * Returns a shared empty collection.
   *
   * @param <T> item type
   * @return empty collection
   */
  @SuppressWarnings("unchecked")
  public static <T> Collection<T> emptyCollection() {
    return EMPTY_COLLECTION;
  }

  /**
   * Returns a shared empty set.
   *
   * @param <T> item type
   * @return empty set
   */
  @SuppressWarnings("unchecked")
  public static <T> Set<T> emptySet() {
    return EMPTY_SET;
  }

  /**
   * Returns a shared empty list. Calls to addAll are ignored.
   *
   * @param <T> item type
   * @return empty list
   */
  @SuppressWarnings("unchecked")
  public static <T> List<T> emptyList() {
    return EMPTY_LIST;
  }

  /**
   * Returns an empty ListIterator.
   * It is implemented through an empty list.
   *
   * @param <T> item type
   * @return empty ListIterator
   */
  public static <T> ListIterator<T> emptyListIterator() {
    // AbstractList's list iterator works through size() and get(), so with size 0 it yields
    // nothing.
    return EMPTY_LIST.listIterator();
  }

  /**
   * Returns a shared empty map.
   *
   * @param <K> key type
   * @param <V> value type
   * @return empty map
   */
  @SuppressWarnings(value = "unchecked")
  public static <K, V> Map<K, V> emptyMap() {
    return EMPTY_MAP;
  }

  public static <X, Y extends X, T extends Collection<X>, Z extends Collection<Y>> T addAll(final @Nullable T targetCollection,
                                                                                             final @Nullable Z sourceCollection) {
    // The target is returned even when nothing was added, and is null if the target was null.
    if (sourceCollection != null && targetCollection != null) {
      targetCollection.addAll(sourceCollection);
    }
    return targetCollection;
  }

  // The enumeration is drained completely. A null target is returned unchanged as null.
  public static <X, Y extends X, T extends Collection<X>, Z extends Collection<Y>> T addAll(final @Nullable T targetCollection,
                                                                                             final @Nullable Enumeration<Y> source) {
    if (source != null && targetCollection != null) {
      while (source.hasMoreElements()) {
        targetCollection.add(source.nextElement());
      }
    }
    return targetCollection;
  }

  public static <X, Y extends X, T extends Collection<X>, Z extends Collection<Y>> T addAll(final @Nullable T targetCollection,
                                                                                             final @Nullable Z sourceCollection1,
                                                                                             final @Nullable Z sourceCollection2) {
    return addAll(addAll(targetCollection, sourceCollection1), sourceCollection2);
  }

  /**
   * Appends a single final item to the end of a list. If item is null, the source iterator is returned.
   *
   * @param iterable - list to loop
   * @param item - item to append
   * @param <T> - the type of items in the lists
   * @return new iterator, may be immutable
   */
  @Nonnull
  public static <T> Iterator<T> append(@Nonnull final Iterable<T> iterable, @Nullable final T item) {
    final Iterator<T> sourceIterator = iterable.iterator();
    if (item == null) {
      // With a null item the source iterator is returned directly, so its remove behaviour is
      // kept.
      return sourceIterator;
    }
    return new Iterator<T>() {
      boolean hasItem = true;

      @Override
      public boolean hasNext() {
        final boolean hasNext = sourceIterator.hasNext();
        return hasNext || hasItem;
      }

      @Override
      public T next() {
        final boolean hasNext = sourceIterator.hasNext();
        if (hasNext) {
          return sourceIterator.next();
        }
        if (hasItem) {
          hasItem = false;
          return item;
        }
        return null;
      }

      @Override
      public void remove() {
        throw new UnsupportedOperationException();
      }
    };
  }

  @SafeVarargs
  @SuppressWarnings("varargs")
  @Nonnull
  public static <T> Iterable<T> iterable(@Nullable final T... items) {
    if (items == null) {
      return emptyIterable();
    }
    // Each call to iterator() starts a fresh pass over the same array, so changes to the array are
    // visible in later passes.
    return () -> new Iterator() {
      int index = 0;

      @Override
      @SuppressWarnings("ThrowableInstanceNeverThrown")
      public boolean hasNext() {
        return index < items.length;
      }

      @Override
      @SuppressWarnings("ThrowableInstanceNeverThrown")
      public Object next() {
        if (index >= items.length) {
          throw new NoSuchElementException();
        }
        return items[index++];
      }

      @Override
      public void remove() {
        throw new UnsupportedOperationException();
      }
    };
  }

  @SafeVarargs
  @SuppressWarnings("varargs")
  @Nonnull
  public static <T> Iterator<T> iterator(@Nullable final T... items) {
    if (items == null) {
      return emptyIterator();
    }
    return new Iterator<T>() {
      int index = 0;

      @Override
      @SuppressWarnings("ThrowableInstanceNeverThrown")
      public boolean hasNext() {
        return index < items.length;
      }

      @Override
      @SuppressWarnings("ThrowableInstanceNeverThrown")
      public T next() {
        if (index >= items.length) {
          throw new NoSuchElementException();
        }
        return items[index++];
      }

      @Override
      public void remove() {
        throw new UnsupportedOperationException();
      }
    };
  }

  @Nonnull
  public static <T> Iterable<T> iterable(@Nullable final T item) {
    if (item == null) {
      return emptyIterable();
    }
    return () -> new Iterator() {
      boolean isRead = false;

      @Override
      public boolean hasNext() {
        return !isRead;
      }

      @Override
      @SuppressWarnings("ThrowableInstanceNeverThrown")
      public Object next() {
        if (isRead) {
          throw new NoSuchElementException();
        }
        isRead = true;
        return item;
      }

      @Override
      public void remove() {
        throw new UnsupportedOperationException();
      }
    };
  }

  @Nonnull
  public static <T extends Comparable<? super T>> List<T> sorted(@Nullable final Iterable<T> items) {
    ArrayList<T> newList = new ArrayList<T>();
    if (items != null) {
      if (items instanceof Collection) {
        newList.addAll((Collection<T>)items);
      } else {
        for (T item : items) {
          newList.add(item);
        }
      }
      // Collections.sort is stable, so equal elements keep their source order.
      Collections.sort(newList);
    }
    return newList;
  }

  @Nonnull
  public static <T> List<T> sorted(@Nullable final Iterable<T> items, final Comparator<? super T> c) {
    ArrayList<T> newList = new ArrayList<T>();
    if (items != null) {
      if (items instanceof Collection) {
        newList.addAll((Collection<T>)items);
      } else {
        for (T item : items) {
          newList.add(item);
        }
      }
      newList.sort(c);
    }
    return newList;
  }

  @Nonnull
  @SafeVarargs
  public static <T extends Comparable<? super T>> List<T> sorted(@Nullable final T... items) {
    // The varargs and array variants drop null elements. The Iterable variants copy every element.
    ArrayList<T> newList = new ArrayList<T>();
    if (items != null) {
      for (T item : items) {
        if (item != null) {
          newList.add(item);
        }
      }
      Collections.sort(newList);
    }
    return newList;
  }

  @Nonnull
  public static <T> List<T> sorted(@Nullable final T[] items, final Comparator<? super T> c) {
    ArrayList<T> newList = new ArrayList<T>();
    if (items != null) {
      for (T item : items) {
        if (item != null) {
          newList.add(item);
        }
      }
      newList.sort(c);
    }
    return newList;
  }

  /**
   * Like map.putIfAbsent but does not return null: returns the existing value if one exists,
   * otherwise the given value.
   * A typical usage would be creating an item for a cache key:
   * Item newItem = putIfAbsent(cache, key, createItem(cache, key));
   *
   * @param map - the map to put and return from
   * @param key - the key to put
   * @param value - the value to put and to return if putIfAbsent returns null.
   * @return the value put or the existing value if putIfAbsent returned an already existing value
   */
  @Nonnull
  public static <K, V> V putIfAbsent(@Nonnull final ConcurrentMap<K, V> map, @Nonnull final K key, @Nonnull final V value) {
    // The value is built by the caller before this call, even when an existing value ends up being
    // returned and the new one is discarded.
    V oldValue = map.putIfAbsent(key, value);
    return oldValue == null ? value : oldValue;
  }

  @Deprecated
  @Nonnull
  public static <K, V> V createIfAbsent(@Nonnull final ConcurrentMap<K, V> map, @Nonnull final K key,
                                        @Nonnull final MapItemCreator<K, V> creator) {
    // get runs first so the creator is not invoked when a value exists. Two threads can still both
    // create a value; putIfAbsent keeps only one, and both callers receive that stored one.
    final V oldValue = map.get(key);
    return oldValue != null ? oldValue : putIfAbsent(map, key, creator.create(key));
  }

  @Nonnull
  public static <S, D> Collection<D> convert(@Nullable final Collection<S> sourceCollection,
                                             @Nonnull final Converter<S, D> converter) {
    ArrayList<D> result = new ArrayList<D>();
    if (sourceCollection != null) {
      for (S sourceValue : sourceCollection) {
        D destinationValue = converter.convert(sourceValue);
        // Converter results that are null are dropped, so the result can be shorter than the
        // source.
        if (destinationValue != null) {
          result.add(destinationValue);
        }
      }
    }
    return result;
  }

  @Nonnull
  public static Collection<String> convertToString(@Nullable final Collection sourceCollection) {
    // String.valueOf turns null elements into "null", so they are not dropped.
    return convert(sourceCollection, String::valueOf);
  }

  public static <T> Enumeration<T> asEnumeration(final Iterator<T> i) {
    // The enumeration is a live view on the iterator and advances it.
    return new Enumeration<T>() {
      @Override
      public boolean hasMoreElements() {
        return i.hasNext();
      }

      @Override
      public T nextElement() {
        return i.next();
      }
    };
  }

  /**
   * Returns a Enumeration containing one value.
   *
   * @param value the single value to enumerate.
   * @param <T> the type of the value.
   * @return the resulting enumeration.
   */
  public static <T> Enumeration<T> singletonEnumeration(T value) {
    return new Enumeration<T>() {
      boolean consumed;

      @Override
      public boolean hasMoreElements() {
        return !consumed;
      }

      @Override
      public T nextElement() {
        if (consumed) {
          return null;
        }
        consumed = true;
        return value;
      }
    };
  }

  /**
   * Converts an iterable to string. If iterable is null, an empty string is returned. The following form is returned:
   * [A, B, C] for any iterable given.
   */
  @Nonnull
  public static <T> String toString(@Nullable final Iterable<T> set) {
    return toString(set, "[", ", ", "]");
  }

  @Nonnull
  public static <T> String toString(@Nullable final Iterable<T> set, @Nullable final String prefix, @Nullable final String delimiter,
                                    @Nullable final String postfix) {
    return toString(set, prefix, delimiter, postfix, Object::toString);
  }

  @Nonnull
  public static <T> String toString(@Nullable final Iterable<T> set, @Nullable final String prefix, @Nullable final String delimiter,
                                    @Nullable final String postfix, @Nonnull final Converter<T, String> converter) {
    // A null iterable gives an empty string, not the prefix and postfix.
    if (set == null) {
      return "";
    }
    StringBuilder result = new StringBuilder();
    // The prefix, delimiter and postfix are appended only when StringUtil.isEmptyLen is false for
    // them.
    if (!StringUtil.isEmptyLen(prefix)) {
      result.append(prefix);
    }
    boolean first = true;
    // Null elements are skipped along with their delimiter. For example, [a, null, b] becomes "[a,
    // b]".
    for (T t : set) {
      if (t == null) {
        continue;
      }
      if (!first && !StringUtil.isEmptyLen(delimiter)) {
        result.append(delimiter);
      }
      first = false;
      result.append(converter.convert(t));
    }
    if (!StringUtil.isEmptyLen(postfix)) {
      result.append(postfix);
    }
    return result.toString();
  }

  /**
   * Appends two iterators with null checks.
   *
   * @param iterator the first iterator to append.
   * @param secondIterator the second iterator to append.
   * @param <T> the type of items to iterate
   * @return the resulting iterator.
   */
  @Nonnull
  public static <T> Iterator<T> append(@Nullable final Iterator<T> iterator, @Nullable final Iterator<T> secondIterator) {
    if (secondIterator == null) {
      return iterator != null ? iterator : emptyIterator();
    }
    if (iterator == null) {
      return secondIterator;
    }
    return new Iterator<T>() {
      Iterator<T> nextIterator = iterator;

      @Override
      public boolean hasNext() {
        // The switch to the second iterator happens only inside hasNext, so next must follow a
        // hasNext call to cross from the first iterator into the second.
        if (nextIterator == iterator) {
          boolean result = iterator.hasNext();
          if (!result) {
            nextIterator = secondIterator;
            return secondIterator.hasNext();
          }
          return true;
        }
        return secondIterator.hasNext();
      }

      @Override
      public T next() {
        return nextIterator.next();
      }

      @Override
      public void remove() {
        // remove is delegated to whichever iterator is current, so it removes from that source.
        nextIterator.remove();
      }
    };
  }

  /**
   * Appends two iterables with null checks.
   *
   * @param i1 the first iterable to append.
   * @param i2 the second iterable to append.
   * @param <T> the type of items to iterate
   * @return the resulting iterable.
   */
  @Nonnull
  public static <T> Iterable<T> append(@Nullable final Iterable<T> i1, @Nullable final Iterable<T> i2) {
    if (i2 == null) {
      return i1 != null ? i1 : emptyIterable();
    }
    if (i1 == null) {
      return i2;
    }
    // Every call to iterator() builds a fresh combined iterator from both sources.
    return () -> append(i1.iterator(), i2.iterator());
  }

  public static int compareBoolean(final boolean b1, final boolean b2) {
    // True sorts before false.
    return b1 == b2 ? 0 : (b1 ? -1 : 1);
  }

  @Nonnull
  public static <T> List<T> getSynchronizedCopy(@Nonnull final List<T> list) {
    // The lock is the list object itself, the same monitor Collections.synchronizedList uses. The
    // copy is only consistent against writers that lock this same object.
    synchronized (list) {
      return new ArrayList<T>(list);
    }
  }

  /**
   * Adds an item to a list and return it at once.
   * Null items will be ignored.
   *
   * @param list to add to.
   * @param item to add to collection. If null, the collection stays as it was.
   * @param <T> type of list items
   * @return the list with added item.
   */
  @Nonnull
  public static <T> List<T> addSynchronized(@Nonnull final List<T> list, @Nullable final T item) {
    if (item != null) {
      // Only writers that synchronize on the same list are excluded while adding.
      synchronized (list) {
        list.add(item);
      }
    }
    return list;
  }

  /**
   * Removes an item from a list and return it at once.
   *
   * @param list to remove from.
   * @param item to remove from collection. If null, the collection stays as it was.
   * @param <T> type of list items
   * @return the list with removed item.
   */
  @Nonnull
  public static <T> List<T> removeSynchronized(@Nonnull final List<T> list, @Nullable final T item) {
    // T erases to Object, so this always calls remove(Object) and never remove(int), even for a
    // List<Integer>.
    if (item != null) {
      synchronized (list) {
        list.remove(item);
      }
    }
    return list;
  }

  /**
   * Safely retrieve an item from a collection by index. Returns <code>null</code> if the index is out of bounds.
   *
   * @param list the list
   * @param index the index to safely retrieve.
   * @param <T> the type of items in the list.
   * @return a list item or, if idx is out of bounds, <code>null</code>.
   */
  @Nullable
  public static <T> T get(@Nullable final List<T> list, final int index) {
    return get(list, index, null);
  }

  /**
   * Safely retrieve an item from a collection by index. Returns <code>defaultValue</code> if the list is null or the index is out of bounds.
   *
   * @param list the list
   * @param index the index to safely retrieve.
   * @param defaultValue the default item if idx is out of bounds.
   * @param <T> the type of items in the list.
   * @return a list item or, if idx is out of bounds, <code>defaultValue</code>.
   */
  public static <T> T get(@Nullable final List<T> list, final int index, final T defaultValue) {
    if (list == null) {
      return defaultValue;
    }
    // Negative and too-large indexes both return the default instead of throwing.
    if (index < 0 || index >= list.size()) {
      return defaultValue;
    }
    return list.get(index);
  }

  /**
   * Drops the null and empty items at the end, e.g. [a, "", b, "", null] gives [a, "", b].
   *
   * @param list the items
   * @return a new list
   */
  @Nonnull
  public static List<String> trimEmptyItemsAtEnd(@Nonnull final List<String> list) {
    int end = list.size();
    while (end > 0 && StringUtil.isEmptyLen(list.get(end - 1))) {
      end--;
    }
    return new ArrayList<>(list.subList(0, end));
  }

  /**
   * Finds the key of map nearest to path: path itself, else the longest key that is a parent path
   * of it, e.g. "a/b" for "a/b/c" when there is no key "a/b/c". The separator is '/'.
   *
   * @param map the map, may be null
   * @param path the path to look for, may be null
   * @return the key found or null
   */
  @Nullable
  public static String findNearestPathKey(@Nullable final Map<String, ?> map, @Nullable final String path) {
    if (map == null || path == null) {
      return null;
    }
    String p = path;
    while (!map.containsKey(p)) {
      final int i = p.lastIndexOf('/');
      if (i < 0) {
        return null;
      }
      p = p.substring(0, i);
    }
    return p;
  }

  /**
   * Returns an enumeration which contains all elements of e1 and then all elements of e2.
   *
   * @param e1 the first enuemration to enumerate elements from, e2 is only enumerated after e1 has no more elements.
   * @param e2 the second enumeration to enumerate elements from.
   * @param <T> the type of elements to enumerate.
   * @return a combined enumeration of e1 and e2.
   */
  public static <T> Enumeration<T> join(@Nullable final Enumeration<T> e1, @Nullable final Enumeration<T> e2) {
    if (e1 == null) {
      return e2 != null ? e2 : emptyEnumeration();
    }
    if (e2 == null) {
      return e1;
    }
    return new Enumeration<T>() {

      Enumeration<T> mCurrent = e1;

      @Override
      public boolean hasMoreElements() {
        if (mCurrent == null) {
          return false;
        }
        boolean result = mCurrent.hasMoreElements();
        if (!result) {
          // After e1 runs dry the search moves to e2. After e2 runs dry, mCurrent becomes null, so
          // the recursion goes at most one level deeper per call.
          mCurrent = mCurrent == e1 ? e2 : null;
          return hasMoreElements();
        }
        return true;
      }

      @Override
      public T nextElement() {
        if (mCurrent == null) {
          throw new NoSuchElementException();
        }
        return mCurrent.nextElement();
      }
    };
  }

  /**
   * Inserts an item into a sorted collection.
   *
   * @param collection the collection to insert to
   * @param item the item to insert
   * @param comparator the comparator to sort
   * @param <T> the type of items
   * @return the index of item (may be duplicate), negative if before an index.
   */
  public static <T> int sortedInsert(@Nonnull final List<T> collection, @Nonnull final T item,
                                     @Nonnull final Comparator<? super T> comparator) {
    return sortedInsert(collection, item, comparator, true);
  }

  /**
   * Inserts an item into a sorted collection.
   *
   * @param collection the collection to insert to
   * @param item the item to insert
   * @param comparator the comparator to sort
   * @param acceptDuplicates true, if item can be added multiple times
   * @param <T> the type of items
   * @return the index of item (inserted or existing), negative if before an index.
   */
  public static <T> int sortedInsert(@Nonnull final List<T> collection, @Nonnull final T item,
                                     @Nonnull final Comparator<? super T> comparator, final boolean acceptDuplicates) {
    // The list must already be sorted by the same comparator. A negative result from binarySearch
    // encodes the insertion point as -(point) - 1, so -index - 1 recovers it. For example, -3
    // means insert at 2. The original search result is returned, so a negative return value means
    // the item was newly inserted.
    final int index = Collections.binarySearch(collection, item, comparator);
    if (acceptDuplicates) {
      if (index >= 0) {
        // With duplicates allowed, the new item goes in at the position of the equal item that was
        // found, which shifts that item one place to the right.
        collection.add(index, item);
      } else {
        collection.add(-index - 1, item);
      }
    } else {
      // Without duplicates, an equal item already present leaves the list unchanged and its index
      // is returned.
      if (index >= 0) {
        return index;
      }
      collection.add(-index - 1, item);
    }
    return index;
  }

  /**
   * Builds a string from class list.
   *
   * @return the string or "" if classes is null, never returns null
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  @Nonnull
  public static String toString(@Nullable final Class... classes) {
    if (classes == null) {
      return "";
    }
    return toString(Arrays.asList(classes), null, ",", null, Class::getName);
  }

  @Deprecated
  @Nonnull
  public static <K, V> V createIfAbsent(@Nonnull final Map<K, V> map, @Nonnull final K key, @Nonnull final NonnullSupplier<V> supplier) {
    // Lookup and put are separate steps with no locking, so concurrent callers on a shared map can
    // each create and store a value.
    final V value = map.get(key);
    if (value != null) {
      return value;
    }
    final V newValue = supplier.get();
    map.put(key, newValue);
    return newValue;
  }

  // If several keys share a value, only one of them survives as the new value, whichever comes
  // last in the source map's iteration order. The result can therefore be smaller than the source.
  @Nonnull
  public static <K, V> Map<? extends V, ? extends K> revertedMap(final Map<? extends K, ? extends V> wrapperTypeMap) {
    final HashMap<V, K> result = new HashMap<V, K>();
    for (final Map.Entry<? extends K, ? extends V> me : wrapperTypeMap.entrySet()) {
      result.put(me.getValue(), me.getKey());
    }
    return result;
  }

  @Nonnull
  @SafeVarargs
  @SuppressWarnings("varargs")
  public static <T> Set<T> merge(@Nullable final Set<T>... set) {
    final HashSet<T> result = new HashSet<T>();
    if (set == null) {
      return result;
    }
    // Null sets inside the array are skipped. The result is always a new modifiable set.
    for (Set<T> s : set) {
      if (s == null) {
        continue;
      }
      result.addAll(s);
    }
    return result;
  }

  @Nonnull
  public static <T> Set<T> merge(@Nullable final Set<T> set1, @Nullable final Set<T> set2) {
    final HashSet<T> result = new HashSet<T>();
    if (set1 != null) {
      result.addAll(set1);
    }
    if (set2 != null) {
      result.addAll(set2);
    }
    return result;
  }

  @Nonnull
  @SafeVarargs
  @SuppressWarnings("varargs")
  public static <T extends Enum> Set<String> asNameSet(@Nullable final T... values) {
    final HashSet<String> result = new HashSet<String>();
    if (values != null) {
      for (T value : values) {
        if (value != null) {
          // Uses name(), not toString(), so an overridden toString does not affect the result.
          result.add(value.name());
        }
      }
    }
    return result;
  }

  @Nonnull
  public static <S, D> Iterable<D> as(@Nullable final Iterable<S> source, @Nonnull final Converter<S, D> converter) {
    if (source == null) {
      return emptyIterable();
    }
    // Conversion runs lazily on each next(), and remove is delegated to the source iterator.
    return () -> {
      final Iterator<S> i = source.iterator();
      return new Iterator() {
        @Override
        public boolean hasNext() {
          return i.hasNext();
        }

        @Override
        public Object next() {
          return converter.convert(i.next());
        }

        @Override
        public void remove() {
          i.remove();
        }
      };
    };
  }

  // Values are read as key, value pairs. An odd trailing element is ignored. For example, 5 values
  // give len 4, so two puts.
  @SafeVarargs
  @Nonnull
  public static <V, M extends Map<V, V>> M addAll(@Nonnull final M map, @Nullable final V... values) {
    if (values != null) {
      int len = values.length;
      len -= len % 2;
      for (int i = 0; i < len; i += 2) {
        //noinspection ObjectAllocationInLoop
        map.put(values[i], values[i + 1]);
      }
    }
    return map;
  }

  @Nullable
  public static <T> T getIf(@Nullable final Iterable<T> iterable, @Nonnull final Predicate<T> predicate) {
    if (iterable == null) {
      return null;
    }
    for (T t : iterable) {
      // Returns the first match. Null means no match, or that the matching element itself is null.
      if (predicate.test(t)) {
        return t;
      }
    }
    return null;
  }

  public static void consumeLines(@Nullable final Iterable<String> sourceLines, @Nullable final Iterable<String> checkLines) {
    if (sourceLines == null || checkLines == null) {
      return;
    }
    // Each source line, after trimming, is compared only with the current first check line. A
    // match removes that check line, so check lines are consumed in order. Lines containing '*'
    // are matched with StringUtil.strLike instead of equals.
    for (String sourceLine : sourceLines) {
      sourceLine = sourceLine.trim();
      final Iterator<String> ic = checkLines.iterator();
      if (!ic.hasNext()) {
        // Once every check line has been consumed, no further source lines are examined.
        break; // end of check lines
      }
      String checkLine = ic.next();
      if (checkLine.indexOf('*') != -1) {
        if (StringUtil.strLike(sourceLine, checkLine, false)) {
          ic.remove();
        }
      } else if (sourceLine.equals(checkLine)) {
        ic.remove();
      }
    }
  }

  // The parts are subList views backed by the given list, so a structural change to that list
  // invalidates every part.
  public static <T> List<List<T>> split(final List<T> list, int numberOfParts) {
    List<List<T>> parts = new ArrayList<List<T>>(numberOfParts);
    int size = list.size();
    // each part size is the remaining elements divided by the remaining parts, rounded up,
    // so the larger parts come first, e.g. for size 11 and 4 target parts, [3, 3, 3, 2]
    int partSize = (int)Math.ceil((double)size / numberOfParts);
    int leftElements = size;
    for (int i = 0; i < size && numberOfParts != 0;) {
      parts.add(list.subList(i, i + partSize));
      i += partSize;
      leftElements -= partSize;
      numberOfParts--;
      partSize = (int)Math.ceil((double)leftElements / numberOfParts);
    }
    return parts;
  }

  public static Comparator<Class> getClassInheritanceComparator() {
    return getClassInheritanceComparator(Object.class);
  }

  /**
   * Returns a comparator to sort a list of classes relative to a common base class based on the inheritance level.
   * If the inheritance level is equal, the classes are sorted by name.
   *
   * @param baseClass the base class which all classes extend.
   * @return a comparator to sort a list, never null.
   */
  public static Comparator<Class> getClassInheritanceComparator(final Class baseClass) {
    // Identical classes compare equal without looking up inheritance levels. Equal levels fall
    // back to comparing class names, so distinct classes of equal depth still get a fixed order.
    return (o1, o2) -> {
      if (o1 == o2) {
        return 0;
      }
      // reverse order: classes with a higher inheritance level come first
      int result = ReflectionUtil.getInheritanceLevel(baseClass, o2) - ReflectionUtil.getInheritanceLevel(baseClass, o1);
      if (result == 0) {
        result = o1.getName().compareTo(o2.getName());
      }
      return result;
    };
  }

  /**
   * Returns an iterable that returns at most <code>max</code> items from the source iterable.
   *
   * @param iterable source iterable
   * @param max number of items to read
   * @param <E> type of items
   * @return Iterable with limit
   */
  public static <E> Iterable<E> limit(Iterable<E> iterable, long max) {
    // A max of zero or less yields nothing. Every call to iterator() starts a fresh source
    // iterator with its own counter.
    return () -> new Iterator() {
      long counter = 0;
      final Iterator sourceIterator = iterable.iterator();

      @Override
      public boolean hasNext() {
        return counter < max && sourceIterator.hasNext();
      }

      @Override
      public Object next() {
        counter++;
        return sourceIterator.next();
      }
    };
  }

}
