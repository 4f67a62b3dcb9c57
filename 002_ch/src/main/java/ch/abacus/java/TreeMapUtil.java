/*
 * Tests whether a TreeMap with String keys holds any key beginning with a given prefix by reading
 * the map's private root node and each node's key, left and right links through reflection, so
 * only one path from the root is visited. The Field and Class handles are looked up once, when the
 * class is initialized, and every call shares them.
 */
package ch.abacus.java;

import java.lang.reflect.Field;
import java.util.TreeMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class TreeMapUtil {

  private static final Field TREE_MAP_ROOT = ReflectionUtil.getAccessibleField(TreeMap.class, "root");

  private static final Class TREE_MAP_ENTRY_CLASS = ReflectionUtil.getInnerClass(TreeMap.class, "Entry");

  private static final Field TREE_MAP_ENTRY_KEY = ReflectionUtil.getAccessibleField(TREE_MAP_ENTRY_CLASS, "key");

  private static final Field TREE_MAP_ENTRY_RIGHT = ReflectionUtil.getAccessibleField(TREE_MAP_ENTRY_CLASS, "right");

  private static final Field TREE_MAP_ENTRY_LEFT = ReflectionUtil.getAccessibleField(TREE_MAP_ENTRY_CLASS, "left");

  private TreeMapUtil() {
  }

  /**
   * Returns false for a null prefix. Keys starting with k form one unbroken run in sorted order
   * that begins at k, so a node outside that run shows which side it lies on. With keys apple,
   * banana and cherry rooted at banana, the prefix "ch" is not matched by banana, sorts after it,
   * and goes right to cherry, which matches.
   */
  public static boolean containsStartsWith(@Nonnull TreeMap<String, ?> map, @Nullable String k) {
    if (k == null) {
      return false;
    }

    // walks the internal red-black tree of the map, looking for a key with the given prefix
    Object p = ReflectionUtil.getFieldValue(map, TREE_MAP_ROOT);

    while (p != null) {
      String key = (String) ReflectionUtil.getFieldValue(p, TREE_MAP_ENTRY_KEY);

      if (key.startsWith(k)) {
        return true;
      }

      int cmp = k.compareTo(key);
      if (cmp < 0) {
        p = ReflectionUtil.getFieldValue(p, TREE_MAP_ENTRY_LEFT);
      } else if (cmp > 0) {
        p = ReflectionUtil.getFieldValue(p, TREE_MAP_ENTRY_RIGHT);
      } else {
        break;
      }
    }

    // The loop ends with p null once the path runs out, giving false.
    return p != null && ((String) (ReflectionUtil.getFieldValue(p, TREE_MAP_ENTRY_KEY))).startsWith(k);
  }

}
