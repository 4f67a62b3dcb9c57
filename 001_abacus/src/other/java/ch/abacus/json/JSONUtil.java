/*
 * Converts between Java objects and JSON through org.json. Writing funnels into
 * marshalPOJO(JSONWriter, Object), which tries, in order, scalar values, values with a registered
 * XmlAdapter, enums, JSONContainer trees, Java arrays, Maps, Iterators, Iterables, and finally
 * bean-like classes read through PojoClass, recursing into every element. Reading parses a JSON
 * object and fills a caller-supplied target in place: a JSONContainer, a Map or a PojoClass-backed
 * object. Nested objects become JSONContainer objects and arrays become Lists. getAs then coerces
 * such loosely typed values to a wanted class.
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
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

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
	 * While true, logln traces each value, key and nesting level written by marshalPOJO to
	 * standard error; the flag is static and shared by all callers.
	 */
	@TestOnly
	public static boolean DEBUG = false;

	/**
	 * A null object writes nothing. A JSONException caused by an IOException is rethrown as that
	 * IOException and any other is rethrown unchecked, and the writer is flushed only after a
	 * complete write.
	 */
	public static void marshalPOJO(Object o, Writer writer) throws IOException {
		if (o != null) {
			JSONWriter jw = new JSONWriter(writer);
			try {
				marshalPOJO(jw, o);
			} catch (JSONException j) {
				if (j.getCause() instanceof IOException) {
					throw (IOException)j.getCause();
				}
				throw ExceptionUtil.toUnchecked(j);
			}
			writer.flush();
		}
	}
	
	/**
	 * Compact output; null gives an empty string rather than the text null.
	 */
	public static String marshalPOJO(Object o) {
		if (o != null) {
			StringWriter writer = new StringWriter();
			JSONWriter jw = new JSONWriter(writer);
			try {
				marshalPOJO(jw, o);
			} catch (JSONException j) {
					throw ExceptionUtil.toUnchecked(j);
			}
			writer.flush();
			return writer.toString();
		}
		return "";
	}
	
	/**
	 * Same as marshalPOJO(Object) but with formatting switched on, and null gives the literal text
	 * null.
	 */
	public static String toString(Object o) {
		if (o != null) {
			StringWriter writer = new StringWriter();
			JSONWriter jw = new JSONWriter(writer);
			jw.setFormatted(true);
			try {
				marshalPOJO(jw, o);
			} catch (JSONException j) {
					throw ExceptionUtil.toUnchecked(j);
			}
			writer.flush();
			return writer.toString();
		}
		return "null";
	}

	private static void logln(String msg) {
		if (DEBUG) {
			System.err.println(msg);
		}
	}

	private static boolean stdValue(JSONWriter writer, Object o) throws JSONException {
		if (stdValueIntern(writer, o)) {
			logln("Value: " + o);
			return true;
		}
		return false;
	}

	/**
	 * Boolean, Long and Double go through the writer's primitive overloads, the other boxed types
	 * and String through value(Object). Returning false for every other type lets marshalPOJO go
	 * on to its next rule.
	 */
	private static boolean stdValueIntern(JSONWriter writer, Object o) throws JSONException {
		if (o instanceof String) {
			writer.value(o);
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

	private static boolean genericValue(JSONWriter writer, Object o) throws JSONException {
		Class c = o.getClass();
		// The adapter is looked up for the exact runtime class. Its marshalled result must itself
		// be a scalar accepted by stdValue, otherwise false is returned and the enum check is
		// skipped; any exception raised inside, including from the writer, is wrapped in a
		// JSONException.
		XmlAdapter xa = Registration.getXmlAdapter(c);
		if (xa != null) {
			try {
				Object no = xa.marshal(o);
				return stdValue(writer, no);
			} catch (Exception e) {
				throw new JSONException(e);
			}
		}
		// Enums without an adapter are written by constant name.
		if (o instanceof Enum) {
			writer.value(((Enum)o).name());
			return true;
		}
		return false;
	}

	/**
	 * The first matching rule wins, so a class with a registered adapter is written as its scalar
	 * even if it is also a Map or Iterable. A null value writes nothing at all.
	 */
	public static void marshalPOJO(JSONWriter writer, Object o) throws JSONException {
		if (o == null) {
			return;
		}
		if (stdValue(writer, o)) {
			return;
		}
		if (genericValue(writer, o)) {
			return;
		}
		// Container nodes are walked recursively; a node that is neither array, object nor value
		// is rejected.
		if (o instanceof JSONContainer) {
			JSONContainer jc = (JSONContainer)o;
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
			logln("OBJECT");
			JSONWriter object = writer.object();
			for (Map.Entry<?, ?> me : ((Map<?, ?>)o).entrySet()) {
				// Entries with a null key or value are left out, and keys are written as
				// String.valueOf of the key object.
				if (me.getValue() != null && me.getKey() != null) {
					logln("Key: " + me.getKey());
					object.key(String.valueOf(me.getKey()));
					marshalPOJO(object, me.getValue());
				}
			}
			logln("END OBJECT");
			object.endObject();
		} else if (o instanceof Iterator) {
			logln("ARRAY");
			JSONWriter array = writer.array();
			for (Iterator i = (Iterator)o; i.hasNext(); ) {
				marshalPOJO(array, i.next());
			}
			logln("END ARRAY");
			array.endArray();
		} else if (o instanceof Iterable) {
			logln("ARRAY");
			JSONWriter array = writer.array();
			for (Object io : (Iterable<?>)o) {
				marshalPOJO(array, io);
			}
			logln("END ARRAY");
			array.endArray();
		} else {
			// Only non-null properties are written, each under its name with the first character
			// lowercased, so a property Name becomes the key name. Classes that PojoClass does not
			// accept cause a JSONException.
			PojoClass pc = new PojoClass(o.getClass());
			if (pc.isValid()) {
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
			} else {
				throw new JSONException("Unsupported value type: " + o.getClass());
			}
		}
	}

	public static void unmarshalPOJO(Object o, String jsonAsString) throws IOException {
		unmarshalPOJO(o, new StringReader(jsonAsString));
	}

	/**
	 * The input must be a single JSON object. A JSONException is unwrapped to its IOException or
	 * RuntimeException cause where there is one, any other cause is rethrown unchecked, and
	 * without a cause the JSONException itself is.
	 */
	public static void unmarshalPOJO(Object o, Reader reader) throws IOException {
		try {
			unmarshalPOJO(o, new JSONObject(new JSONTokener(reader)));
		} catch (JSONException j) {
			if (j.getCause() instanceof IOException) {
				throw (IOException)j.getCause();
			}
			if (j.getCause() instanceof RuntimeException) {
				throw (RuntimeException)j.getCause();
			}
			if (j.getCause() != null) {
				throw ExceptionUtil.toUnchecked(j.getCause());
			}
			throw ExceptionUtil.toUnchecked(j);
		}
	}

	@Nonnull
	public static List unmarshalJSONArray(JSONArray jsonArray) throws IOException, JSONException {
		int len = jsonArray.length();
		if (len <= 0) {
			return CollectionUtil.emptyList();
		}
		List result = new ArrayList(len);
		for (int ia = 0; ia < len; ia++) {
			Object oa = jsonArray.opt(ia);
			if (oa instanceof JSONArray) {
				oa = unmarshalJSONArray((JSONArray)oa);
			} else if (oa instanceof JSONObject) {
				JSONContainer p = JSONContainer.createObject();
				unmarshalPOJO(p, (JSONObject)oa);
				oa = p;
			}
			result.add(oa);
		}
		return result;
	}

	@RestrictedTo("ch.abacus.server.ws.types.WSUtil")
	public static void unmarshalPOJO(Object o, JSONObject jsonObject) throws IOException, JSONException {
		if (o.getClass().isArray()) {
			throw new UnsupportedOperationException();
		} else if (o instanceof JSONContainer) {
			for (int i = 0; i < jsonObject.length(); i++) {
				final String key = jsonObject.names().getString(i);
				final Object jo = jsonObject.opt(key);
				if (jo != null) {
					if (jo instanceof JSONArray) {
						// The List is then stored through set, whose Iterable rule turns it into
						// an array node.
						List result = unmarshalJSONArray((JSONArray)jo);
						if (result != null) {
							((JSONContainer)o).set(key, result);
						}
					} else if (jo instanceof JSONObject) {
						JSONContainer p = JSONContainer.createObject();
						unmarshalPOJO(p, (JSONObject)jo);
						((JSONContainer)o).set(key, p);
					} else {
						((JSONContainer)o).set(key, jo);
					}
				}
			}
		} else if (o instanceof Map) {
			// Same mapping as for containers, but the List, the JSONContainer or the scalar is put
			// into the Map unconverted.
			for (int i = 0; i < jsonObject.length(); i++) {
				final String key = jsonObject.names().getString(i);
				final Object jo = jsonObject.opt(key);
				if (jo != null) {
					if (jo instanceof JSONArray) {
						List result = unmarshalJSONArray((JSONArray)jo);
						if (result != null) {
							((Map)o).put(key, result);
						}
					} else if (jo instanceof JSONObject) {
						JSONContainer p = JSONContainer.createObject();
						unmarshalPOJO(p, (JSONObject)jo);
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
			// simple pojo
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
						// A nested object fills the property's current value in place; if there is
						// none, one is made with newInstance and set before recursing, and when
						// newInstance yields null the nested object is ignored.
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
							List l = unmarshalJSONArray((JSONArray)po);
							if (l != null) {
								Class c = f.getSetterType();
								// Arrays are applied only when the setter takes a Java array,
								// copied element by element with Array.set, which throws if an
								// element does not fit the component type; other setter types
								// leave the property unchanged.
								if (c.isArray()) {
									Object array = Array.newInstance(c.getComponentType(), l.size());
									for (int i = 0; i < l.size(); i++) {
										Array.set(array, i, l.get(i));
									}
									f.setValue(o, array);
								}
							}
						} else if (po instanceof Number) {
							// Numbers and booleans reach the setter exactly as org.json parsed
							// them, so the setter's parameter type must accept that boxed type.
							f.setValue(o, po);
						} else if (po instanceof Boolean) {
							f.setValue(o, po);
						} else if (po instanceof String) {
							// A String is first set directly if the setter accepts it. If an
							// adapter is also registered for the setter's parameter type, the
							// adapter's result is set afterwards, so when both apply the adapter's
							// value is what remains.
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
									f.setValue(o, xa.unmarshal((String)po));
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
	 * Tries to get the value as specific type of Class cls.
	 * @param value Object to get the value from
	 * @param cls Class of target object
	 * @param <T> Type of target object
	 * @return the object, cast to cls
	 */
	public static <T> T getAs(@Nullable Object value, @Nonnull Class<T> cls) {
		if (value == null) {
			return null;
		}
		// A value that already has the wanted type is returned unchanged, without conversion.
		if (cls.isAssignableFrom(value.getClass())) {
			return (T)value;
		}
		if (value instanceof String) {
			return (T)Registration.fromString((String)value, cls);
		}
		// This branch matches targets that are supertypes of String, such as CharSequence; any
		// other non-String value goes through its toString text, so getAs(5L, Integer.class)
		// parses "5" with Registration.fromString.
		if (cls.isAssignableFrom(String.class)) {
			return (T)value.toString();
		}
		return (T)Registration.fromString(value.toString(), cls);
	}
}
