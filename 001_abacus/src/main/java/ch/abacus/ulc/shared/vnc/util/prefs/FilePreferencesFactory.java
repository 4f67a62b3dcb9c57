/*
 * Backs java.util.prefs with a single properties file. One shared root node is created lazily, and
 * each FilePreferences node keeps its own key/value pairs in a TreeMap. A node loads the
 * properties under its path prefix when it is created and on sync. On flush it rereads the whole
 * file, replaces its own direct entries and writes the file back, so no node holds the whole file.
 * readFile and writeFile are the only file access, and flushes are serialised on the factory class
 * lock.
 */
package ch.abacus.ulc.shared.vnc.util.prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;

/**
 * A preferences factory that keeps the preferences in a plain properties file instead of the
 * platform store. The file is named by the system property {@link #SYSTEM_PROPERTY_FILE} (default
 * ".fileprefs" in the user's home directory). User and system preferences share the file. A value
 * is stored under the absolute path of its node followed by its key, e.g.
 * "/ch/abacus/ulc/shared/vnc/SERVER_NAME".
 */
public class FilePreferencesFactory implements PreferencesFactory {

    /**
     * Property specifying the file name of the preferences.
     */
    public static final String SYSTEM_PROPERTY_FILE = FilePreferencesFactory.class.getName() + ".file";

    /**
     * The root shared by all factory instances and by both the user and the system trees; userRoot
     * creates it on first call.
     */
    private static Preferences rootPreferences;

    @Override
    public Preferences systemRoot() {
        // The system root is the same node as the user root, so both trees write to the same keys.
        return userRoot();
    }

    @Override
    public synchronized Preferences userRoot() {
        if (rootPreferences == null) {
            rootPreferences = new FilePreferences(null, "");
        }
        return rootPreferences;
    }

    /**
     * @return the file the preferences are kept in
     */
    public static File getPreferencesFile() {
        String fileName = System.getProperty(SYSTEM_PROPERTY_FILE);
        // An unset or empty property falls back to the home directory.
        if (fileName == null || fileName.length() == 0) {
            fileName = System.getProperty("user.home") + File.separator + ".fileprefs";
        }
        return new File(fileName).getAbsoluteFile();
    }

    static Properties readFile() throws IOException {
        Properties properties = new Properties();
        File file = getPreferencesFile();
        // A missing file reads as no preferences, so a first run starts empty.
        if (file.exists()) {
            InputStream in = new FileInputStream(file);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        }
        return properties;
    }

    static void writeFile(Properties properties) throws IOException {
        File file = getPreferencesFile();
        File parent = file.getParentFile();
        // Creates missing directories; a directory that cannot be created shows up as the
        // IOException from opening the output stream.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The file is rewritten whole from the given properties, so they must already include
        // every other node's entries; the callers read the file first.
        OutputStream out = new FileOutputStream(file);
        try {
            properties.store(out, "Preferences");
        } finally {
            out.close();
        }
    }

    /**
     * One node of the preferences, with its values in memory until it is flushed.
     */
    static class FilePreferences extends AbstractPreferences {

        /**
         * This node's direct values only, keyed and kept in sorted order.
         */
        private final Map<String, String> values = new TreeMap<String, String>();

        /**
         * Set by removeNodeSpi, so the following flush deletes this node's entries instead of
         * writing them.
         */
        private boolean removed = false;

        FilePreferences(AbstractPreferences parent, String name) {
            super(parent, name);
            try {
                // Loads the existing values at once, so a node made by childSpi already sees what
                // the file holds for its path.
                syncSpi();
            } catch (BackingStoreException e) {
                // an unreadable file leaves the node empty
            }
        }

        private String prefix() {
            String path = absolutePath();
            // The root's absolute path "/" already ends with the separator; other paths such as
            // "/a/b" get one added, giving "/a/b/".
            return path.endsWith("/") ? path : path + "/";
        }

        @Override
        protected void putSpi(String key, String value) {
            // Changes stay in memory until flushSpi writes them.
            values.put(key, value);
        }

        @Override
        protected String getSpi(String key) {
            return values.get(key);
        }

        @Override
        protected void removeSpi(String key) {
            values.remove(key);
        }

        @Override
        protected void removeNodeSpi() throws BackingStoreException {
            values.clear();
            removed = true;
            // Flushes at once, so the removed node's entries leave the file; the removed flag
            // makes flushSpi drop them rather than write them.
            flush();
        }

        @Override
        protected String[] keysSpi() {
            return values.keySet().toArray(new String[values.size()]);
        }

        @Override
        protected String[] childrenNamesSpi() throws BackingStoreException {
            TreeSet<String> names = new TreeSet<String>();
            String prefix = prefix();
            try {
                for (String propertyName : readFile().stringPropertyNames()) {
                    // A child exists only if some property lies below it: with prefix "/a/", the
                    // name "/a/b/k" yields child "b", while "/a/k" is a value of this node.
                    if (propertyName.startsWith(prefix)) {
                        String rest = propertyName.substring(prefix.length());
                        int slash = rest.indexOf('/');
                        // slash > 0 skips direct values, which contain no slash, and names with an
                        // empty segment.
                        if (slash > 0) {
                            names.add(rest.substring(0, slash));
                        }
                    }
                }
            } catch (IOException e) {
                throw new BackingStoreException(e);
            }
            return names.toArray(new String[names.size()]);
        }

        @Override
        protected AbstractPreferences childSpi(String name) {
            return new FilePreferences(this, name);
        }

        @Override
        protected void syncSpi() throws BackingStoreException {
            // A removed node has nothing to load.
            if (isRemoved()) {
                return;
            }
            String prefix = prefix();
            try {
                Properties properties = readFile();
                for (String propertyName : properties.stringPropertyNames()) {
                    if (propertyName.startsWith(prefix)) {
                        String key = propertyName.substring(prefix.length());
                        // Only direct keys are taken, since deeper names belong to descendant
                        // nodes. Values deleted from the file stay in memory, because the map is
                        // only added to here.
                        if (key.indexOf('/') < 0) {
                            values.put(key, properties.getProperty(propertyName));
                        }
                    }
                }
            } catch (IOException e) {
                throw new BackingStoreException(e);
            }
        }

        @Override
        protected void flushSpi() throws BackingStoreException {
            String prefix = prefix();
            // The read-modify-write of the whole file runs under the class lock, so two nodes of
            // this process that flush at once do not overwrite each other's changes.
            synchronized (FilePreferencesFactory.class) {
                try {
                    Properties properties = readFile();
                    for (String propertyName : properties.stringPropertyNames()) {
                        // Direct entries are always cleared and then rewritten from memory, which
                        // also removes keys that removeSpi dropped.
                        if (propertyName.startsWith(prefix)) {
                            String key = propertyName.substring(prefix.length());
                            // a removed node drops its values and those of its children
                            if (removed || key.indexOf('/') < 0) {
                                properties.remove(propertyName);
                            }
                        }
                    }
                    // A removed node writes nothing back.
                    if (!removed) {
                        for (Map.Entry<String, String> entry : values.entrySet()) {
                            properties.setProperty(prefix + entry.getKey(), entry.getValue());
                        }
                    }
                    writeFile(properties);
                } catch (IOException e) {
                    throw new BackingStoreException(e);
                }
            }
        }
    }
}
