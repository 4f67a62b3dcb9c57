/*
 * Pairs a key with either a JSON array or a string, and getValue returns whichever one is set.
 */
package ch.abacus.ulc.shared.pandora.misc;

import org.json.JSONArray;

public class FireWebDictionaryEntry{
	private String key;
	private JSONArray data = null;
	private String value = null;
	
	public FireWebDictionaryEntry(String key, JSONArray resultContent){
		this.key = key;
		data = resultContent;
	}
	
	public FireWebDictionaryEntry(String key, String value){
		this.key = key;
		this.value = value;
	}
	
	public Object getValue(){
		if ((data != null) && value == null){
			return data;
		}
		if ((value != null) && (data == null)){
			return value;
		}
		// If both were set, the string takes precedence over the array.
		if ((value != null) && (data != null)){
			return value;
		}
		// Reached when neither is set, for example when a constructor is given null content.
		return null;
	}

	public String getKey() {
		return key;
	}

}
