/*
 * Holds one pending client-side insertion of an object under a parent. The two-argument
 * constructor leaves the previous and next neighbours null and isInsertion false. The
 * four-argument constructor records both neighbours and sets isInsertion to true.
 */
package ch.abacus.ulc.client.pandora.pipeline;

import ch.abacus.ulc.client.pandora.misc.UIAFireObject;

public class UIAVFireClientInsertObjectEntry {
	UIAFireObject parentObject;
	UIAFireObject objectToInsert;
	UIAFireObject prevObject;
	UIAFireObject nextObject;
	
	boolean bInsertion=false;
	
	public UIAFireObject getParent() {
		return parentObject;
	}

	public UIAVFireClientInsertObjectEntry(UIAFireObject parentObject,UIAFireObject objectToInsert) {
		this.parentObject = parentObject;
		this.objectToInsert = objectToInsert;
		
	}

	/**
	 * Either neighbour may be passed as null; it is stored as given, and only the constructor
	 * choice decides isInsertion.
	 */
	public UIAVFireClientInsertObjectEntry(UIAFireObject parentObject,
			UIAFireObject objectToInsert,UIAFireObject prevObject,UIAFireObject nextObject) {
		this.parentObject = parentObject;
		this.objectToInsert = objectToInsert;
		this.prevObject = prevObject;
		this.nextObject = nextObject;
		this.bInsertion=true;
	}

	public UIAFireObject getObjectToInsert() {
		return objectToInsert;
	}
	
	public boolean isInsertion() {
		return bInsertion;
	}

	public UIAFireObject getPrevious() {
		return prevObject;
	}
	public UIAFireObject getNext() {
		return nextObject;
	}
	
	
}
