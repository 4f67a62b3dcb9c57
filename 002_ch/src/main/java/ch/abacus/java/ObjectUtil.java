package ch.abacus.java;

import ch.abacus.java.io.ByteArrayOutputStream;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InaccessibleObjectException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Static helpers for null-tolerant comparison, Java serialization, reflective member listing, lazy
 * values and property mocks.
 */
public final class ObjectUtil {

  /**
   * single dummy object.
   */
  public static final Object DUMMY = new Object();

  /**
   * registered property mocks.
   */
  private static final ConcurrentHashMap<String, Object> mPropertyMockers = new ConcurrentHashMap<>();

  /**
   * Compares obj1 and obj2.
   * <ul>
   * <li>in case only an array is provided, flagged to be false; in case both arrays: return true if both arrays are of
   * the same length and all array elements obey this array comparison rule;</li>
   * <li>or use obj1.equals(obj2), if obj1 is not null.</li>
   * </ul>
   * If both objects are null true is returned.
   *
   * @param o1
   *          object 1
   * @param o2
   *          object 2
   * @return is o1 entirely equal to o2
   */
  public static boolean equals(@Nullable Object o1, @Nullable Object o2) {
    // Covers both-null and the same instance, including the same array.
    if (o1 == o2) {
      return true;
    }
    if (o1 == null) {
      return false;
    }
    if (o2 == null) {
      return false;
    }
    // Exact runtime class match: an int[] never equals an Integer[], and a subclass instance never
    // equals its parent.
    Class<?> c = o1.getClass();
    if (c != o2.getClass()) {
      return false;
    }
    // Array.get boxes primitive elements, so nested and primitive arrays are compared element by
    // element through this same method.
    if (c.isArray()) {
      // array handling
      int len = Array.getLength(o1);
      int len2 = Array.getLength(o2);
      if (len != len2) {
        return false;
      }
      for (int i = 0; i < len; i++) {
        if (!equals(Array.get(o1, i), Array.get(o2, i))) {
          return false;
        }
      }
      return true;
    }
    return o1.equals(o2);
  }

  /**
   * Returns the simple class name in case the object is not null, 'null' otherwise.
   *
   * @param object
   *          the object
   * @return null or class name
   */
  @Nonnull
  public static String getSimpleClassName(@Nullable Object object) {
    return object != null ? object.getClass().getSimpleName() : "null";
  }

  /**
   * String trace of the class of an object.
   *
   * @param object
   *          the object or null
   * @return "null" or the class name
   */
  @Nonnull
  public static String getClassName(@Nullable Object object) {
    return object != null ? object.getClass().getName() : "null";
  }

  /**
   * object to boolean.
   *
   * @param object
   *          the object
   * @return the boolean, 'false' for null
   */
  public static boolean toBoolean(@Nullable Object object) {
    if (object == null) {
      return false;
    }
    if (object instanceof Boolean) {
      return ((Boolean) object).booleanValue();
    }
    return StringUtil.parseBoolean(object.toString());
  }

  /**
   * Creates a byte buffer which contains the {@link Object} in its Java representation.
   *
   * @param o
   *          the object
   * @return byte buffer
   * @throws RuntimeException
   *           if it fails
   */
  @Nonnull
  public static byte[] toJavaBuffer(@Nonnull Object o) {
    // Without the flush, bytes still held in the ObjectOutputStream's block buffer would be
    // missing from the result.
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    try {
      ObjectOutputStream out = new ObjectOutputStream(buffer);
      out.writeObject(o);
      out.flush();
    } catch (IOException e) {
      // Only the first 180 characters of the object's text go into the message, so a large object
      // cannot bloat the exception.
      throw ExceptionUtil.toUnchecked(e, StringUtil.truncate(String.valueOf(o), 180));
    }
    return buffer.toByteArray();
  }

  /**
   * Reads an {@link Object} from a byte buffer containing its Java representation.
   *
   * @param buffer
   *          byte buffer
   * @return the object
   */
  @Nonnull
  public static Object toJavaObject(@Nonnull byte[] buffer) {
    // Every failure, including a class that is missing on this side, is rethrown unchecked.
    ByteArrayInputStream bin = new ByteArrayInputStream(buffer);
    try {
      ObjectInputStream in = new ObjectInputStream(bin);
      return in.readObject();
    } catch (IOException | ClassNotFoundException e) {
      throw ExceptionUtil.toUnchecked(e);
    }
  }

  /**
   * Reads an {@link Object} from a stream containing its Java representation.
   *
   * @param bin
   *          input stream
   * @return the object
   */
  @Nonnull
  public static Object toJavaObject(@Nonnull InputStream bin) {
    // The stream is never closed here; the caller owns it and may read further data after the
    // object.
    try {
      ObjectInputStream in = new ObjectInputStream(bin);
      return in.readObject();
    } catch (IOException | ClassNotFoundException e) {
      throw ExceptionUtil.toUnchecked(e);
    }
  }

  /**
   * Append level*2 blanks to the {@link StringBuilder}.
   * 
   * @param sb
   *          the {@link StringBuilder} b
   * @param level
   *          level
   * @return the {@link StringBuilder} sb for chaining
   */
  @Nonnull
  private static StringBuilder padStringBuilder(@Nonnull StringBuilder sb, int level) {
    // A negative level adds nothing; level 3 adds 6 blanks.
    sb.append("  ".repeat(Math.max(0, level)));
    return sb;
  }

  /**
   * Prepares a {@link StringBuilder} with a high level visualization of the instance passed.
   *
   * @param o
   *          instance
   * @param sb
   *          target {@link StringBuilder}
   * @param depth
   *          depth
   */
  public static void listMembers(@Nullable Object o, @Nonnull StringBuilder sb, int depth) {
    listMembers(o, null, sb, depth, 0);
  }

  /**
   * Is it a primitive field.
   *
   * @param o
   *          the object
   * @return true if it is a primitive
   */
  private static boolean isPrimitive(@Nullable Object o) {
    // Counts as primitive: String and the wrapper classes, which expose their primitive class in a
    // static TYPE field (Integer.TYPE is int.class).
    if (o == null) {
      return false;
    }
    Class<?> c = o.getClass();
    if (c.isPrimitive()) {
      return true;
    }
    if (c == String.class) {
      return true;
    }
    Field f;
    try {
      f = c.getDeclaredField("TYPE");
    } catch (@SuppressWarnings("unused") NoSuchFieldException e) {
      return false;
    }
    try {
      o = f.get(null);
    } catch (@SuppressWarnings("unused") IllegalAccessException e) {
      return false;
    }
    if (o instanceof Class<?>) {
      return ((Class<?>) o).isPrimitive();
    }
    return false;
  }

  /**
   * Filter static fields.
   *
   * @param fields
   *          the fields
   * @return non-static fields
   */
  @Nonnull
  private static Field[] filterStaticFields(@Nonnull Field[] fields) {
    // Static fields are left out of listings and map conversions.
    ArrayList<Field> result = new ArrayList<>();
    for (Field field : fields) {
      if (!Modifier.isStatic(field.getModifiers())) {
        result.add(field);
      }
    }
    return result.toArray(new Field[result.size()]);
  }

  /**
   * Filter get- and is- methods.
   *
   * @param methods
   *          the methods
   * @return only get- and is-methods with no arguments which are non-static and whose return type is not Void
   */
  @Nonnull
  private static Method[] filterMethods(@Nonnull Method[] methods) {
    ArrayList<Method> result = new ArrayList<>();
    for (Method method : methods) {
      if (!Modifier.isStatic(method.getModifiers())) {
        if (method.getName().startsWith("get") || method.getName().startsWith("is")) {
          if (method.getParameterTypes().length == 0) {
            if (!method.getReturnType().equals(Void.class)) {
              result.add(method);
            }
          }
        }
      }
    }
    return result.toArray(new Method[result.size()]);
  }

  /**
   * Prepares a {@link StringBuilder} with a high level visualization of the instance passed.
   *
   * @param o
   *          the object to list
   * @param prefix
   *          used as prefix (null-> "")
   * @param sb
   *          the {@link StringBuilder} to write to
   * @param depth
   *          level
   * @param level
   *          current level -> number of spaces
   */
  private static void listMembers(@Nullable Object o, @Nullable String prefix, @Nonnull StringBuilder sb, int depth, int level) {
    // The prefix is a field or method name and always gets a trailing blank to separate it from
    // the value.
    if (prefix == null) {
      prefix = "";
    } else {
      if (!prefix.endsWith(" ")) {
        prefix += " ";
      }
    }
    // Each branch starts with the indent for the current level; depth drops by one per nesting
    // step, and at depth 0 or below members are printed flat with StringUtil.valueOf.
    if (o == null) {
      padStringBuilder(sb, level);
      sb.append(prefix).append("null").append("\n");
    } else if (isPrimitive(o)) {
      padStringBuilder(sb, level);
      sb.append(prefix).append(StringUtil.valueOf(o)).append("\n");
    } else if (o.getClass().isArray()) {
      padStringBuilder(sb, level);
      sb.append(prefix);
      final int length = Array.getLength(o);
      sb.append("array ").append(length).append(" [").append("\n");
      level++;
      // array handling
      for (int i = 0; i < length; i++) {
        // Entries are separated by ",\n" so the last entry has no trailing comma.
        if (i > 0) {
          sb.append(",\n");
        }
        if (depth <= 0) {
          padStringBuilder(sb, level);
          sb.append(StringUtil.valueOf(Array.get(o, i)));
        } else {
          listMembers(Array.get(o, i), null, sb, depth - 1, level);
        }
      }
      // Ensures the closing bracket starts on its own line even after a flat entry.
      if (!StringUtil.endsWith(sb, "\n")) {
        sb.append("\n");
      }
      level--;
      padStringBuilder(sb, level).append("]");
    } else {
      padStringBuilder(sb, level);
      sb.append(prefix).append(o.getClass().getName()).append(" {").append("\n");
      level++;
      // Declared fields of the runtime class only; inherited private fields are not listed.
      Field[] fields = filterStaticFields(o.getClass().getDeclaredFields());

      for (int i = 0; i < fields.length; i++) {
        if (i > 0) {
          sb.append(",\n");
        }
        try {
          // Lets private fields be read; a field that still cannot be read is skipped silently.
          fields[i].setAccessible(true);
          if (depth <= 0) {
            padStringBuilder(sb, level);
            sb.append(fields[i].getName()).append(" ").append(StringUtil.valueOf(fields[i].get(o)));
          } else {
            listMembers(fields[i].get(o), fields[i].getName(), sb, depth - 1, level);
          }
        } catch (@SuppressWarnings("unused") IllegalAccessException | InaccessibleObjectException e) {
          // mute
        }
      }
      // getFields also returns inherited public fields, so a public field declared on this class
      // appears in both loops.
      fields = filterStaticFields(o.getClass().getFields());
      for (int i = 0; i < fields.length; i++) {
        if (i > 0) {
          sb.append(",\n");
        } else {
          // Breaks the line after the last declared field before the first public field.
          if (!StringUtil.endsWith(sb, "\n")) {
            sb.append("\n");
          }
        }
        try {
          fields[i].setAccessible(true);
          if (depth <= 0) {
            padStringBuilder(sb, level);
            sb.append(fields[i].getName()).append(" ").append(StringUtil.valueOf(fields[i].get(o)));
          } else {
            listMembers(fields[i].get(o), fields[i].getName(), sb, depth - 1, level);
          }
        } catch (@SuppressWarnings("unused") IllegalAccessException | InaccessibleObjectException e) {
          // mute
        }
      }
      // Every public no-argument getX/isX method is invoked, so listing an object runs its getters
      // and their side effects.
      Method[] methods = filterMethods(o.getClass().getMethods());
      for (int i = 0; i < methods.length; i++) {
        if (i > 0) {
          sb.append(",\n");
        } else {
          if (!StringUtil.endsWith(sb, "\n")) {
            sb.append("\n");
          }
        }
        try {
          methods[i].setAccessible(true);
          if (depth <= 0) {
            padStringBuilder(sb, level);
            sb.append(methods[i].getName()).append("() ").append(StringUtil.valueOf(methods[i].invoke(o)));
          } else {
            listMembers(methods[i].invoke(o), methods[i].getName(), sb, depth - 1, level);
          }
        } catch (@SuppressWarnings("unused") IllegalAccessException | InaccessibleObjectException e) {
          // mute
        } catch (InvocationTargetException e) {
          padStringBuilder(sb, level);
          // A getter that throws is shown as a line with its cause message instead of aborting the
          // listing.
          sb.append(methods[i].getName()).append(" InvocationTargetException: ").append(e.getCause().getMessage());
        }
      }
      if (!StringUtil.endsWith(sb, "\n")) {
        sb.append("\n");
      }
      level--;
      padStringBuilder(sb, level).append("}");
    }
  }

  /**
   * Prepares a {@link StringBuilder} with a high level visualization of the instance passed.
   *
   * @param o
   *          instance
   * @param depth
   *          to list
   * @return string containing the members
   */
  @Nonnull
  public static String listMembers(Object o, int depth) {
    final StringBuilder sb = new StringBuilder();
    listMembers(o, sb, depth);
    return sb.toString();
  }

  /**
   * Prepares a {@link StringBuilder} with a high level visualization of the instance passed.
   *
   * @param o
   *          instance
   * @return string containing the members
   */
  @Nonnull
  public static String listMembers(Object o) {
    // Depth 0 prints only the top-level members of o, each as a single value.
    return listMembers(o, 0);
  }

  /**
   * Filled once in the static block below and only read afterwards.
   */
  private static final Map<Class<?>, Class<?>> PRIMITIVE_TYPE_MAPPING = New.hashMap();
  static {
    PRIMITIVE_TYPE_MAPPING.put(byte.class, Byte.class);
    PRIMITIVE_TYPE_MAPPING.put(short.class, Short.class);
    PRIMITIVE_TYPE_MAPPING.put(int.class, Integer.class);
    PRIMITIVE_TYPE_MAPPING.put(long.class, Long.class);
    PRIMITIVE_TYPE_MAPPING.put(float.class, Float.class);
    PRIMITIVE_TYPE_MAPPING.put(double.class, Double.class);
    PRIMITIVE_TYPE_MAPPING.put(char.class, Character.class);
    PRIMITIVE_TYPE_MAPPING.put(boolean.class, Boolean.class);
  }

  /**
   * Returns the class itself in case the class is not a primitive, otherwise the corresponding boxed class.
   *
   * @param type
   *          the type for which the corresponding boxed class shall be returned
   * @return the boxed class
   */
  @Nonnull
  public static Class<?> getClassFromPrimitive(@Nonnull Class<?> type) {
    if (type.isPrimitive()) {
      Class<?> result = PRIMITIVE_TYPE_MAPPING.get(type);
      // void.class is primitive but not mapped, so it is returned unchanged.
      return result == null ? type : result;
    }
    return type;
  }

  /**
   * Returns the value parsed from the string. This method requires the class to have a static method valueOf(String) otherwise an exception is
   * thrown. This valueOf method is then invoked passing the value.
   *
   * @param value
   *          the value
   * @param type
   *          the type
   * @return value or null, if value is null
   * @throws IllegalArgumentException
   *           if the value cannot be returned because of the type
   */
  @Nullable
  public static Object valueOf(@Nullable String value, @Nonnull Class<?> type) {
    if (value == null) {
      return null;
    }
    // String has its own valueOf(Object), so it is answered directly instead of by reflection.
    if (type == String.class) {
      return value;
    }
    // Example: "42" with int.class resolves Integer.valueOf(String) and returns the Integer 42.
    type = ObjectUtil.getClassFromPrimitive(type);
    final Method valueOf;
    try {
      // Only methods declared on the class itself are found; Character has no valueOf(String), so
      // char.class ends here.
      valueOf = type.getDeclaredMethod("valueOf", String.class);
    } catch (@SuppressWarnings("unused") NoSuchMethodException e) {
      throw new IllegalArgumentException("Missing static valueOf(String) method in class " + type.getName());
    }
    try {
      return valueOf.invoke(null, value);
    } catch (@SuppressWarnings("unused") IllegalAccessException e) {
      throw new IllegalArgumentException("Static valueOf(String) method in class " + type.getName() + " is not accessible");
    } catch (InvocationTargetException e) {
      // Errors thrown by valueOf itself, such as NumberFormatException, are passed on unchecked.
      throw ExceptionUtil.toUnchecked(e);
    }
  }

  /**
   * Is the value null, "" (empty String), array empty or Collection empty.
   *
   * @param value
   *          the value
   * @return it is empty
   */
  public static boolean isEmpty(@Nullable Object value) {
    if (value == null) {
      return true;
    }
    // Emptyable is checked first, so its answer wins even for a CharSequence or Collection.
    if (value instanceof Emptyable) {
      return ((Emptyable) value).isEmpty();
    }
    final Class<?> cls = value.getClass();
    if (cls == String.class || value instanceof CharSequence) {
      return StringUtil.isEmpty((CharSequence) value);
    }
    if (cls.isArray()) {
      return Array.getLength(value) < 1;
    }
    if (value instanceof Collection<?>) {
      return ((Collection<?>) value).size() < 1;
    }
    if (value instanceof Iterable<?>) {
      // Obtains a fresh iterator just to test for a first element.
      return !((Iterable<?>) value).iterator().hasNext();
    }
    // Any other non-null object is never empty, including a zero number or a false Boolean.
    return false;
  }

  /**
   * Prepared to be used in property values for mocking purposes.
   *
   * @param instance
   *          the default instance
   * @param <T>
   *          type
   * @param id
   *          the id, ideally like the source file
   * @return the instance or mocked version currently set
   */
  public static <T> T propertyMock(@Nonnull String id, @Nonnull T instance) {
    // The key is prefixed with the calling class, so registration must use "CallerClass.id", not
    // the bare id.
    String context = ExceptionUtil.getCallerSourceClassName();
    if (!StringUtil.isEmpty(context)) {
      id = context + "." + id;
    }
    Object result = mPropertyMockers.get(id);
    // Unchecked cast: a mock of the wrong type fails at the caller's use, not here.
    return result != null ? (T) result : instance;
  }

  /**
   * Registers a mock.
   *
   * @param idWithClassId
   *          id with the class id
   * @param instance
   *          the mocked instance
   */
  public static void registerPropertyMock(@Nonnull String idWithClassId, @Nonnull Object instance) {
    mPropertyMockers.put(idWithClassId, instance);
  }

  /**
   * Flattens the object members to a map.
   *
   * @param object
   *          the object
   * @param map
   *          the map
   * @return the map instance
   */
  @Nonnull
  public static Map<String, Object> membersToMap(@Nonnull Object object, @Nonnull Map<String, Object> map) {
    // Only non-static fields declared on the runtime class; an existing map entry with the same
    // name is overwritten.
    Field[] fields = filterStaticFields(object.getClass().getDeclaredFields());
    for (final Field field : fields) {
      try {
        field.setAccessible(true);
        map.put(field.getName(), field.get(object));
      } catch (@SuppressWarnings("unused") IllegalAccessException e) {
        // mute
      }
    }
    return map;
  }

  /**
   * Sets object members from a map.
   *
   * @param object
   *          the object
   * @param map
   *          the map
   */
  public static void mapToMembers(@Nonnull Object object, @Nullable Map<String, Object> map) {
    if (map == null) {
      return;
    }
    // Only fields whose name is a key are set, and a key mapped to null sets the field to null;
    // Field.set rejects a value of the wrong type with an unchecked exception that is not caught
    // here.
    Field[] fields = filterStaticFields(object.getClass().getDeclaredFields());
    for (final Field field : fields) {
      try {
        field.setAccessible(true);
        if (map.containsKey(field.getName())) {
          field.set(object, map.get(field.getName()));
        }
      } catch (@SuppressWarnings("unused") IllegalAccessException e) {
        // mute
      }
    }
  }

  /**
   * Is the same instance.
   *
   * @param object1
   *          object1
   * @param object2
   *          object2
   * @return same instance
   */
  public static boolean same(@Nullable Object object1, @Nullable Object object2) {
    return object1 == object2;
  }

  /**
   * Is not the same instance.
   *
   * @param object1
   *          object1
   * @param object2
   *          object2
   * @return not the same instance
   */
  public static boolean notSame(@Nullable Object object1, @Nullable Object object2) {
    return object1 != object2;
  }

  /**
   * Can be used to check wheter two objects have the same content with respect to an interface.
   *
   * @param intf
   *          the interface
   * @param o1
   *          1 object having the <code>intf</code> interface
   * @param o2
   *          2 object having the <code>intf</code> interface
   * @return has the same content
   */
  public static boolean equalsInterface(@Nonnull Class<?> intf, @Nullable Object o1, @Nullable Object o2) {
    return equalsInterface(intf, o1, o2, null, null);
  }

  /**
   * Describes a difference between both interface objects.
   *
   * @see #equalsInterface(Class, Object, Object, Set, Handler)
   */
  public static class ValueDifference {
    private final String mMethodName;
    private final Object mValue1;
    private final Object mValue2;

    /**
     * Constructor.
     *
     * @param methodName
     *          the name of the affected method
     * @param value1
     *          value of object 1
     * @param value2
     *          value of object 2
     */
    public ValueDifference(final String methodName, final Object value1, final Object value2) {
      mMethodName = methodName;
      mValue1 = value1;
      mValue2 = value2;
    }

    /**
     * @return the methodName
     */
    public String getMethodName() {
      return this.mMethodName;
    }

    /**
     * @return the value1
     */
    public Object getValue1() {
      return this.mValue1;
    }

    /**
     * @return the value2
     */
    public Object getValue2() {
      return this.mValue2;
    }
  }

  /**
   * A simple Handler converting the {@link ValueDifference} to a text and printing it to System.out.
   */
  public static final Handler<ValueDifference> SYSTEM_OUT_DIFF_HANDLER = (ValueDifference valueDifference) -> System.out.println("DIFF " + valueDifference.getMethodName() + " [" + valueDifference.getValue1() + "] != [" + valueDifference.getValue2() + "]");

  /**
   * Can be used to check wheter two objects have the same content with respect to an interface.
   *
   * @param intf
   *          the interface
   * @param o1
   *          1 object having the <code>intf</code> interface
   * @param o2
   *          2 object having the <code>intf</code> interface
   * @param excludes
   *          excluded methods equality-checks, default implies all methods are checked
   * @param diff
   *          may be <code>null</code>, Handler processing the difference. In case <code>null</code>, the equality evaluation is immediatly causing a false.
   * @return has the same content
   */
  public static boolean equalsInterface(@Nonnull Class<?> intf, @Nullable Object o1, @Nullable Object o2, @Nullable Set<String> excludes,
      @Nullable Handler<ValueDifference> diff) {
    // Runs before the identity test, so two nulls are not equal here, unlike equals(Object,
    // Object).
    if (o1 == null || o2 == null) {
      return false;
    }
    if (o1 == o2) {
      return true;
    }
    if (!intf.isAssignableFrom(o1.getClass()) || !intf.isAssignableFrom(o2.getClass())) {
      return false;
    }
    boolean result = true;
    // Only public interface methods are compared; deprecated, void and parameterized methods are
    // skipped, and an excluded name skips every overload of that name.
    for (final Method m : intf.getMethods()) {
      if (!m.isAnnotationPresent(Deprecated.class)) {
        m.setAccessible(true);
        if (excludes == null || !excludes.contains(m.getName())) {
          if (m.getReturnType() != void.class) {
            if (m.getParameterTypes().length == 0) {
              try {
                final Object v1 = m.invoke(o1);
                final Object v2 = m.invoke(o2);
                if (!ObjectUtil.equals(v1, v2)) {
                  // With a handler every difference is reported and the loop continues; without
                  // one the first difference ends the check.
                  result = false;
                  if (diff != null) {
                    diff.handle(new ValueDifference(m.getName(), v1, v2));
                  } else {
                    return false;
                  }
                }
              } catch (IllegalAccessException | InvocationTargetException e) {
                // A getter that throws aborts the comparison with an unchecked exception.
                throw ExceptionUtil.toUnchecked(e);
              }
            }
          }
        }
      }
    }
    return result;
  }

  /**
   * Unchecked capturing.
   *
   * @param value
   *          the value to capture
   * @param <T>
   *          the type
   * @return capture result
   */
  @SuppressWarnings("unchecked")
  public static <T> T capture(Object value) {
    return (T) value;
  }

  /**
   * Is the compareTo result smaller than 0.
   *
   * @param compareToResult
   *          the compare result
   * @return the compared object2 is greater than this object1
   */
  public static boolean isLess(int compareToResult) {
    return compareToResult < 0;
  }

  /**
   * Is the compareTo result smaller or equal than 0.
   *
   * @param compareToResult
   *          the compare result
   * @return the compared object2 is greater than or equals this object1
   */
  public static boolean isLessOrEqual(int compareToResult) {
    return compareToResult <= 0;
  }

  /**
   * Is the compareTo result greater than 0.
   *
   * @param compareToResult
   *          the compare result
   * @return this object1 is greater than the compared object2
   */
  public static boolean isGreater(int compareToResult) {
    return compareToResult > 0;
  }

  /**
   * Is the compareTo result greater or equal than 0.
   *
   * @param compareToResult
   *          the compare result
   * @return this object1 is greater or equal compared to object2
   */
  public static boolean isGreaterOrEqual(int compareToResult) {
    return compareToResult >= 0;
  }

  /**
   * Is the current 'this' object lower than the object to compare to.
   *
   * @param comparable
   *          the object to compare 'this' to
   * @param o
   *          the object to compare 'this' to
   * @param <T>
   *          the type of the object
   * @return the result
   */
  public static <T> boolean isLess(Comparable<T> comparable, T o) {
    return isLess(comparable.compareTo(o));
  }

  /**
   * Is the current 'this' object lower or equal than the object to compare to.
   *
   * @param comparable
   *          the object to compare 'this' to
   * @param o
   *          the object to compare 'this' to
   * @param <T>
   *          the type of the object
   * @return the result
   */
  public static <T> boolean isLessOrEqual(Comparable<T> comparable, T o) {
    return isLessOrEqual(comparable.compareTo(o));
  }

  /**
   * Is the current 'this' object greater than the object to compare to.
   *
   * @param comparable
   *          the object to compare 'this' to
   * @param o
   *          the object to compare 'this' to
   * @param <T>
   *          the type of the object
   * @return the result
   */
  public static <T> boolean isGreater(Comparable<T> comparable, T o) {
    return isGreater(comparable.compareTo(o));
  }

  /**
   * Is the current 'this' object greater to or equal than the object to compare to.
   *
   * @param comparable
   *          the object to compare 'this' to
   * @param o
   *          the object to compare 'this' to
   * @param <T>
   *          the type of the object
   * @return the result
   */
  public static <T> boolean isGreaterOrEqual(Comparable<T> comparable, T o) {
    return isGreaterOrEqual(comparable.compareTo(o));
  }

  /**
   * Assigne newValue to an oldValue if they are different.
   *
   * @param newValue
   *          the new value
   * @param oldValue
   *          the old value
   * @param <T>
   *          the type of the objects
   * @return newValue
   */
  @Nullable
  public static <T> T updateOnChange(@Nullable T newValue, @Nullable T oldValue) {
    return updateOnChange(newValue, oldValue, null);
  }

  /**
   * Assigne newValue to an oldValue if they are different.
   *
   * @param newValue
   *          the new value
   * @param oldValue
   *          the old value
   * @param <T>
   *          the type of the objects
   * @param onChange
   *          onChange handler, may be <code>null</code>
   * @return newValue
   */
  @Nullable
  public static <T> T updateOnChange(@Nullable T newValue, @Nullable T oldValue, @Nullable Runnable onChange) {
    // The handler runs when the values differ by reference and by equals, and also when oldValue
    // is null and newValue is not; newValue is always returned.
    if (oldValue == newValue) {
      return newValue;
    }
    if (oldValue == null || !oldValue.equals(newValue)) {
      if (onChange != null) {
        onChange.run();
      }
    }
    return newValue;
  }

  /**
   * Assign a lazy method which is only once invoked on first use.
   *
   * @param creator
   *          call this method obtain the value to be memorized
   * @param <T>
   *          the type which is later returned
   * @return the memorizer
   */
  @Nonnull
  public static <T> Lazy<T> lazy(@Nonnull Creator<T> creator) {
    return lazyLoaded(creator);
  }

  /**
   * Assign a lazy method which is only once invoked on first use.
   *
   * @param creator
   *          call this method obtain the value to be memorized
   * @param <T>
   *          the type which is later returned
   * @return the memorizer
   */
  @Nonnull
  public static <T> LazyLoaded<T> lazyLoaded(@Nonnull Creator<T> creator) {
    return new LazyLoaded<T>() {
      private final AtomicReference<T> mReference = new AtomicReference<>();

      @Nonnull
      @Override
      public T get() {
        // Fast path without locking once a value is stored.
        final T result = mReference.get();
        if (result != null) {
          return result;
        }
        // Concurrent first calls may each run the creator, but only the first stored value is kept
        // and every caller gets that one. A null result stores nothing, so the next call creates
        // again.
        mReference.compareAndSet(null, creator.create());
        return mReference.get();
      }

      @Override
      public boolean isLoaded() {
        return mReference.get() != null;
      }
    };
  }

  /**
   * Assigne a lazy method which is only once invoked on first use.
   *
   * @param creator
   *          call this method obtain the value to be memorized
   * @param <T>
   *          the type which is later returned
   * @return the memorizer
   */
  @Nonnull
  public static <T> Lazy<T> lazySynchronized(@Nonnull Creator<T> creator) {
    return new Lazy<T>() {
      private final SpecificObject MUTEX = new SpecificObject();
      private T mValue;

      @Nonnull
      @Override
      public T get() {
        // The creator runs at most once per stored value; a null result is not cached and is
        // created again on the next call.
        synchronized (MUTEX) {
          if (mValue != null) {
            return mValue;
          }
          return mValue = creator.create();
        }
      }
    };
  }

  /**
   * Returns the value in case of not-null. defaultValue requires to be non-null.
   *
   * @param value
   *          the value
   * @param defaultValue
   *          the default value
   * @param <T>
   *          type to return
   * @return value or defaultValue, if value is null
   */
  @Nonnull
  public static <T> T onNull(@Nullable T value, @Nonnull T defaultValue) {
    return value != null ? value : defaultValue;
  }

  /**
   * Returns the value in case of not-null. defaultValue requires to be non-null.
   *
   * @param value
   *          the value
   * @param defaultProvider
   *          the non-null default provider
   * @param <T>
   *          type to return
   * @return value or defaultProvider.get(), if value is null
   */
  @Nonnull
  public static <T> T onNull(@Nullable T value, @Nonnull NonnullSupplier<T> defaultProvider) {
    return value != null ? value : defaultProvider.get();
  }

  /**
   * Closes the object if closable.
   * 
   * @param t
   *          object to close
   * @return null to drop a reference
   * @param <T>
   *          the type
   */
  @SuppressWarnings("squid:S1168")
  public static <T> T close(@Nullable T t) {
    // Always returns null so a caller can write x = close(x); an IOException on close is dropped,
    // runtime exceptions pass through.
    if (t instanceof Closeable) {
      try {
        ((Closeable) t).close();
      } catch (@SuppressWarnings("unused") IOException e) {
        // mute
      }
    }
    return null;
  }

  /**
   * Checks whether the object's members match the values of the map.
   *
   * @param object
   *          object to check
   * @param map
   *          expected values
   * @return equals all the content of the map
   */
  public static boolean equalsMapContent(@Nonnull Object object, @Nullable Map<?, ?> map) {
    // A null or empty map never matches.
    if (map == null || map.size() == 0) {
      return false;
    }
    for (final Object key : map.keySet()) {
      final String field = key.toString();
      // Keys are used as member names through their toString.
      final Object objectValue = ReflectionUtil.getValue(object, field);
      final Object mapValue = map.get(key);
      if (objectValue == null) {
        if (mapValue == null) {
          continue;
        } else {
          return false;
        }
      }
      if (mapValue == null) {
        return false;
      } else {
        if (objectValue.getClass() == mapValue.getClass()) {
          if (!objectValue.equals(mapValue)) {
            return false;
          }
        } else if (mapValue instanceof Number && objectValue instanceof Number) {
          // Different number types compare by double value, so Integer 1 matches Long 1L.
          if (((Number) mapValue).doubleValue() != ((Number) objectValue).doubleValue()) {
            return false;
          }
        } else if (mapValue instanceof String) {
          // A String expectation is compared with the member's toString, such as "true" against
          // Boolean.TRUE.
          if (!mapValue.equals(objectValue.toString())) {
            return false;
          }
        }
      }
    }
    // Pairs whose types differ and that are neither both numbers nor a String expectation are not
    // compared and count as matching.
    return true;
  }

  /**
   * zips a serializable object.
   *
   * @param object
   *          the object
   * @return the result
   */
  @Nonnull
  public static ByteArrayOutputStream deflate(@Nullable Serializable object) {
    // A null object yields an empty stream, which inflate turns back into null.
    ByteArrayOutputStream result = new ByteArrayOutputStream();
    if (object != null) {
      DeflaterOutputStream dos = new DeflaterOutputStream(result);
      try {
        final ObjectOutputStream oout = new ObjectOutputStream(dos);
        oout.writeObject(object);
        oout.flush();
        // finish writes the end of the compressed data; without it inflate would hit the end of
        // input early.
        dos.finish();
        dos.flush();
      } catch (IOException e) {
        throw ExceptionUtil.toUnchecked(e);
      }
    }
    return result;
  }

  /**
   * Unzip a previous zipped serializable object.
   *
   * @param input
   *          the input steam with the deflated object
   * @return the inflated serializable, may be null
   */
  @Nullable
  public static Serializable inflate(@Nullable InputStream input) {
    if (input == null) {
      return null;
    }
    // The input stream is not closed here; the caller owns it.
    InputStream bin = new InflaterInputStream(input);
    try {
      ObjectInputStream in = new ObjectInputStream(bin);
      return (Serializable) in.readObject();
    } catch (@SuppressWarnings("unused") EOFException eof) {
      // Empty or truncated input, as produced by deflate(null), gives null.
      return null;
    } catch (IOException | ClassNotFoundException e) {
      throw ExceptionUtil.toUnchecked(e);
    }
  }

  /**
   * Hexadecimal "pointer" to the object passed
   *
   * @param object
   *          the object or null
   * @return string id
   */
  @Nonnull
  public static String getObjectId(@Nullable Object object) {
    // Format is SimpleClassName@hex of the identity hash; two live objects can share the same
    // hash.
    return object != null ? (object.getClass().getSimpleName() + "@" + HexUtil.intToHex(System.identityHashCode(object)).toLowerCase()) : "null";
  }

  /**
   * Unboxes an object to its anticipated primitive result.
   * 
   * @param object
   *          the object with the contained value
   * @param onNullValue
   *          value to return in case the object is <code>null</code>
   * @return the primitive value
   */
  public static int unbox(@Nullable Object object, int onNullValue) {
    // Casts through Integer, so only Integer values unbox; null returns onNullValue.
    return (object != null ? (int) object : onNullValue);
  }

  /**
   * Boolean result of a lazy static method.
   *
   * @param supplier
   *          may be <code>null</code>, to be lazy
   * @return the bool supplier
   */
  public static BooleanSupplier lazyBool(@Nullable BooleanSupplier supplier) {
    if (supplier == null) {
      return (() -> false);
    }
    return new BooleanSupplier() {
      final AtomicBoolean loaded = new AtomicBoolean();
      final AtomicBoolean value = new AtomicBoolean();

      @Override
      public boolean getAsBoolean() {
        // Concurrent first calls may each run the supplier; value is set before loaded so a thread
        // seeing loaded reads the stored result.
        if (!this.loaded.get()) {
          final boolean result = supplier.getAsBoolean();
          this.value.set(result);
          this.loaded.set(true);
          return result;
        }
        return this.value.get();
      }
    };
  }

  /**
   * Functional like way, when its an instance of a runnable, then this gets executed.
   *
   * @param instance
   *          to be checked for a runnable
   */
  public static void run(@Nullable Object instance) {
    // An argument with static type Runnable binds to the overload below instead.
    if (instance instanceof Runnable) {
      ((Runnable) instance).run();
    }
  }

  /**
   * Functional run in case the instance is not null.
   *
   * @param instance
   *          to be checked for not-null
   */
  public static void run(@Nullable Runnable instance) {
    if (instance != null) {
      instance.run();
    }
  }

}
