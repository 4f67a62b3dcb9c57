package ch.abacus.lib.phoenix.util.font;

import ch.abacus.java.StringUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Holds properties written as "name:value;name;..." in a map. A bare name is stored as the string
 * "true", so "a:1; b" gives a="1" and b="true".
 */
public class PropertyParser {

	protected Map<String,Object> contents;
	protected String unparsed;
	protected boolean modified;
	
	protected PropertyParser(){
		contents = new HashMap<String, Object>();
	}
	
	protected PropertyParser(Map<String, Object> _contents, String _unparsed, boolean _modified){
		contents = _contents;
		unparsed = _unparsed;
		modified = _modified;
	}

	/**
	 * A null text is treated as "". Parsing any non-empty chunk sets modified, so getStringContent
	 * then rebuilds the text from the map instead of returning it verbatim.
	 */
	public PropertyParser(String unparsed){
		this.contents = new HashMap<String, Object>();
		this.unparsed = unparsed == null ? "" : unparsed;
		parse(this.unparsed);
	}
	
	public void clear(){
		contents.clear();
		unparsed = "";
	}

    /**
     * Returns the live map. Changes made through it do not set modified, so getStringContent may
     * keep returning the original text.
     */
    public Map<String,Object> map() {
        return contents;
    }

    /**
     * A null argument returns this same instance. Otherwise the result holds a copy of this map
     * with the other parser's entries added over it, and is marked modified, so its string
     * content is rebuilt from that copy.
     */
    public PropertyParser merge(PropertyParser other) {
    	if (other == null) return this;
    	Map<String,Object> merged = new HashMap<String,Object>(contents);
    	merged.putAll(other.contents);
    	return new PropertyParser(merged, other.getReparsed(), true);
    }

    public String getUnparsed() {
        return unparsed;
    }

    private void addChunk(String chunk){
		String[] parts = chunk.split(":", 2);
		if (parts.length > 1) contents.put(parts[0].trim(), parts[1].trim());
		else contents.put(parts[0].trim(), "true");
		modified = true;
	}
	
	/**
	 * Order follows the HashMap and is unspecified.
	 */
	public String[] keys(){
		 return contents.keySet().toArray(new String[] {});
	}
    /**
     * Add string
     *
     * @param name  String
     * @param value String
     */
    public void add(String name, String value) {
        contents.put(name, value);
        modified = true;
    }

    /**
     * Add integer
     *
     * @param name  String
     * @param value int
     */
    public void add(String name, int value) {
        contents.put(name, Integer.valueOf(value));
        modified = true;
    }

    /**
     * Add boolean
     *
     * @param name  String
     * @param value boolean
     */
    public void add(String name, boolean value) {
        contents.put(name, Boolean.valueOf(value));
        modified = true;
    }

    /**
     * Add double
     *
     * @param name  String
     * @param value double
     */
    public void add(String name, double value) {
        contents.put(name, Double.valueOf(value));
        modified = true;
    }

    /**
     * Returns string content.
     *
     * @return string
     */
    public String getStringContent() {
        // Text is returned unchanged only while nothing was parsed, added or removed. After that
        // it is rebuilt from the map.
        if (modified) {
            return getReparsed();
        }
        return getUnparsed();
    }

    /**
     * Returns reparsed string content.
     *
     * @return string
     */
    public String getReparsed() {
        // Entry order follows the HashMap. Boolean values and the string "true" are written as a
        // bare name. Null values become "", and entries with an empty name are dropped. For
        // example, Integer 5 under "n" gives "n:5;".
        StringBuffer sb = new StringBuffer();
        Map.Entry<String, Object> entry;
        PropertyParserPair p;
        String value;

        for (Map.Entry<String, Object> iter : contents.entrySet()) {
            entry = iter;
            value = entry.getValue() == null ? "" : entry.getValue().toString();
            p = new PropertyParserPair(entry.getKey(), value);
            if ((p.getName() != null) && (p.getName().length() > 0)) {
                if ((entry.getValue() instanceof Boolean) || "true".equals(entry.getValue())) sb.append(p.getName()).append(';');
                else sb.append(p.getName()).append(':').append(p.getValue()).append(';');
            }
        }
        return sb.toString();
    }

    /**
     * Returns reparsed and sorted string content.
     *
     * @return string
     */
    public String getReparsedSorted() {
        // Same output rules as getReparsed, but ordered by name, so {b:"2", a:"true"} gives
        // "a;b:2;".
        StringBuffer sb = new StringBuffer();
        Map.Entry<String, Object> entry;
        PropertyParserPair p;
        List<PropertyParserPair>list = new ArrayList<PropertyParserPair>();
        String value;

        for (Map.Entry<String, Object> ients : contents.entrySet()) {
            entry = ients;
            value = entry.getValue() == null ? "" : entry.getValue().toString();
            p = new PropertyParserPair(entry.getKey(), value, (entry.getValue() instanceof Boolean));
            list.add(p);
        }

        Collections.sort(list, new Comparator<PropertyParserPair>() {
            @Override
			public int compare(PropertyParserPair o1, PropertyParserPair o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });

        for (PropertyParserPair element : list) {
            p = element;
            if ((p.getName() != null) && (p.getName().length() > 0)) {
                if ((p.isBoolean()) || "true".equals(p.getValue())) sb.append(p.getName()).append(';');
                else sb.append(p.getName()).append(':').append(p.getValue()).append(';');
            }
        }
        return sb.toString();
    }

    /**
     * Returns size.
     *
     * @return integer
     */
    public int size() {
        return contents.size();
    }

    /**
     * The stored value must be a String. Values stored through add(int), add(boolean) or
     * add(double) fail the cast.
     */
    public Color asColor(String flag){
    	String o = (String)get(flag);
        if (o == null) return null;
        return toColor(o, null);
    }

    public Color asColor(String flag, Color defaultValue){
    	String o = (String)get(flag);
        if (o == null) return defaultValue;
        return toColor(o, defaultValue);
	}

	/**
	 * Null, empty or unparsable text returns defaultValue. A leading "#" is replaced by "0x", so
	 * "#FF0000" is decoded as 0xFF0000.
	 */
	public static Color toColor(String description, Color defaultValue) {
		if (description != null){
			if (description.isEmpty()) {
	            return defaultValue;
	        }
			if (description.startsWith("#")){
				try{
					return Color.decode("0x"+description.substring(1));
				} catch(NumberFormatException nfe){
					return defaultValue;
				}
			}
			try{
				return Color.decode(description);
			} catch(NumberFormatException nfe){
				return defaultValue;
			}
		} 
		return defaultValue;
	}

    /**
     * The value is split at the first colon only, so "t:12:30" gives t="12:30". Keys are compared
     * before trimming, so " U" gets the ordinary trimmed handling.
     */
    private void addChunkButAllowForSomeSymbolsWithSpaces(String chunk){
		String[] parts = chunk.split(":", 2);
		if (parts.length > 1) {
			/** keep the U value untrimmed **/
			if ("U".equals(parts[0])) contents.put(parts[0].trim(), parts[1]);
			/** C and E: a blank-only value is kept as a single space, otherwise trimmed **/
			else if ("C".equals(parts[0]) || "E".equals(parts[0])) {
				// Keeps a value like "C:   " as a single space instead of trimming it to "".
				if (parts[1].length() > 0 && parts[1].trim().length() == 0) parts[1] = " ";
				else parts[1] = parts[1].trim();
				contents.put(parts[0].trim(), parts[1]);
			} 
			/** common everyday property **/
			else contents.put(parts[0].trim(), parts[1].trim());
		}
		else contents.put(parts[0].trim(), "true");
		modified = true;
	}
	
	/**
	 * Values cannot contain ';'. Empty tokens from ";;" are skipped. Existing entries are kept,
	 * and a later duplicate key overwrites an earlier one, so "a:1;a:2" gives a="2".
	 */
	public void parse(String unparsed){
		if (unparsed.isEmpty()) return;
		String[] tokens = unparsed.split(";");
		for (String token : tokens)
			if (!token.isEmpty()) addChunkButAllowForSomeSymbolsWithSpaces(token);
	}


    /**
     * Return object specified by name
     *
     * @param flag String
     * @return Object O
     */
    @Nullable public Object get(String flag){
    	return contents.get(flag);
    }

    public Object get(String flag, Object defaultValue) {
        Object o = get(flag);
        if (o == null) return defaultValue;
        return o;
    }

    public boolean has(String flag){
        return contents.containsKey(flag);
    }

    /**
     * Return boolean by name
     *
     * @param flag String
     * @return boolean
     */
    public boolean asBool(String flag){
    	// String values are true only for "true", ignoring case. A missing key gives false. Stored
    	// values of any type other than String or Boolean fail the cast.
    	Object value = get(flag);
    	if (value instanceof String)
    		value = Boolean.valueOf((String)value);
        return value == null ? false : (Boolean)value;
    }

    public boolean asBool(String flag, boolean defaultValue) {
        Object o = get(flag);
        if (o != null) {
            try {
                // parseBoolean never throws. Any present value other than "true", ignoring case,
                // yields false, not defaultValue.
                return Boolean.parseBoolean(o.toString());
            } catch (Exception ignored) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Return integer by name
     *
     * @param flag String
     * @return int
     */
    public int asInt(String flag){
    	// Works only for values stored through add(int). Parsed values are Strings and fail the
    	// cast, and a missing key throws NullPointerException.
    	return ((Integer)get(flag)).intValue();
    }

    /**
     * Return integer by name
     *
     * @param flag         String
     * @param defaultValue int
     * @return int
     */
    public int asInt(String flag, int defaultValue) {
        Object o = get(flag);
        if (o != null) {
            // Going through toString accepts both parsed strings and stored Integer values.
            return StringUtil.parseInt(o.toString(), defaultValue);
        }
        return defaultValue;
    }

    /**
     * Return double by name
     *
     * @param flag String
     * @return double
     */
    public double asDouble(String flag){
    	// Works only for values stored through add(double). Parsed Strings fail the cast, and a
    	// missing key throws NullPointerException.
    	return ((Double)get(flag)).doubleValue();
    }

    /**
     * Return double by name
     *
     * @param flag         String
     * @param defaultValue double
     * @return double
     */
    public double asDouble(String flag, double defaultValue) {
        Object o = get(flag);
        if (o != null) {
            try {
                // "2.5" gives 2.5. Malformed text gives defaultValue.
                return Double.parseDouble(o.toString());
            } catch (Exception ignored) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Return string by name
     *
     * @param flag String
     * @return string or null
     */
    @Nullable public String asString(String flag){
    	// Non-String values, for example those from add(int), fail the cast.
    	return (String)get(flag);
    }

    /**
     * Return string by name
     *
     * @param flag         String
     * @param defaultValue String
     * @return string, otherwise default value
     */
	@Nonnull public String asString(String flag, String defaultValue){
         Object o = get(flag);
         if (o != null) {
   		 	try{
            // A non-String value throws ClassCastException here, which is caught and turned into
            // defaultValue.
            String result = (String)get(flag);
             return result == null?defaultValue:result;
   		 	} catch (Exception ignored) {
         		return defaultValue;
         	}
         }
         return defaultValue;
	}

    /**
     * Remove an entry based on the key
     *
     * @param key String
     */
    public void remove(String key) {
        contents.remove(key);
        // Marks the parser modified even when the key was absent.
        modified = true;
    }

}
