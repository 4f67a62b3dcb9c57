// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.shared.internal;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A value of any kind as it travels in a request: null, a string, a number, a boolean, an array,
 * a list, a map, an {@link Oid} or a value object. An empty Anything becomes a map on the first
 * {@link #put}.
 */
public class Anything implements Serializable {

    private static final long serialVersionUID = 1L;

    private Object fValue;

    public Anything() {
    }

    public Anything(Object value) {
        fValue = value;
    }

    public Object toObject() {
        return fValue;
    }

    /**
     * The value as a map: a map value itself, else an empty map.
     */
    @SuppressWarnings("rawtypes")
    public Map toMap() {
        Object v = fValue instanceof Anything ? ((Anything) fValue).toObject() : fValue;
        if (v instanceof Map) {
            return (Map) v;
        }
        return new LinkedHashMap<>();
    }

    public static Object[] toArgs(Object v) {
        if (v instanceof Anything) {
            v = ((Anything) v).toObject();
        }
        if (v == null) {
            return new Object[0];
        }
        if (v instanceof Object[]) {
            return (Object[]) v;
        }
        if (v instanceof List) {
            return ((List<?>) v).toArray();
        }
        if (v.getClass().isArray()) {
            int n = Array.getLength(v);
            Object[] result = new Object[n];
            for (int i = 0; i < n; i++) {
                result[i] = Array.get(v, i);
            }
            return result;
        }
        return new Object[] {v};
    }

    private Object single() {
        Object v = fValue;
        while (true) {
            if (v instanceof Anything) {
                v = ((Anything) v).toObject();
            } else if (v instanceof Object[] && ((Object[]) v).length == 1) {
                v = ((Object[]) v)[0];
            } else {
                return v;
            }
        }
    }

    public boolean toBoolean() {
        return asBoolean(false);
    }

    public boolean asBoolean(boolean defaultValue) {
        Object v = single();
        if (v instanceof Boolean) {
            return ((Boolean) v).booleanValue();
        }
        if (v instanceof String) {
            return Boolean.parseBoolean((String) v);
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        return defaultValue;
    }

    public int asInt(int defaultValue) {
        Object v = single();
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v instanceof String) {
            try {
                return Integer.parseInt(((String) v).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public String asString(String defaultValue) {
        Object v = single();
        return v == null ? defaultValue : String.valueOf(v);
    }

    /**
     * The raw value under a key of a map value.
     */
    public Object getObject(String key) {
        return toMap().get(key);
    }

    public Object getObject(String key, Object defaultValue) {
        Map<?, ?> map = toMap();
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    /**
     * The value under a key, wrapped; null when the key is absent.
     */
    public Anything get(String key) {
        Map<?, ?> map = toMap();
        if (!map.containsKey(key)) {
            return null;
        }
        Object v = map.get(key);
        return v instanceof Anything ? (Anything) v : new Anything(v);
    }

    public boolean get(String key, boolean defaultValue) {
        Anything a = get(key);
        return a == null ? defaultValue : a.asBoolean(defaultValue);
    }

    public int get(String key, int defaultValue) {
        Anything a = get(key);
        return a == null ? defaultValue : a.asInt(defaultValue);
    }

    public String get(String key, String defaultValue) {
        Anything a = get(key);
        return a == null ? defaultValue : a.asString(defaultValue);
    }

    @SuppressWarnings("unchecked")
    public void put(String key, Object value) {
        if (!(fValue instanceof Map)) {
            fValue = new LinkedHashMap<String, Object>();
        }
        ((Map<String, Object>) fValue).put(key, value);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Anything)) {
            return false;
        }
        Object other = ((Anything) o).fValue;
        return Arrays.deepEquals(new Object[] {fValue}, new Object[] {other});
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(new Object[] {fValue});
    }

    @Override
    public String toString() {
        Object v = fValue;
        if (v != null && v.getClass().isArray()) {
            return Arrays.deepToString(toArgs(v));
        }
        return String.valueOf(v);
    }
}
