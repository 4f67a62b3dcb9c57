/*
 * Converts text to typed values, first through an XmlAdapter the target class registers for itself
 * with XmlJavaTypeAdapter and otherwise by built-in rules. getXmlAdapter caches one adapter, or
 * the lack of one, per class in a concurrent map, so the superclass scan and the adapter's
 * construction happen once per class. fromString asks for the adapter before any other rule, so an
 * adapter overrides every built-in conversion.
 */
package ch.abacus.xml.bind;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Finds the XmlAdapter a class registers for itself with {@link XmlJavaTypeAdapter} (on the class
 * or a superclass) and converts strings to values of a class with it.
 */
public final class Registration {

    /**
     * Absence is stored as Optional.empty because ConcurrentHashMap holds no null values; a
     * mapping function returning null would store nothing and repeat the scan on every call.
     */
    private static final Map<Class<?>, Optional<XmlAdapter<?, ?>>> ADAPTERS = new ConcurrentHashMap<>();

    private Registration() {
    }

    /**
     * The adapter registered for the class, one shared instance per class; null when there is none.
     */
    @Nullable
    @SuppressWarnings("rawtypes")
    public static XmlAdapter getXmlAdapter(@Nonnull Class<?> cls) {
        return ADAPTERS.computeIfAbsent(cls, Registration::createAdapter).orElse(null);
    }

    private static Optional<XmlAdapter<?, ?>> createAdapter(Class<?> cls) {
        // The nearest annotated class wins. Interfaces are not scanned, and a primitive or
        // interface has no superclass, so the walk ends after it.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            XmlJavaTypeAdapter annotation = c.getAnnotation(XmlJavaTypeAdapter.class);
            if (annotation != null) {
                try {
                    Constructor<? extends XmlAdapter> constructor = annotation.value().getDeclaredConstructor();
                    // Allows a non-public no-argument constructor; an adapter class without one
                    // fails here.
                    constructor.setAccessible(true);
                    return Optional.of(constructor.newInstance());
                } catch (ReflectiveOperationException e) {
                    // computeIfAbsent records no entry when this throws, so a later call tries
                    // again.
                    throw new IllegalStateException("Cannot create " + annotation.value().getName(), e);
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Converts the text to a value of the class: through the class's adapter, as a wrapper of a
     * primitive, as an enum constant name, or with a static valueOf(String)/fromString(String) or a
     * String constructor. Null stays null.
     *
     * @throws IllegalArgumentException when the text does not convert
     */
    @Nullable
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object fromString(@Nullable String value, @Nonnull Class<?> cls) {
        // These targets get the text untouched, without trimming.
        if (value == null || cls == String.class || cls == Object.class || cls == CharSequence.class) {
            return value;
        }
        try {
            XmlAdapter adapter = getXmlAdapter(cls);
            if (adapter != null) {
                return adapter.unmarshal(value);
            }
            // The number, boolean and enum rules read the trimmed text, so " 42 " gives 42. The
            // character, valueOf/fromString and constructor rules get the untrimmed value.
            String s = value.trim();
            if (cls == Integer.class || cls == int.class) {
                return Integer.valueOf(s);
            }
            if (cls == Long.class || cls == long.class) {
                return Long.valueOf(s);
            }
            if (cls == Short.class || cls == short.class) {
                return Short.valueOf(s);
            }
            if (cls == Byte.class || cls == byte.class) {
                return Byte.valueOf(s);
            }
            if (cls == Double.class || cls == double.class) {
                return Double.valueOf(s);
            }
            if (cls == Float.class || cls == float.class) {
                return Float.valueOf(s);
            }
            if (cls == Boolean.class || cls == boolean.class) {
                // Never fails: any text other than true in any letter case, such as yes, gives
                // false.
                return Boolean.valueOf(s);
            }
            if (cls == Character.class || cls == char.class) {
                // Checks the untrimmed text, so " a" is rejected.
                if (value.length() != 1) {
                    throw new IllegalArgumentException("Not a single character: '" + value + "'");
                }
                return value.charAt(0);
            }
            if (cls.isEnum()) {
                // Needs the exact constant name; an unknown name throws IllegalArgumentException,
                // which passes through unwrapped.
                return Enum.valueOf((Class)cls, s);
            }
            for (String name : new String[]{"valueOf", "fromString"}) {
                try {
                    Method m = cls.getMethod(name, String.class);
                    // getMethod finds only public methods, inherited ones included. An instance
                    // method of that name, or one returning an unrelated type, is skipped.
                    if (Modifier.isStatic(m.getModifiers()) && cls.isAssignableFrom(m.getReturnType())) {
                        return m.invoke(null, value);
                    }
                } catch (NoSuchMethodException e) {
                    // try the next way
                }
            }
            // A missing String constructor throws NoSuchMethodException, which is wrapped below.
            return cls.getConstructor(String.class).newInstance(value);
        } catch (InvocationTargetException e) {
            // Reports the exception thrown inside valueOf, fromString or the constructor, rather
            // than the reflective wrapper.
            throw new IllegalArgumentException("Cannot convert '" + value + "' to " + cls.getName(), e.getCause());
        } catch (IllegalArgumentException e) {
            // Rethrown as is, so a NumberFormatException from the number rules, being an
            // IllegalArgumentException, reaches the caller unwrapped.
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot convert '" + value + "' to " + cls.getName(), e);
        }
    }
}
