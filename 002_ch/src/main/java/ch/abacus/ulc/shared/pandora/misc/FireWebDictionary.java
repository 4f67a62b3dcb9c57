/*
 * Gathers named JSON arrays as dictionary entries in the order they are added, and answers keyword
 * lookups from the keyword constant's own name.
 */
package ch.abacus.ulc.shared.pandora.misc;

import java.util.ArrayList;

import org.json.JSONArray;

public class FireWebDictionary {
	/**
	 * A name added twice is kept as two separate entries.
	 */
	ArrayList<FireWebDictionaryEntry> dictionaryEntries = new ArrayList<FireWebDictionaryEntry>();
	
	public void addEntry(String name, JSONArray content){
		FireWebDictionaryEntry entry = new FireWebDictionaryEntry(name, content);     
		dictionaryEntries.add(entry);
	}
	
	public String getFireKeyword(FireKeywords keyword){
		// the keyword is known, so no translation is needed
		return keyword.name();
	}
	
	public void initialize(){
	}

}
