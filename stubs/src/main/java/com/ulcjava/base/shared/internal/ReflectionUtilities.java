// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.shared.internal;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the public method a request names for the arguments it carries, and converts the
 * arguments to the parameter types (numbers between number types, arrays and lists to the array
 * type, values to {@link Anything}).
 */
public final class ReflectionUtilities {

    /** Found methods by "class#name(argument classes)". */
    private static final Map<String, Object> sMethodByRuntimeSignature = new ConcurrentHashMap<>();

    private static final Object NONE = new Object();

    private ReflectionUtilities() {
    }

    /**
     * The public method of the class with the name that fits the arguments best, or null.
     */
    public static Method findMethod(Class<?> type, String name, Object[] args) {
        StringBuilder key = new StringBuilder(type.getName()).append('#').append(name).append('(');
        for (Object a : args) {
            key.append(a == null ? "null" : a.getClass().getName()).append(',');
        }
        String signature = key.append(')').toString();
        Object found = sMethodByRuntimeSignature.get(signature);
        if (found == null) {
            found = search(type, name, args);
            sMethodByRuntimeSignature.put(signature, found == null ? NONE : found);
        }
        return found instanceof Method ? (Method) found : null;
    }

    /**
     * The best public method; when none fits, the best protected or package-private one of the
     * class and its superclasses (subclasses may narrow a setter the server calls).
     */
    private static Method search(Class<?> type, String name, Object[] args) {
        Method best = best(type.getMethods(), name, args);
        for (Class<?> c = type; best == null && c != null && c != Object.class; c = c.getSuperclass()) {
            List<Method> candidates = new ArrayList<>();
            for (Method m : c.getDeclaredMethods()) {
                if (!Modifier.isPrivate(m.getModifiers()) && !m.isSynthetic() && !m.isBridge()) {
                    candidates.add(m);
                }
            }
            best = best(candidates.toArray(new Method[0]), name, args);
        }
        if (best != null && (!Modifier.isPublic(best.getModifiers()) || !Modifier.isPublic(best.getDeclaringClass().getModifiers()))) {
            try {
                best.setAccessible(true);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return best;
    }

    private static Method best(Method[] methods, String name, Object[] args) {
        Method best = null;
        int bestScore = -1;
        for (Method m : methods) {
            if (!m.getName().equals(name) || m.getParameterCount() != args.length || Modifier.isStatic(m.getModifiers())) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            int score = 0;
            for (int i = 0; i < args.length && score >= 0; i++) {
                int s = fit(types[i], args[i]);
                score = s < 0 ? -1 : score + s;
            }
            if (score > bestScore || (score == bestScore && best != null && best.getDeclaringClass().isAssignableFrom(m.getDeclaringClass()))) {
                best = m;
                bestScore = score;
            }
        }
        return best;
    }

    /**
     * How well a value fits a parameter type: -1 not at all, 0 after conversion, 2 as it is.
     */
    public static int fit(Class<?> type, Object value) {
        if (value == null) {
            return type.isPrimitive() ? -1 : 1;
        }
        Class<?> wrapper = wrap(type);
        if (wrapper.isInstance(value)) {
            return 2;
        }
        if (type == Anything.class) {
            return 0;
        }
        if (value instanceof Anything) {
            return fit(type, ((Anything) value).toObject()) < 0 ? -1 : 0;
        }
        if (value instanceof Number && Number.class.isAssignableFrom(wrapper)) {
            return 0;
        }
        if (value instanceof Oid && (wrapper == Integer.class)) {
            return 0;
        }
        if (type.isArray() && (value.getClass().isArray() || value instanceof List)) {
            for (Object e : Anything.toArgs(value)) {
                if (fit(type.getComponentType(), e) < 0) {
                    return -1;
                }
            }
            return 0;
        }
        if (value instanceof Number && wrapper == Boolean.class) {
            return 0;
        }
        if (value instanceof String && wrapper == Character.class && ((String) value).length() == 1) {
            return 0;
        }
        return -1;
    }

    /**
     * The arguments converted to the method's parameter types.
     */
    public static Object[] convertArguments(Method method, Object[] args) {
        Class<?>[] types = method.getParameterTypes();
        Object[] result = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            result[i] = convert(types[i], args[i]);
        }
        return result;
    }

    public static Object convert(Class<?> type, Object value) {
        if (value == null) {
            return null;
        }
        Class<?> wrapper = wrap(type);
        if (wrapper.isInstance(value)) {
            return value;
        }
        if (type == Anything.class) {
            return new Anything(value);
        }
        if (value instanceof Anything) {
            return convert(type, ((Anything) value).toObject());
        }
        if (value instanceof Oid && wrapper == Integer.class) {
            return ((Oid) value).getId();
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            if (wrapper == Integer.class) {
                return n.intValue();
            } else if (wrapper == Long.class) {
                return n.longValue();
            } else if (wrapper == Double.class) {
                return n.doubleValue();
            } else if (wrapper == Float.class) {
                return n.floatValue();
            } else if (wrapper == Short.class) {
                return n.shortValue();
            } else if (wrapper == Byte.class) {
                return n.byteValue();
            } else if (wrapper == Boolean.class) {
                return n.intValue() != 0;
            } else if (wrapper == java.math.BigDecimal.class) {
                return new java.math.BigDecimal(n.toString());
            }
        }
        if (value instanceof String && wrapper == Character.class) {
            return ((String) value).charAt(0);
        }
        if (type.isArray() && (value.getClass().isArray() || value instanceof List)) {
            Object[] elements = Anything.toArgs(value);
            Object array = Array.newInstance(type.getComponentType(), elements.length);
            for (int i = 0; i < elements.length; i++) {
                Array.set(array, i, convert(type.getComponentType(), elements[i]));
            }
            return array;
        }
        return value;
    }

    public static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        } else if (type == char.class) {
            return Character.class;
        }
        return Void.class;
    }
}
