/*
 * Keeps image request records keyed by the object and project pair. addImageRequestRecord inserts
 * a record or updates the URL of an existing one, and exchangeObjectUrl only updates. Records can
 * be dropped per project or all at once.
 */
package ch.abacus.ulc.client.pandora.misc;

import java.util.ArrayList;

public class UIAVFireImageRequestStore {

    ArrayList<UIAVFireImageRequestRecord> records = new ArrayList<UIAVFireImageRequestRecord>(0);

    public UIAVFireImageRequestStore() {
    }//UIAVFireImageRequestStore

    public UIAVFireImageRequestRecord getMatchingRecord(String object, String project) {
        // A null object or project never matches, so addImageRequestRecord with a null value
        // always appends a new record.
        if (object == null || project == null)
        {
            return null;
        }
        for (UIAVFireImageRequestRecord record : records) {
            if (object.equals(record.object) && project.equals(record.project)) {
                return record;
            }
        }//for:all records
        return null;
    }//getMatchingRecord

    public void addImageRequestRecord(String object, String project, String urlString) {
        UIAVFireImageRequestRecord match = this.getMatchingRecord(object, project);
        if (match != null)
        {
            match.urlString = urlString;
        } else {
            UIAVFireImageRequestRecord record = new UIAVFireImageRequestRecord(object, project, urlString);
            records.add(record);
        }
    }//addImageRequestRecord

    /**
     * Unlike addImageRequestRecord, an unknown pair is ignored and nothing is added.
     */
    public void exchangeObjectUrl(String object, String project, String urlString) {
        UIAVFireImageRequestRecord match = this.getMatchingRecord(object, project);
        if (match != null) {
            match.urlString = urlString;
        }
    }//exchangeObjectUrl

    /**
     * Returns the live list, so changes made by callers affect the store.
     */
    public ArrayList<UIAVFireImageRequestRecord> getRecords() {
        return records;
    }

    /**
     * Builds a new list with the records of all other projects instead of removing entries from
     * the list being iterated.
     */
    public void releaseProjectRecords(String project) {
        ArrayList<UIAVFireImageRequestRecord> newRecords = new ArrayList<UIAVFireImageRequestRecord>(0);
        for (UIAVFireImageRequestRecord record : records) {
            if (!record.project.equals(project)) {
                newRecords.add(record);
            }
        }//for:all records
        records = newRecords;
    }//releaseProjectRecords

    /**
     * Leaves no list; getRecords returns null until setRecords supplies one.
     */
    public void releaseEverything() {
        records = null;
    }

    public void setRecords(ArrayList<UIAVFireImageRequestRecord> records) {
        this.records = records;
    }

}//class
