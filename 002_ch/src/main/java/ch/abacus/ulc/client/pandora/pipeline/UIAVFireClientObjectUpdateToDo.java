/*
 * Collects queued property changes for one object, together with the repository it was created
 * with. Each change is kept as a property id in one list and its value in a second list at the
 * same index.
 */
package ch.abacus.ulc.client.pandora.pipeline;

import ch.abacus.ulc.client.pandora.comm.UIAClientMiscDataRepository;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;

import java.util.ArrayList;

public class UIAVFireClientObjectUpdateToDo {
	
	UIAFireObject theObject;
	ArrayList <Integer>properties;
	ArrayList <Object>values;
	UIAClientMiscDataRepository repository;
	
	public UIAVFireClientObjectUpdateToDo(UIAFireObject theObject, UIAClientMiscDataRepository repository) {
		properties=new ArrayList<Integer>();
		values=new ArrayList<Object>();
		this.theObject=theObject;
		this.repository=repository;
	}
	
	public UIAClientMiscDataRepository getRepository() {
		return repository;
	}
	
	/**
	 * Both lists grow together, so index i of getProperties pairs with index i of getValues. A
	 * repeated property id is appended again rather than replacing the earlier value.
	 */
	public void addProperty(int prop,Object value) {
		properties.add(prop);
		values.add(value);
	}
	
	public UIAFireObject getObject() {
		return theObject;
	}
	
	public ArrayList<Integer> getProperties() {
		return properties;
	}
	
	public ArrayList<Object> getValues() {
		return values;
	}
}
