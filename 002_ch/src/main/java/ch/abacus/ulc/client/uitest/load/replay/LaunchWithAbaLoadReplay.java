package ch.abacus.ulc.client.uitest.load.replay;

import ch.abacus.ulc.client.launcher.LaunchWithAbaServletClient;
import ch.abacus.ulc.client.launcher.Launcher;
import ch.abacus.ulc.client.uitest.LaunchWithAbaFakedToday;

import com.ulcjava.base.client.IConnector;

/**
 * Loadtest replay launcher for the ulc client based on an ABACUS server.
 */
public final class LaunchWithAbaLoadReplay {
    /**
     * Add ABACUS specific customizations to _launcher that simulate a loadtest replay.
     * This includes the simulation of a fake "today",
     * plus a connector flag marking the replay.
     */
    public static void addTo(Launcher _launcher) {
        LaunchWithAbaFakedToday.addTo(_launcher);
        // Registered with this class as key, so repeated addTo calls add the plugin only once.
        _launcher.addAspectIfMissing(LaunchWithAbaLoadReplay.class, new Launcher.StaticPlugin() {
            protected void initConnector(IConnector _connector) {
                // Every connector the launcher initializes carries this replay flag.
                LaunchWithAbaServletClient.setConnectorFlag(_connector, "x-abacus-loadtest-playing-on");
            }
        });
    }
}
