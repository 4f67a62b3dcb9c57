/*
 * Runs a client session against a servlet URL while recording its traffic into a track file, and
 * blocks until no UI session is active. The server and port come from the
 * "ch.abacus.uitest.serverandport" system property, defaulting to localhost:45365. main records
 * into temp/default.track.
 */
package ch.abacus.ulc.client.uitest.load.record;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.launcher.Launcher;
import ch.abacus.ulc.client.uitest.LaunchWithServletConnector;
import ch.abacus.ulc.client.uitest.UISessionWithBaggage;
import ch.abacus.ulc.client.uitest.load.AbstractServletClient;

import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.launcher.DefaultSessionStateListener;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.annotation.concurrent.ThreadSafe;

/**
 * A servlet client that uses a {@link RecordingServletConnectorDecorator} to record traffic
 */
@Reviewed("CR-ATK-183")
@ThreadSafe
public class RecordingServletClient extends AbstractServletClient {

    public RecordingServletClient(File _trackFile) {
        super(_trackFile);
    }

    public void run() {
        try {
            // The track is opened before the launcher is built and closed in finally, so it is
            // closed even when session setup throws.
            RecordingTrack track = new RecordingTrack(trackFile);
            try {
                Launcher launcher = new Launcher();
                LaunchWithServletConnector.addTo(launcher, new URL("http://" + System.getProperty("ch.abacus.uitest.serverandport", "localhost:45365") + "/application.ulc"));
                LaunchWithLoadRecording.addTo(launcher, track);
                UISessionWithBaggage.addTo(launcher);

                UISession session = launcher.newSession();
                // no plugin here brings a session state listener: the runtime's default one starts the connector and the application
                session.addSessionStateListener(new DefaultSessionStateListener());
                session.start();

                // Checks every 100 ms and waits until UISession reports no active sessions at all.
                while( UISession.getActiveSessions().size() > 0 ) {
                    Thread.sleep(100);
                }
            } finally {
                track.close();
            }
        } catch( InterruptedException e ) { // just let it be
        } catch( IOException e ) {
            // I/O errors, including a malformed URL built from the property, are rethrown
            // unchecked because run declares no checked exceptions.
            throw new RuntimeException(e);
        }
    }

    private final static File TEMP = new File("temp");
    private final static File TRACK_FILE = new File(TEMP, "default.track");

    public static void main(String[] _args) throws Exception {
        // Creates the temp directory relative to the working directory; the mkdirs result is not
        // checked.
        TEMP.mkdirs();
        new RecordingServletClient(TRACK_FILE).run();
    }

}
