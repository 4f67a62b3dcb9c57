/*
 * Builds an in-memory JSON tree in which each node is an object (string-keyed map), an array
 * (list), or a single leaf value. set and add recursively turn Java arrays, Iterables and Maps
 * into nested containers. toString serializes the tree to JSON text. equals compares trees
 * structurally and can match a String leaf against a typed leaf by unmarshalling the string with
 * the XmlAdapter registered for the other value's class.
 */
package ch.abacus.json;

import ch.abacus.java.CollectionUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.xml.bind.Registration;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.json.JSONObject;

@RestrictedTo({"ch.abacus.server.ws.types.WSUtil", "ch.abacus.json.JSONUtil"})
public final class JSONContainer {
	// The creation path sets exactly one of these three: createObject sets mObject, createArray
	// sets mArray, and the value constructor sets mValue.
	private HashMap<String, JSONContainer> mObject;
	private List<JSONContainer> mArray;
	private final Object mValue;

	// Rejects a container as a leaf value so that nesting always goes through mObject or mArray.
	private JSONContainer(Object value) {
		if (value instanceof JSONContainer) {
			throw new IllegalArgumentException();
		}
		mValue = value;
	}
	
	private JSONContainer() {
		mValue = null;
	}
	
	private void initObject() {
		mObject = new HashMap<String, JSONContainer>();
	}
	
	private void initArray() {
		mArray = new ArrayList<JSONContainer>();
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
	
	// Throws for object and array nodes, since only leaves carry a value.
	@Nonnull
	public Object get() {
		if (mValue != null) {
			return mValue;
		}
		throw new IllegalStateException("not a value");
	}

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

	// The result is the map lookup, which gives null for an unknown key.
	@Nonnull
	public JSONContainer get(@Nonnull String key) {
		if (mObject == null) {
			throw new IllegalStateException("not an object");
		}
		return mObject.get(key);
	}
	
	public boolean containsKey(String key) {
		if ((key == null) || (mObject == null)) {
			return false;
		}
		return mObject.containsKey(key);
	}
	
	// Key order follows HashMap iteration order. Non-object nodes yield an empty iterable.
	public Iterable<String> names() {
		return mObject != null ? Collections.unmodifiableSet(mObject.keySet()) : CollectionUtil.<String>emptyIterable();
	}

	// Returns 0 for objects and values, not only for empty arrays.
	public int length() {
		return mArray != null ? mArray.size() : 0;
	}
	
	public JSONContainer set(@Nonnull String key, @Nonnull JSONContainer container) {
		if (mObject == null) {
			throw new IllegalArgumentException("not an object");
		}
		mObject.put(key, container);
		return this;
	}
	
	// Converts the value before storing it. For example, set("k", new int[]{1, 2}) stores an array
	// container holding two leaf containers, 1 and 2. Nested arrays, Iterables and Maps convert
	// recursively through add and set.
	public JSONContainer set(@Nonnull String key, @Nonnull Object value) {
		if (mObject == null) {
			throw new IllegalArgumentException("not an object");
		}
		if (value instanceof JSONContainer) {
			set(key, (JSONContainer)value);
		} else {
            if (value.getClass().isArray()) {  
            	JSONContainer array = createArray();
                int len = Array.getLength(value);  
                for (int i = 0; i < len; i++) {  
                	array.add(Array.get(value, i));
                }
                set(key, array);
        	} else if (value instanceof Iterable) {
        		JSONContainer array = createArray();
            	for (Object o : ((Iterable<?>)value)) {
            		array.add(o);
            	}
            	set(key, array);
        	} else if (value instanceof Map) {
        		JSONContainer object = createObject();
        		for (Map.Entry<?, ?> me : ((Map<?, ?>)value).entrySet()) {
        			// Map entries with a null key or value are dropped, since add and set call
        			// getClass on the value.
        			if (me.getValue() == null) {
        				continue;
        			}
        			if (me.getKey() == null) {
        				continue;
        			}
        			object.set(String.valueOf(me.getKey()), me.getValue());
        		}
        		set(key, object);
        	} else {
    			// Any other value, such as String or Integer, becomes a leaf container.
    			mObject.put(key, new JSONContainer(value));
        	}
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
	
	// Applies the same conversion rules as set(String, Object), but appends to the array.
	public JSONContainer add(@Nonnull Object value) {
		if (mArray == null) {
			throw new IllegalArgumentException("not an array");
		}
		if (value instanceof JSONContainer) {
			add((JSONContainer)value);
		} else {
	        if (value.getClass().isArray()) {  
	    		JSONContainer array = createArray();
	            int len = Array.getLength(value);  
	            for (int i = 0; i < len; i++) {  
	            	array.add(Array.get(value, i));
	            }
	            add(array);
	    	} else if (value instanceof Iterable) {
	    		JSONContainer array = createArray();
	        	for (Object o : ((Iterable<?>)value)) {
	        		array.add(o);
	        	}
	        	add(array);
	    	} else if (value instanceof Map) {
	    		JSONContainer object = createObject();
	    		for (Map.Entry<?, ?> me : ((Map<?, ?>)value).entrySet()) {
	    			if (me.getValue() == null) {
	    				continue;
	    			}
	    			if (me.getKey() == null) {
	    				continue;
	    			}
	    			object.set(String.valueOf(me.getKey()), me.getValue());
	    		}
	    		add(object);
	    	} else {
				mArray.add(new JSONContainer(value));
	    	}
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
		if (isValue()) {
			// Only Integer, Boolean and Long are written bare. Every other value, Double included,
			// is written as its String.valueOf between quotes, with quotes and control characters
			// escaped.
			if ((mValue instanceof Integer) || (mValue instanceof Boolean) || (mValue instanceof Long)) {
				return String.valueOf(mValue);
			} 
			return JSONObject.quote(String.valueOf(mValue));
		}
		// A comma is added before every member except the first, detected by the builder still
		// ending with the opening brace.
		if (isObject()) {
			StringBuilder sb = new StringBuilder();
			sb.append('{');
			for (String name : names()) {
				if (! StringUtil.endsWith(sb, '{')) {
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
				if (! StringUtil.endsWith(sb, '[')) {
					sb.append(',');
				}
				sb.append(get(i).toString());
			}
			sb.append(']');
			return sb.toString();
		}
		// Reached only by a node with no object, array or value.
		return "EMPTY";
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		JSONContainer that = (JSONContainer) o;

		if (mObject != null ? !mObject.equals(that.mObject) : that.mObject != null) {
			return false;
		}
		if (mArray != null ? !mArray.equals(that.mArray) : that.mArray != null) {
			return false;
		}
		// A leaf holding a String can equal a leaf of another type. The string is unmarshalled
		// with the adapter registered for the other class, so "5" can equal the Integer 5 if that
		// adapter parses it. Any exception makes the values unequal.
		if (mValue != null && that.mValue != null) {
			if(mValue.getClass() != that.mValue.getClass()) {
				if(mValue instanceof String) {
					XmlAdapter xa = Registration.getXmlAdapter(that.mValue.getClass());
					try {
						Object unmarshal = xa.unmarshal((String) mValue);
						return that.mValue.equals(unmarshal);
					} catch (Exception e) {	//any exception -> values not equal
						return false;
					}
				}
				if(that.mValue instanceof String) {
					XmlAdapter xa = Registration.getXmlAdapter(mValue.getClass());
					try {
						Object unmarshal = xa.unmarshal((String) that.mValue);
						return mValue.equals(unmarshal);
					} catch (Exception e) { //any exception -> values not equal
						return false;
					}
				}
			}
			return mValue.equals(that.mValue);
		} else if (mValue != null || that.mValue != null) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Combines the three fields with the usual 31 multiplier. Leaves of different classes that
		// equals treats as equal can hash differently.
		int result = mObject != null ? mObject.hashCode() : 0;
		result = 31 * result + (mArray != null ? mArray.hashCode() : 0);
		result = 31 * result + (mValue != null ? mValue.hashCode() : 0);
		return result;
	}
}
