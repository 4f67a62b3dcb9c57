/*
 * Converts between Java objects and JSON through org.json. marshalPOJO walks a value recursively
 * into a JSONWriter, trying these kinds in order: strings and boxed primitives; types with a
 * registered XmlAdapter, and enums; JSONContainer; Java arrays; maps; iterators; iterables; and
 * finally bean properties found by PojoClass. The unmarshal methods go the other way. A
 * JSONObject's entries are copied into a JSONContainer, a Map or a bean's properties. Nested
 * objects become new JSONContainer instances, and arrays become Lists through unmarshalJSONArray.
 * getAs converts one value to a requested class via Registration.fromString or toString, and DEBUG
 * gates trace output to standard error.
 */
package ch.abacus.json;

import ch.abacus.java.CollectionUtil;
import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.PojoClass;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.java.annotation.TestOnly;
import ch.abacus.xml.bind.Registration;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.json.JSONWriter;

public class JSONUtil {
    public static final String JSON = "application/json;charset=utf-8";

    /**
     * Static and mutable, so setting it switches logln tracing on for every caller in the JVM at
     * once.
     */
    @TestOnly
    public static boolean DEBUG = false;

    private static void logln(String msg) {
        if (DEBUG) {
            System.err.println(msg);
        }
    }

    /**
     * Writes standard types
     */
    private static boolean stdValue(JSONWriter writer, Object o) throws JSONException {
        // Logs only when a value was actually written, so an unsupported type leaves no trace
        // line.
        if (stdValueIntern(writer, o)) {
            logln("Value: " + o);
            return true;
        }
        return false;
    }

    /**
     * Covers String and the eight boxed primitive types. Any other Number subclass, such as
     * BigDecimal, returns false so that marshalPOJO falls through to its later steps. Boolean,
     * Long and Double go through the primitive overloads of the writer; the rest use
     * value(Object).
     */
    private static boolean stdValueIntern(JSONWriter writer, Object o) throws JSONException {
        if (o instanceof String) {
            writer.value(o); // is done within writer
            return true;
        }
        if (o instanceof Integer) {
            writer.value(o);
            return true;
        }
        if (o instanceof Boolean) {
            writer.value(((Boolean)o).booleanValue());
            return true;
        }
        if (o instanceof Long) {
            writer.value(((Long)o).longValue());
            return true;
        }
        if (o instanceof Character) {
            writer.value(o);
            return true;
        }
        if (o instanceof Short) {
            writer.value(o);
            return true;
        }
        if (o instanceof Byte) {
            writer.value(o);
            return true;
        }
        if (o instanceof Float) {
            writer.value(o);
            return true;
        }
        if (o instanceof Double) {
            writer.value(((Double)o).doubleValue());
            return true;
        }
        return false;
    }

    /**
     * Writes generic types with help of a registered XmlAdapter or the enum name
     */
    @SuppressWarnings("unchecked")
    private static boolean genericValue(JSONWriter writer, Object o) throws JSONException {
        // The adapter's marshalled result is passed to stdValue. If the adapter returns something
        // that is not a standard type, nothing is written and false is returned, and marshalPOJO
        // then continues with the original object. Any adapter exception is wrapped in a
        // JSONException.
        Class c = o.getClass();
        XmlAdapter xa = Registration.getXmlAdapter(c);
        if (xa != null) {
            try {
                return stdValue(writer, xa.marshal(o));
            } catch (Exception e) {
                throw new JSONException(e);
            }
        }
        // Enums are written by name(), so an overridden toString has no effect on the output.
        if (o instanceof Enum) {
            writer.value(((Enum)o).name());
            return true;
        }
        return false;
    }

    /**
     * The order of the checks decides the output. A JSONContainer is handled before the collection
     * branches, and an object that is both Iterator and Iterable is written through the Iterator
     * branch.
     */
    @Deprecated
    @RestrictedTo("ch.abacus.server.ws.types.WSUtil")
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void marshalPOJO(JSONWriter writer, Object o) throws JSONException {

        // Null writes nothing, so a null element of an array or iterable is left out rather than
        // written as JSON null.
        if (o == null) {
            return;
        }

        // 1. std types
        if (stdValue(writer, o)) {
            return;
        }

        // 2. generic types
        if (genericValue(writer, o)) {
            return;
        }

        // 3. Usual values
        if (o instanceof JSONContainer) {
            JSONContainer jc = (JSONContainer)o;
            // A container is exactly one of array, object or single value. A single value is
            // unwrapped and written in place, and a container that is none of these raises a
            // JSONException.
            if (jc.isArray()) {
                logln("ARRAY");
                JSONWriter array = writer.array();
                for (int i = 0; i < jc.length(); i++) {
                    marshalPOJO(array, jc.get(i));
                }
                logln("END ARRAY");
                array.endArray();
            } else if (jc.isObject()) {
                logln("OBJECT");
                JSONWriter object = writer.object();
                for (String name : jc.names()) {
                    logln("Key: " + name);
                    object.key(name);
                    marshalPOJO(object, jc.get(name));
                }
                logln("END OBJECT");
                object.endObject();
            } else if (jc.isValue()) {
                marshalPOJO(writer, jc.get());
            } else {
                throw new JSONException("Invalid JSONContainter");
            }
        } else if (o.getClass().isArray()) {
            logln("ARRAY");
            JSONWriter array = writer.array();
            int len = Array.getLength(o);
            for (int i = 0; i < len; i++) {
                marshalPOJO(array, Array.get(o, i));
            }
            logln("END ARRAY");
            array.endArray();
        } else if (o instanceof Map) {
            Map m = (Map)o;
            logln("OBJECT");
            JSONWriter object = writer.object();
            // Keys go through String.valueOf, so an Integer key 5 becomes "5". Entries whose key
            // or value is null are skipped entirely.
            for (Map.Entry<Object, Object> me : ((Set<Map.Entry<Object, Object>>)m.entrySet())) {
                if (me.getValue() != null && me.getKey() != null) {
                    logln("Key: " + me.getKey());
                    object.key(String.valueOf(me.getKey()));
                    marshalPOJO(object, me.getValue());
                }
            }
            logln("END OBJECT");
            object.endObject();
        } else if (o instanceof Iterator) {
            // The iterator is consumed here and is exhausted after the call.
            logln("ARRAY");
            JSONWriter array = writer.array();
            Iterator i = (Iterator)o;
            while (i.hasNext()) {
                marshalPOJO(array, i.next());
            }
            logln("END ARRAY");
            array.endArray();
        } else if (o instanceof Iterable) {
            logln("ARRAY");
            JSONWriter array = writer.array();
            for (Object io : ((Iterable)o)) {
                marshalPOJO(array, io);
            }
            logln("END ARRAY");
            array.endArray();
        } else {
            // POJO treatment
            PojoClass pc = new PojoClass(o.getClass());
            // This is the last resort: classes PojoClass rejects raise a JSONException. Null
            // properties are omitted, and keys get a lowercased first character, so a property
            // "Name" is written as "name".
            if (!pc.isValid()) {
                throw new JSONException("Unsupported value type: " + o.getClass());
            }
            logln("OBJECT");
            JSONWriter object = writer.object();
            for (PojoClass.Field pcf : pc.fields()) {
                Object value = pcf.getValue(o);
                if (value != null) {
                    object.key(StringUtil.firstCharToLowerCase(pcf.getName()));
                    marshalPOJO(object, value);
                }
            }
            logln("END OBJECT");
            object.endObject();
        }

    }

    /**
     * Parses the reader as a single JSON object. A JSONException is unwrapped, whether it comes
     * from parsing or from filling the target: an IOException or RuntimeException cause is
     * rethrown as it is, any other cause goes through ExceptionUtil.toUnchecked, and the exception
     * itself is converted when there is no cause.
     */
    @Deprecated
    @RestrictedTo({"ch.abacus.server.ws.types.WSUtil", "ch.abacus.publ.ulc.lib.menu.LoggedInUsersDataUtil"})
    public static void unmarshalPOJO(Object o, Reader reader) throws IOException {
        try {
            unmarshalPOJO(o, new JSONObject(new JSONTokener(reader)));
        } catch (JSONException j) {
            if (j.getCause() instanceof IOException) throw (IOException) j.getCause();
            if (j.getCause() instanceof RuntimeException) throw (RuntimeException) j.getCause();
            if (j.getCause() != null) throw ExceptionUtil.toUnchecked(j.getCause());
            throw ExceptionUtil.toUnchecked(j);
        }
    }

    @Deprecated
    @SuppressWarnings({"RedundantSuppression", "rawtypes"})
    @Nonnull @RestrictedTo("ch.abacus.server.ws.api.AbaRSRequestContext")
    public static List unmarshalJSONArray(JSONArray jsonArray) throws IOException, JSONException {
        // An empty array yields CollectionUtil.emptyList() instead of a new list. Nested arrays
        // become nested Lists and objects become JSONContainer objects. Scalars are kept exactly
        // as opt returns them, so a JSON null stays JSONObject.NULL.
        int len = jsonArray.length();
        if (len <= 0) {
            return CollectionUtil.emptyList();
        }
        List result = new ArrayList<>(len);
        for (int ia = 0; ia < len; ia++) {
            Object oa = jsonArray.opt(ia);
            if (oa instanceof JSONArray) {
                oa = unmarshalJSONArray((JSONArray)oa);
            } else if (oa instanceof JSONObject) {
                JSONContainer p = JSONContainer.createObject();
                unmarshalPOJO(p, (JSONObject)oa); // enter recursion
                oa = p;
            }
            result.add(oa);
        }
        return result;
    }


    @Deprecated
    @RestrictedTo("ch.abacus.server.ws.types.WSUtil")
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void unmarshalPOJO(Object o, JSONObject jsonObject) throws IOException, JSONException {
        // Arrays, iterators and iterables cannot be filled and throw
        // UnsupportedOperationException. JSONContainer is tested before Map.
        if (o.getClass().isArray()) {
            throw new UnsupportedOperationException();
        } else if (o instanceof JSONContainer) {
            // opt returns null only for an absent key, so a JSON null value arrives as
            // JSONObject.NULL and is stored as it is.
            for (int i = 0; i < jsonObject.length(); i++) {
                String key = jsonObject.names().getString(i);
                Object jo = jsonObject.opt(key);
                if (jo != null) {
                    if (jo instanceof JSONArray) {
                        List result = unmarshalJSONArray((JSONArray)jo);
                        if (result != null) {
                            ((JSONContainer)o).set(key, result);
                        }
                    } else if (jo instanceof JSONObject) {
                        JSONContainer p = JSONContainer.createObject();
                        unmarshalPOJO(p, (JSONObject)jo); // enter recursion
                        ((JSONContainer)o).set(key, p);
                    } else {
                        ((JSONContainer)o).set(key, jo);
                    }
                }
            }
        } else if (o instanceof Map) {
            // Mirrors the container branch. Nested objects still become JSONContainer instances,
            // not Maps.
            for (int i = 0; i < jsonObject.length(); i++) {
                String key = jsonObject.names().getString(i);
                Object jo = jsonObject.opt(key);
                if (jo != null) {
                    if (jo instanceof JSONArray) {
                        List result = unmarshalJSONArray((JSONArray)jo);
                        if (result != null) {
                            ((Map)o).put(key, result);
                        }
                    } else if (jo instanceof JSONObject) {
                        JSONContainer p = JSONContainer.createObject();
                        unmarshalPOJO(p, (JSONObject)jo); // enter recursion
                        ((Map)o).put(key, p);
                    } else {
                        ((Map)o).put(key, jo);
                    }
                }
            }
        } else if (o instanceof Iterator) {
            throw new UnsupportedOperationException();
        } else if (o instanceof Iterable) {
            throw new UnsupportedOperationException();
        } else {
            // POJO treatment
            PojoClass pc = new PojoClass(o.getClass());
            if (pc.isValid()) {
                for (PojoClass.Field f : pc.fields()) {
                    // Keys are matched with the first character lowercased, as the writer writes
                    // them, then against the property name exactly as PojoClass reports it.
                    Object po = jsonObject.opt(StringUtil.firstCharToLowerCase(f.getName()));
                    if (po == null) {
                        po = jsonObject.opt(f.getName());
                    }
                    if (po != null) {
                        // An existing non-null property value is reused and filled in. Otherwise
                        // f.newInstance supplies one, which is set on the bean before it is
                        // filled. If newInstance yields null, the nested JSON is ignored.
                        if (po instanceof JSONObject) {
                            Object pojoInstance = f.getValue(o);
                            if (pojoInstance == null) {
                                pojoInstance = f.newInstance();
                                if (pojoInstance != null) {
                                    f.setValue(o, pojoInstance);
                                    unmarshalPOJO(pojoInstance, (JSONObject)po);
                                }
                            } else {
                                unmarshalPOJO(pojoInstance, (JSONObject)po);
                            }
                        } else if (po instanceof JSONArray) {
                            // The list is assigned only when the setter takes an array, as a new
                            // array of its component type; for example, ["a","b"] for a String[]
                            // setter becomes a String[2]. Array.set throws
                            // IllegalArgumentException for an element that does not fit the
                            // component type.
                            List l = unmarshalJSONArray((JSONArray)po);
                            if (l != null) {
                                Class c = f.getSetterType();
                                if (c.isArray()) {
                                    Object array = Array.newInstance(c.getComponentType(), l.size());
                                    for (int i = 0; i < l.size(); i++) {
                                        Array.set(array, i, l.get(i));
                                    }
                                    f.setValue(o, array);
                                }
                            }
                        } else if (po instanceof Number) {
                            // The Number is handed over as org.json produced it, with no
                            // conversion to the setter's type here.
                            f.setValue(o, po);
                        } else if (po instanceof Boolean) {
                            f.setValue(o, po);
                        } else if (po instanceof String) {
                            // A string is set directly when the setter accepts String. Separately,
                            // an adapter registered for the setter's first parameter type is
                            // applied. When both apply, the adapter's value wins because it is set
                            // second.
                            if (f.canSet(po.getClass())) {
                                try {
                                    f.setValue(o, po);
                                } catch (Exception e) {
                                    throw new JSONException(e);
                                }
                            }
                            XmlAdapter xa = Registration.getXmlAdapter(f.getSetter().getParameterTypes()[0]);
                            if (xa != null) {
                                try {
                                    f.setValue(o, xa.unmarshal(po));
                                } catch (Exception e) {
                                    throw new JSONException(e);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Get an object as an instance of something. If one tries for instance get
     * an lang.Object as a String, the method Object.toString() is called to
     * deliver this.
     *
     * @param value value to be converted
     * @param cls   class to be converted to
     * @return instance of type cls
     */
    @Deprecated
    @RestrictedTo("ch.abacus.server.ws.types.WSUtil")
    @SuppressWarnings("unchecked")
    public static <T> T getAs(@Nullable Object value, @Nonnull Class<T> cls) {
        // Null yields null, and an instance of cls is returned unchanged. A String source goes
        // through Registration.fromString, and a target that String is assignable to gets
        // toString(). Anything else goes through both: an Integer 5 requested as Long becomes
        // fromString("5", Long.class).
        if (value == null) {
            return null;
        }
        if (cls.isAssignableFrom(value.getClass())) {
            return (T)value;
        }
        // if cast didn't work, try conversion
        if (value instanceof String) {
            return (T)Registration.fromString((String)value, cls);
        } else if (cls.isAssignableFrom(String.class)) {
            return (T)value.toString();
        } else {
            return (T)Registration.fromString(value.toString(), cls);
        }
    }

}
