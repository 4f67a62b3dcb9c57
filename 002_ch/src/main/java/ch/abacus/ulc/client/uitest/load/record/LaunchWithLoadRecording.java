package ch.abacus.ulc.client.uitest.load.record;

import ch.abacus.ulc.client.launcher.Launcher;
import ch.abacus.ulc.client.uitest.IQueryConnector;

import com.ulcjava.base.client.IConnector;

/**
 * Decorates the query connector of a launcher so that
 * its traffic is recorded.
 * @see RecordingServletConnectorDecorator
 * @see Launcher
 */
public final class LaunchWithLoadRecording {

    /**
     * Wraps the track in a fresh Recorder, whose packet ids start at 1.
     */
    public static void addTo(Launcher _launcher, IRecordingTrack _track) {
        addTo(_launcher, new Recorder(_track));
    }

    public static void addTo(Launcher _launcher, final IRecorder _recorder) {
        // Registered under this class key with addOrReplaceAspect.
        _launcher.addOrReplaceAspect(LaunchWithLoadRecording.class, new Launcher.StaticPlugin() {
            @Override
            protected IQueryConnector decorateConnector(IConnector _conn) {
                return new RecordingServletConnectorDecorator((IQueryConnector)_conn, _recorder);
            }
        });
    }

}
