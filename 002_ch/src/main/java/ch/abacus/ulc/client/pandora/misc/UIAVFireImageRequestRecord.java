/*
 * Immutable-looking holder pairing an object name and project with an image URL string, used as
 * the entry type of UIAVFireImageRequestStore.
 */
package ch.abacus.ulc.client.pandora.misc;

public class UIAVFireImageRequestRecord {

    String object;
    String project;
    /**
     * Package-visible because UIAVFireImageRequestStore rewrites it in place when the URL for the
     * same object and project changes.
     */
    String urlString;

    public UIAVFireImageRequestRecord(String object, String project, String urlString) {
        this.object = object;
        this.project = project;
        this.urlString = urlString;
    }

    public String getObject() {
        return object;
    }

    public String getProject() {
        return project;
    }

    public String getUrlString() {
        return urlString;
    }

}//class
