/*
 * Covers the settings code of the VNC parts through its public entry points. It checks how the
 * file-backed Preferences store lays out and reloads keys, how ULCAbaVNCRegID splits session ids,
 * how the discovery server list is parsed from pipeline bytes, and that two LocalUIVNCPreferences
 * keys stay apart. Each test that touches a JVM-wide system property saves the old value first and
 * puts it back in a finally block, so other tests see the property unchanged.
 */
package ch.abacus.ulc.shared.vnc.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Properties;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ch.abacus.ulc.client.vnc.AMESUIConnectorClient;
import ch.abacus.ulc.shared.vnc.LocalUIVNCPreferences;
import ch.abacus.ulc.shared.vnc.util.prefs.FilePreferencesFactory;
import ch.abacus.ulc.shared.vnc.util.register.ULCAbaVNCRegID;

/** The settings of the VNC parts: the preferences file, session ids and the discovery server list. */
class VncSettingsTest {
    /**
     * Reads the preferences file with java.util.Properties, so the tests check the stored format
     * directly and not through the Preferences API.
     */
    static Properties load(Path file) throws Exception {
        Properties p = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            p.load(in);
        }
        return p;
    }

    @Test
    void preferencesAreKeptInTheFileByNodePath(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("prefs/myprefs.txt");
        // setProperty returns the previous value, which the finally block restores.
        String before = System.setProperty(FilePreferencesFactory.SYSTEM_PROPERTY_FILE, file.toString());
        try {
            // The node path becomes the key prefix: SERVER_PORT of this node is stored as
            // /ch/abacus/ulc/shared/vnc/SERVER_PORT, and the child's KEY one level deeper.
            Preferences vnc = new FilePreferencesFactory().userRoot().node("ch/abacus/ulc/shared/vnc");
            Preferences other = vnc.node("other");
            vnc.put("SERVER_PORT", "4771");
            vnc.put("USER_NAME", "hostuser");
            other.put("KEY", "kept");
            // A single flush on the parent also writes the child's entry, as the assertion on
            // other/KEY shows.
            vnc.flush();
            Properties p = load(file);
            assertEquals("4771", p.getProperty("/ch/abacus/ulc/shared/vnc/SERVER_PORT"));
            assertEquals("kept", p.getProperty("/ch/abacus/ulc/shared/vnc/other/KEY"));

            // Rewrites the file outside the Preferences API, as another program saving a changed
            // value would.
            p.setProperty("/ch/abacus/ulc/shared/vnc/USER_NAME", "vieweruser");
            try (OutputStream out = Files.newOutputStream(file)) {
                p.store(out, null);
            }
            // sync has to reload from the file and not keep the cached hostuser.
            vnc.sync();
            assertEquals("vieweruser", vnc.get("USER_NAME", ""), "sync reads what another program saved");

            vnc.remove("USER_NAME");
            // After the next flush, removing the node drops every key under it from the file,
            // while the parent's remaining keys stay.
            other.removeNode();
            vnc.flush();
            p = load(file);
            assertNull(p.getProperty("/ch/abacus/ulc/shared/vnc/USER_NAME"));
            assertNull(p.getProperty("/ch/abacus/ulc/shared/vnc/other/KEY"));
            assertEquals("4771", p.getProperty("/ch/abacus/ulc/shared/vnc/SERVER_PORT"));
        } finally {
            if (before == null)
                System.clearProperty(FilePreferencesFactory.SYSTEM_PROPERTY_FILE);
            else
                System.setProperty(FilePreferencesFactory.SYSTEM_PROPERTY_FILE, before);
        }
    }

    @Test
    void sessionIdsSplitAtTheFirstTwoSeparators() {
        // The user name itself contains the || separator, which is why the split has to stop after
        // the first two.
        String id = ULCAbaVNCRegID.getSessionID("SupportOrg", "HostPC", "host||user");
        assertEquals("SupportOrg||HostPC||host||user", id);
        assertEquals("SupportOrg", ULCAbaVNCRegID.getOrganizationNameFromSessionID(id));
        assertEquals("HostPC", ULCAbaVNCRegID.getComputerNameFromSessionID(id));
        assertEquals("host||user", ULCAbaVNCRegID.getUserNameFromSessionID(id));
        // A missing part or a null id gives an empty string, not null or an exception.
        assertEquals("", ULCAbaVNCRegID.getComputerNameFromSessionID("SupportOrg||HostPC"));
        assertEquals("", ULCAbaVNCRegID.getUserNameFromSessionID(null));
    }

    /**
     * Builds a list in the layout the reader expects: the begin mark, the server count, then a
     * host, a port and a flag byte for each server, then a closing string. The flag is 0 for the
     * first server and 1 for the rest, which the next test reads back as useSSL false and true.
     */
    static byte[] serverList(String end, Object... hostsAndPorts) {
        ULCVNCPipeline pipeline = new ULCVNCPipeline(256);
        pipeline.putString(ULCVNCPipeline.BEGIN_PIPE);
        // The arguments come as host and port pairs, so four arguments give a count of 2.
        pipeline.putInt(hostsAndPorts.length / 2);
        for (int i = 0; i < hostsAndPorts.length; i += 2) {
            pipeline.putString((String) hostsAndPorts[i]);
            pipeline.putInt((Integer) hostsAndPorts[i + 1]);
            pipeline.putByte((byte) (i == 0 ? 0 : 1));
        }
        // A caller can pass a different closing string to break the end mark on purpose.
        pipeline.putString(end);
        return pipeline.getOutputBufferAsByteArray();
    }

    @Test
    void discoveryServerListIsReadFromThePreferencesPipeline() {
        ArrayList<DiscoveryServerDescription> list = AMESUIConnectorClient.getDiscoveryServerDescriptions(
                serverList(ULCVNCPipeline.END_PIPE, "127.0.0.1", 4771, "localhost", 4772));
        assertEquals(2, list.size());
        assertEquals("127.0.0.1:4771:false", list.get(0).getHostName() + ":" + list.get(0).getDiscoveryServerPort() + ":" + list.get(0).isUseSSL());
        assertEquals("localhost:4772:true", list.get(1).getHostName() + ":" + list.get(1).getDiscoveryServerPort() + ":" + list.get(1).isUseSSL());
        // Even a well-formed single entry gives an empty list when the end mark is wrong, never a
        // partial one.
        assertTrue(AMESUIConnectorClient.getDiscoveryServerDescriptions(serverList("XXX|", "127.0.0.1", 4771)).isEmpty(),
                "without the end mark the list counts as misread");
    }

    /**
     * Clears the property when the saved value is null, because System.setProperty throws on a
     * null value.
     */
    static void restore(String property, String value) {
        if (value == null)
            System.clearProperty(property);
        else
            System.setProperty(property, value);
    }

    @Test
    void theLastDiscoveryServerIsNotTheLastConfigurationName() {
        // Both properties are saved before LocalUIVNCPreferences is created and are restored in
        // finally, so a change made to them during the test does not reach other tests.
        String factory = System.getProperty("java.util.prefs.PreferencesFactory");
        String file = System.getProperty(FilePreferencesFactory.SYSTEM_PROPERTY_FILE);
        LocalUIVNCPreferences prefs = new LocalUIVNCPreferences();
        try {
            // as the stand-alone UI saves them: the chosen discovery server, then the configuration
            prefs.setServerName("ds.example");
            prefs.setLastConfigurationName("Office");
            // The later setLastConfigurationName call must not overwrite the server name: each
            // value reads back on its own.
            assertEquals("ds.example", prefs.getLastDiscoveryServerAddress());
            assertEquals("Office", prefs.getLastConfigurationName());
        } finally {
            // Removes the two keys from the user node of LocalUIVNCPreferences's package, so a run
            // leaves no values behind.
            Preferences node = Preferences.userNodeForPackage(LocalUIVNCPreferences.class);
            node.remove("SERVER_NAME");
            node.remove("LAST_CONFIGURATION_NAME");
            restore("java.util.prefs.PreferencesFactory", factory);
            restore(FilePreferencesFactory.SYSTEM_PROPERTY_FILE, file);
        }
    }
}
