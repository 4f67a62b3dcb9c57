package ch.abacus.ulc.client.uitest.load.replay;

import ch.abacus.ulc.client.launcher.Launcher;
import ch.abacus.ulc.client.uitest.IQueryConnector;
import ch.abacus.ulc.client.uitest.LaunchWithServletConnector;
import ch.abacus.ulc.client.uitest.load.AbstractServletClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.URL;

public class ReplayingServletClient extends AbstractServletClient {

    private final ReplayerConfiguration config;

    public ReplayingServletClient(File _trackFile, ReplayerConfiguration _config) {
        super(_trackFile);
        config = _config;
    }

    /**
     * Replays the track file against a servlet connector at ch.abacus.uitest.serverandport (default
     * localhost:45365). The stream is
     * closed even when replaying fails. IOException is rethrown unchecked as RuntimeException;
     * replay failures come out as ReplayException.
     */
    public void run() throws ReplayException {
        try {
            final ObjectInputStream track = new ObjectInputStream(new BufferedInputStream(new FileInputStream(trackFile)));
            try {
                final Launcher launcher = new Launcher();
                LaunchWithServletConnector.addTo(launcher, new URL("http://" + System.getProperty("ch.abacus.uitest.serverandport", "localhost:45365") + "/application.ulc"));
                new Replayer((IQueryConnector)launcher.newConnector(), track, config).replay();
            }
            finally {
                track.close();
            }
        }
        catch (IOException e) { throw new RuntimeException(e); }
    }

}
