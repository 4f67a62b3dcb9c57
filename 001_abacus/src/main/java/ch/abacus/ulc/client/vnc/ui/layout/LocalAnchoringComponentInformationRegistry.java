/*
 * Keeps a list of LocalAnchoringComponentInformation records, one added per addComponent call, and
 * finds them by component or by name. Both lookups scan the list in order and return the first
 * match or null. Duplicates are not checked, so adding the same component twice makes two records,
 * and removeComponent removes only the first.
 */
package ch.abacus.ulc.client.vnc.ui.layout;

import java.awt.Component;
import java.util.ArrayList;

public class LocalAnchoringComponentInformationRegistry {
    ArrayList<LocalAnchoringComponentInformation> components = new ArrayList<>(0);

    public LocalAnchoringComponentInformationRegistry() {
    }

    public void addComponent(Component comp) {
        components.add(new LocalAnchoringComponentInformation(comp));
    }

    public LocalAnchoringComponentInformation getComponentInformation(Component comp) {
        for (int i = 0; i < components.size(); i++) {
            LocalAnchoringComponentInformation compInfo = components.get(i);
            // Matches by equals on the component.
            if (compInfo.getComponent().equals(comp)) {
                return compInfo;
            }
        }
        return null;
    }

    public LocalAnchoringComponentInformation getComponentInformationByName(String sName) {
        for (int i = 0; i < components.size(); i++) {
            LocalAnchoringComponentInformation compInfo = components.get(i);
            // Compares the component's current name, not the name stored in the record. A
            // component whose name is null throws a NullPointerException here.
            if (compInfo.getComponent().getName().equals(sName)) {
                return compInfo;
            }
        }
        return null;
    }

    public void removeComponent(Component comp) {
        LocalAnchoringComponentInformation compInfo = getComponentInformation(comp);
        if (compInfo != null) {
            components.remove(compInfo);
            // Shrinks the backing array to the remaining records after each removal.
            components.trimToSize();
        }
    }
}
