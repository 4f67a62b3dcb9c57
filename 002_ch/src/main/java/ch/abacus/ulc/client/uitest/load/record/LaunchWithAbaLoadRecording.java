package ch.abacus.ulc.client.uitest.load.record;

import ch.abacus.ulc.client.launcher.LaunchWithAbaServletClient;
import ch.abacus.ulc.client.launcher.Launcher;
import ch.abacus.ulc.client.uitest.LaunchWithAbaFakedToday;

import com.ulcjava.base.client.IConnector;

/**
 * Configures the connector of a launcher to request recording
 * according to the load test flavour.
 * @see Launcher
 */
public final class LaunchWithAbaLoadRecording {

    /**
     * Adds the faked-today aspect first, so load recording always comes with it.
     */
    public static void addTo(Launcher _launcher) {
        LaunchWithAbaFakedToday.addTo(_launcher);
        _launcher.addAspectIfMissing(LaunchWithAbaLoadRecording.class, new Launcher.StaticPlugin() {
            @Override
            protected void initConnector(IConnector _conn) {
                // Sets the load-test flag on every connector. The scenario aspect reuses this, so
                // the load-test flag is present for FunctionTest recordings too.
                LaunchWithAbaServletClient.setConnectorFlag(_conn, "x-abacus-loadtest-recording-on");
            }
        });
    }

}
