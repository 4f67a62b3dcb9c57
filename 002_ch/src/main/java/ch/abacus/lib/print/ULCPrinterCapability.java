/*
 * Holds one printer option: a technical name, a display label, a control type such as "checkbox"
 * or "radiobutton", a map from option value to its label, and the selected value. ULCPrinter
 * builds these from its print service, and serialize and deserialize move them as JSON objects
 * whose "properties" member holds the value map.
 */
package ch.abacus.lib.print;

import ch.abacus.java.ExceptionUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ULCPrinterCapability
    extends ULCSerializable<ULCPrinterCapability> {
  private String name;
  private String displayName;
  private String selected;
  private HashMap<String, String> values = new HashMap();
  private String type;

  public ULCPrinterCapability(String name, String displayName, String type, HashMap<String, String> values,
      String selected) {
    this.name = name;
    this.displayName = displayName;
    this.type = type;
    // Stores the given map itself, so later changes to that map show up here.
    this.values = values;
    this.selected = selected;
  }

  public ULCPrinterCapability() {
  }

  public ULCPrinterCapability(ULCPrinterCapability other) {
    // Copies the value map so that editing either object's map does not affect the other; the
    // strings are shared.
    this(other.name, other.displayName, other.type, new HashMap<String, String>(other.values), other.selected);
  }

  public boolean isSame(ULCPrinterCapability other) {
    // Field by field, treating two nulls as equal; values are compared as maps by their entries.
    boolean ok = isSameObject(this.name, other.name);
    ok &= isSameObject(this.displayName, other.displayName);
    ok &= isSameObject(this.selected, other.selected);
    ok &= isSameObject(this.values, other.values);
    ok &= isSameObject(this.type, other.type);
    return ok;
  }

  /**
   * Methode deserialize.
   * 
   * @param serializedForm
   * @return ULCPrinterCapability
   */
  @Override
  public ULCPrinterCapability deserialize(String serializedForm) {
    try {
      // Fills this object and returns it; a missing "properties" member yields an empty object, so
      // no values are added.
      JSONObject ob = new JSONObject(serializedForm);
      this.name = safeString(ob, "name", null);
      this.type = safeString(ob, "type", null);
      // Accepts "displayName" and also the lowercase "displayname" that serialize writes, the
      // first taking precedence.
      this.displayName = safeString(ob, "displayName", safeString(ob, "displayname", null));
      this.selected = safeString(ob, "selected", null);
      JSONObject properties = safeObject(ob, "properties");
      Iterator<String> i = properties.keys();
      while (i.hasNext()) {
        String key = i.next();
        String value = properties.getString(key);
        // Entries are merged into the current map rather than replacing it.
        values.put(key, value);
      }
    }
    catch (JSONException e) {
      Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE, "Could not deserialize ULCPrinterCapability '" + serializedForm + "'", e);
      throw ExceptionUtil.toUnchecked(e);
    }
    return this;
  }

  /**
   * Methode serialize.
   * 
   * @return String
   */
  @Override
  public String serialize() {
    JSONObject ob = new JSONObject();
    try {
      ob.put("name", name);
      // Written under the lowercase key, which deserialize reads as its fallback.
      ob.put("displayname", displayName);
      ob.put("selected", selected);
      ob.put("type", type);
      JSONObject cp = new JSONObject();
      Iterator<Map.Entry<String, String>> i = values.entrySet().iterator();
      while (i.hasNext()) {
        Map.Entry<String, String> entry = i.next();
        cp.put(entry.getKey(), entry.getValue());
      }
      ob.put("properties", cp);
    }
    catch (JSONException e) {
      Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE, "Could not serialize ULCPrinterCapability", e);
      throw ExceptionUtil.toUnchecked(e);
    }
    return ob.toString();
  }

  /**
   * Returns the selected.
   */
  public String getSelected() {
    return selected;
  }

  /**
   * Returns the name.
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the display name. If <code>displayName</code> is null it
   * returns the technical name.
   */
  public String getDisplayName() {
    return displayName == null ? name : displayName;
  }

  /**
   * Returns the values.
   */
  public HashMap<String, String> getValues() {
    return values;
  }

  /**
   * Sets the name.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Returns the type.
   */
  public String getType() {
    return type;
  }

  /**
   * Sets the type.
   */
  public void setType(String type) {
    this.type = type;
  }

  /**
   * Sets the displayName.
   */
  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  /**
   * Sets the selected.
   */
  public void setSelected(String selected) {
    this.selected = selected;
  }

  /**
   * Sets the values.
   */
  public void setValues(HashMap<String, String> values) {
    // Stores the given map itself, so later changes to that map show up here.
    this.values = values;
  }

}
