/*
 * A mutable JSON tree in which each node is an object (string keys to child nodes), an array
 * (ordered child nodes) or a leaf holding one non-null Java value. Nodes start from createObject
 * or createArray, and set and add grow them; plain Java values passed in are wrapped as leaves or
 * converted into nested nodes. toString renders the tree as JSON text. equals compares trees
 * structurally and can match a String leaf against a typed leaf through a registered XmlAdapter.
 */
package ch.abacus.json;

import ch.abacus.java.CollectionUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.xml.bind.Registration;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import org.json.JSONObject;

public final class JSONContainer {
	/**
	 * The node's kind follows from which of these three fields is non-null: createObject sets only
	 * this map, createArray only the list, and the private value constructor only the leaf value.
	 */
	private HashMap<String, JSONContainer> mObject;
	private List<JSONContainer> mArray;
	private final Object mValue;

	/**
	 * Builds a leaf; a container may not be wrapped as a leaf value, so child nodes are linked
	 * only through mObject or mArray.
	 */
	private JSONContainer(Object value) {
		if (value instanceof JSONContainer) {
			throw new IllegalArgumentException();
		}
		mValue = value;
	}

	/**
	 * Starts a node with no kind; initObject or initArray fixes it afterwards, and with neither it
	 * reports false from all three is-checks and prints as EMPTY.
	 */
	private JSONContainer() {
		mValue = null;
	}

	private void initObject() {
		mObject = new HashMap<>();
	}

	private void initArray() {
		mArray = new ArrayList<>();
	}

	public boolean isArray() {
		return mArray != null;
	}

	public boolean isObject() {
		return mObject != null;
	}

	public boolean isValue() {
		return mValue != null;
	}

	@Nonnull
	public Object get() {
		if (mValue != null) {
			return mValue;
		}
		throw new IllegalStateException("not a value");
	}

	/**
	 * Fails with IllegalStateException through get() when this node is not a leaf.
	 */
	@Nonnull
	public Object getString() {
		return String.valueOf(get());
	}

	@Nonnull
	public JSONContainer get(int index) {
		if (mArray == null) {
			throw new IllegalStateException("not an array");
		}
		return mArray.get(index);
	}

	@Nonnull
	public JSONContainer get(@Nonnull String key) {
		if (mObject == null) {
			throw new IllegalStateException("not an object");
		}
		return mObject.get(key);
	}

	/**
	 * Unlike get(String), this answers false instead of throwing when the node is not an object.
	 */
	public boolean containsKey(String key) {
		return key != null && mObject != null && mObject.containsKey(key);
	}

	public Iterable<String> names() {
		// The view is read-only, and its order is HashMap iteration order, not insertion order;
		// toString and the JSON writer emit keys in this order.
		return mObject != null ? Collections.unmodifiableSet(mObject.keySet()) : CollectionUtil.<String>emptyIterable();
	}

	public int length() {
		// Objects, leaves and empty arrays all report 0.
		return mArray != null ? mArray.size() : 0;
	}

	/**
	 * Replaces any child already stored under the same key.
	 */
	public JSONContainer set(@Nonnull String key, @Nonnull JSONContainer container) {
		if (mObject == null) {
			throw new IllegalArgumentException("not an object");
		}
		mObject.put(key, container);
		return this;
	}

	/**
	 * Java arrays and Iterables become array nodes filled element by element through add, Maps
	 * become object nodes keyed by String.valueOf of each key, and anything else becomes a leaf.
	 * For example, set("a", new int[]{1, 2}) stores an array node whose leaves are the boxed
	 * Integers 1 and 2.
	 */
	public JSONContainer set(@Nonnull String key, @Nonnull Object value) {
		if (mObject == null) {
			throw new IllegalArgumentException("not an object");
		}
		if (value instanceof JSONContainer) {
			set(key, (JSONContainer)value);
		} else if (value.getClass().isArray()) {
			JSONContainer array = createArray();
			int len = Array.getLength(value);
			for (int i = 0; i < len; i++) {
				array.add(Array.get(value, i));
			}
			set(key, array);
		} else if (value instanceof Iterable) {
			JSONContainer array = createArray();
			for (Object o : (Iterable<?>)value) {
				array.add(o);
			}
			set(key, array);
		} else if (value instanceof Map) {
			JSONContainer object = createObject();
			for (Map.Entry<?, ?> me : ((Map<?, ?>)value).entrySet()) {
				// Entries whose key or value is null are dropped instead of being stored.
				if (me.getValue() != null && me.getKey() != null) {
					object.set(String.valueOf(me.getKey()), me.getValue());
				}
			}
			set(key, object);
		} else {
			mObject.put(key, new JSONContainer(value));
		}
		return this;
	}

	public JSONContainer add(@Nonnull JSONContainer container) {
		if (mArray == null) {
			throw new IllegalArgumentException("not an array");
		}
		mArray.add(container);
		return this;
	}

	/**
	 * Same conversion rules as set(String, Object), but the result is appended to this array.
	 */
	public JSONContainer add(@Nonnull Object value) {
		if (mArray == null) {
			throw new IllegalArgumentException("not an array");
		}
		if (value instanceof JSONContainer) {
			add((JSONContainer)value);
		} else if (value.getClass().isArray()) {
			JSONContainer array = createArray();
			int len = Array.getLength(value);
			for (int i = 0; i < len; i++) {
				array.add(Array.get(value, i));
			}
			add(array);
		} else if (value instanceof Iterable) {
			JSONContainer array = createArray();
			for (Object o : (Iterable<?>)value) {
				array.add(o);
			}
			add(array);
		} else if (value instanceof Map) {
			JSONContainer object = createObject();
			for (Map.Entry<?, ?> me : ((Map<?, ?>)value).entrySet()) {
				if (me.getValue() != null && me.getKey() != null) {
					object.set(String.valueOf(me.getKey()), me.getValue());
				}
			}
			add(object);
		} else {
			mArray.add(new JSONContainer(value));
		}
		return this;
	}

	public JSONContainer createArray() {
		JSONContainer result = new JSONContainer();
		result.initArray();
		return result;
	}

	public static JSONContainer createObject() {
		JSONContainer result = new JSONContainer();
		result.initObject();
		return result;
	}

	@Override
	public String toString() {
		// Only Integer, Boolean and Long leaves are written bare; every other leaf is quoted, so a
		// Double 1.5 renders as "1.5" with quotes.
		if (isValue()) {
			if (mValue instanceof Integer || mValue instanceof Boolean || mValue instanceof Long) {
				return String.valueOf(mValue);
			}
			return JSONObject.quote(String.valueOf(mValue));
		}
		if (isObject()) {
			StringBuilder sb = new StringBuilder();
			sb.append('{');
			for (String name : names()) {
				// No separator is added while the builder still ends with the opening brace, that
				// is before the first entry.
				if (!StringUtil.endsWith(sb, '{')) {
					sb.append(',');
				}
				sb.append(JSONObject.quote(name)).append(':');
				sb.append(get(name).toString());
			}
			sb.append('}');
			return sb.toString();
		}
		if (isArray()) {
			StringBuilder sb = new StringBuilder();
			sb.append('[');
			for (int i = 0; i < length(); i++) {
				if (!StringUtil.endsWith(sb, '[')) {
					sb.append(',');
				}
				sb.append(get(i).toString());
			}
			sb.append(']');
			return sb.toString();
		}
		return "EMPTY";
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		JSONContainer that = (JSONContainer)o;

		if (mObject != null ? !mObject.equals(that.mObject) : that.mObject != null) {
			return false;
		}
		if (mArray != null ? !mArray.equals(that.mArray) : that.mArray != null) {
			return false;
		}
		// Leaves of different classes can still be equal when one is a String: the String is
		// parsed with the XmlAdapter registered for the other leaf's class. For example, leaf "5"
		// equals leaf Integer 5 if the adapter for Integer turns "5" into 5; a parse failure gives
		// false.
		if (mValue != null && that.mValue != null) {
			if (mValue.getClass() != that.mValue.getClass()) {
				if (mValue instanceof String) {
					XmlAdapter xa = Registration.getXmlAdapter(that.mValue.getClass());
					try {
						return that.mValue.equals(xa.unmarshal((String)mValue));
					} catch (Exception e) {
						return false;
					}
				}
				if (that.mValue instanceof String) {
					XmlAdapter xa = Registration.getXmlAdapter(mValue.getClass());
					try {
						return mValue.equals(xa.unmarshal((String)that.mValue));
					} catch (Exception e) {
						return false;
					}
				}
			}
			return mValue.equals(that.mValue);
		}
		return mValue == null && that.mValue == null;
	}

	@Override
	public int hashCode() {
		// Mixes the three fields with the usual multiplier of 31, each null field counting as 0.
		int result = mObject != null ? mObject.hashCode() : 0;
		result = 31 * result + (mArray != null ? mArray.hashCode() : 0);
		result = 31 * result + (mValue != null ? mValue.hashCode() : 0);
		return result;
	}
}
