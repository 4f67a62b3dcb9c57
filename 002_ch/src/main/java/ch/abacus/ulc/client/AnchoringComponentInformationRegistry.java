/*
 * Keeps anchoring records in a list and finds them by linear search, either by component equality
 * or by the component's current name, returning null when none matches. Adding the same component
 * twice stores two records; lookups and removal then use the first one.
 */
package ch.abacus.ulc.client;

import com.ulcjava.base.client.UIComponent;

import java.awt.Component;
import java.util.ArrayList;

/**
 * AnchoringComponentInformationRegistry uses an ArrayList for storing respectively retrieving components which support anchoring.
 */
public class AnchoringComponentInformationRegistry {

	ArrayList components;

	public AnchoringComponentInformationRegistry() {
		components = new ArrayList(0);
	}

	public void addComponent(UIComponent uiComp, Component comp) {
		components.add(new AnchoringComponentInformation(uiComp, comp));
	}

	public AnchoringComponentInformation getComponentInformation(Component comp) {
		int i = 0;

		for (i = 0; i < components.size(); i++) {
			AnchoringComponentInformation compInfo = (AnchoringComponentInformation)components.get(i);
			if (compInfo.getComponent().equals(comp))
				return compInfo;
		}
		return null;
	}

	public AnchoringComponentInformation getComponentInformationByName(String sName) {
		int i = 0;

		for (i = 0; i < components.size(); i++) {
			AnchoringComponentInformation compInfo = (AnchoringComponentInformation)components.get(i);
			// Compares against the component's current name, not the name copied into the record.
			if (compInfo.getComponent().getName().equals(sName))
				return compInfo;
		}
		return null;
	}

	public void removeComponent(Component comp) {
		AnchoringComponentInformation compInfo = getComponentInformation(comp);
		if (compInfo != null) {
			components.remove(compInfo);
			// Shrinks the backing array after each removal.
			components.trimToSize();
		}
	}
}
