/*
 * Puts a fixed license key string into the jxbrowser.license.key system property.
 */
package ch.abacus.java.jxbrowser;

public final class JxBrowserUtil {
    private JxBrowserUtil() {}

    public static void initLicense() {
        System.setProperty("jxbrowser.license.key",
                "YOUR_JXBROWSER_LICENSE_KEY");
    }
}
