package ch.abacus.lib.print;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON Serialization base class for DTO objects.
 *
 * @param <T> the deserialized type
 */
public abstract class ULCSerializable<T> {

  /**
   * Methode serialize.
   * @return String
   */
  abstract public String serialize();

  /**
   * Methode deserialize.
   * @param serializedForm
   * @return T
   */
  abstract public T deserialize(String serializedForm);

  /**
   * Methode safeBoolean.
   * @param object
   * @param key
   * @param defaultValue
   * @return boolean
   * @throws JSONException
   */
  protected boolean safeBoolean(JSONObject object, String key, boolean defaultValue)
      throws JSONException {
    // A missing key yields the default, while a present key of the wrong type still throws
    // JSONException.
    return object.has(key) ? object.getBoolean(key) : defaultValue;
  }

  /**
   * Methode safeDouble.
   * @param object
   * @param key
   * @param defaultValue
   * @return double
   * @throws JSONException
   */
  protected double safeDouble(JSONObject object, String key, double defaultValue)
      throws JSONException {
    return object.has(key) ? object.getDouble(key) : defaultValue;
  }

  /**
   * Methode safeString.
   * @param object
   * @param key
   * @param defaultValue
   * @return String
   * @throws JSONException
   */
  protected String safeString(JSONObject object, String key, String defaultValue)
      throws JSONException {
    return object.has(key) ? object.getString(key) : defaultValue;
  }

  /**
   * Methode safeInt.
   * @param object
   * @param key
   * @param defaultValue
   * @return int
   * @throws JSONException
   */
  protected int safeInt(JSONObject object, String key, int defaultValue)
      throws JSONException {
    return object.has(key) ? object.getInt(key) : defaultValue;
  }

  /**
   * Methode safeArray.
   * @param object
   * @param key
   * @return JSONArray
   * @throws JSONException
   */
  protected JSONArray safeArray(JSONObject object, String key)
      throws JSONException {
    // A missing key gives a new empty array, so callers can iterate without a null check.
    return object.has(key) ? object.getJSONArray(key) : new JSONArray();
  }

  /**
   * Methode safeObject.
   * @param object
   * @param key
   * @return JSONObject
   * @throws JSONException
   */
  protected JSONObject safeObject(JSONObject object, String key)
      throws JSONException {
    // A missing key gives a new empty object, so callers can iterate its keys without a null
    // check.
    return object.has(key) ? object.getJSONObject(key) : new JSONObject();
  }

  /**
   * Methode safeBoolean.
   * @param object
   * @param index
   * @param defaultValue
   * @return boolean
   * @throws JSONException
   */
  protected boolean safeBoolean(JSONArray object, int index, boolean defaultValue)
      throws JSONException {
    // Only indexes at or beyond the length get the default. A negative index goes to getBoolean
    // and throws.
    return index < object.length() ? object.getBoolean(index) : defaultValue;
  }

  /**
   * Methode safeDouble.
   * @param object
   * @param index
   * @param defaultValue
   * @return double
   * @throws JSONException
   */
  protected double safeDouble(JSONArray object, int index, double defaultValue)
      throws JSONException {
    return index < object.length() ? object.getDouble(index) : defaultValue;
  }

  /**
   * Methode safeString.
   * @param object
   * @param index
   * @param defaultValue
   * @return String
   * @throws JSONException
   */
  protected String safeString(JSONArray object, int index, String defaultValue)
      throws JSONException {
    if (index < object.length()) {
      // A null result also maps to defaultValue, not just an index out of range.
      String result = object.getString(index);
      return (result == null) ? defaultValue : result;
    }
    else {
      return defaultValue;
    }
  }

  /**
   * Methode safeInt.
   * @param object
   * @param index
   * @param defaultValue
   * @return int
   * @throws JSONException
   */
  protected int safeInt(JSONArray object, int index, int defaultValue)
      throws JSONException {
    return index < object.length() ? object.getInt(index) : defaultValue;
  }

  /**
   * Methode safeArray.
   * @param object
   * @param index
   * @return JSONArray
   * @throws JSONException
   */
  protected JSONArray safeArray(JSONArray object, int index)
      throws JSONException {
    if (index < object.length()) {
      JSONArray result = object.getJSONArray(index);
      // A null entry is replaced by a new empty array.
      return (result == null) ? new JSONArray() : result;
    }
    else {
      return new JSONArray();
    }
  }

  /**
   * Methode safeObject.
   * @param object
   * @param index
   * @return JSONObject
   * @throws JSONException
   */
  protected JSONObject safeObject(JSONArray object, int index)
      throws JSONException {
    if (index < object.length()) {
      JSONObject result = object.getJSONObject(index);
      // A null entry is replaced by a new empty object.
      return (result == null) ? new JSONObject() : result;
    }
    else {
      return new JSONObject();
    }
  }

  protected boolean isSameObject(Object o1, Object o2) {
    // Two nulls count as equal, and one null against a non-null is not equal.
    return (o1 == null && o2 == null) || (o1 != null && o2 != null && o1.equals(o2));
  }

}
