/*
 * Indexes designer objects by their unique identifier, stored as a decimal string key, so storing
 * an object with the same identifier replaces the earlier one. It also tracks the widest line
 * width requested so far through checkPageWidth.
 */
package ch.abacus.ulc.client.pandora.misc;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UIAVFireObjectRepository {

    HashMap<String, UIAFireObject> repository = new HashMap<String, UIAFireObject>(517);

    private int micronsNeeded = 0;

    public UIAVFireObjectRepository() {
    }

    public void storeObject(UIAFireObject obj) {
        repository.put(String.valueOf(obj.getUniqueIdentifier()), obj);
    }

    public int getMicronsNeeded() {
        return micronsNeeded;
    }

    public UIAFireObject getObject(int key) {
        return repository.get(String.valueOf(key));
    }

    public Set<Map.Entry<String, UIAFireObject>> getAllObjects() {
        return repository.entrySet();
    }

    public void delete(UIAFireObject obj) {
        repository.remove(String.valueOf(obj.getUniqueIdentifier()));
    }

    /**
     * Each stored object is told to release its own data before the map is dropped; the repository
     * cannot be used afterwards.
     */
    public void releaseEverything() {
        Set<Map.Entry<String, UIAFireObject>> entries = repository.entrySet();
        for (Map.Entry<String, UIAFireObject> entry : entries) {
            UIAFireObject obj = entry.getValue();
            obj.releaseEverything();
        }
        repository = null;
    }

    // widens the recorded page width (plus a margin of 20) when more space is needed
    public boolean checkPageWidth(int micronsNeeded) {
        // Example: 1000 requested while 500 is recorded stores 1020 and returns true; a later
        // request of 1010 returns false because it does not exceed 1020.
        if (micronsNeeded > this.micronsNeeded) {
            this.micronsNeeded = micronsNeeded + 20;
            return true;
        } else {
            return false;
        }
    }

    public int getMaximumPhysicalLineWidth() {
        return micronsNeeded;
    }

}//class
