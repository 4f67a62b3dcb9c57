/*
 * Registers a launcher aspect that, unless the requested state is Inactive, records the session's
 * traffic into a numbered track file under the user's home directory and adds an entry for that
 * track to a shared events.xml list. Its plugin creates the track lazily the first time either
 * decorateConnector or initConnector runs, wraps the query connector with a recording decorator,
 * and sets a request header chosen by the recording state. When the UI session ends, the track is
 * closed and the elapsed recording time is written into the matching event entry, found by the
 * index remembered during setup.
 */
package ch.abacus.ulc.client.uitest.load.record;

import ch.abacus.ulc.client.AbstractSessionStateListener;
import ch.abacus.ulc.client.launcher.LaunchWithAbaMandant;
import ch.abacus.ulc.client.launcher.LaunchWithAbaServletClient;
import ch.abacus.ulc.client.launcher.LaunchWithAbaULCApp;
import ch.abacus.ulc.client.launcher.Launcher;
import ch.abacus.ulc.client.uitest.IQueryConnector;
import ch.abacus.ulc.client.uitest.load.persistence.ScenarioEventInfo;
import ch.abacus.ulc.client.uitest.load.persistence.ScenarioEventList;
import ch.abacus.ulc.client.uitest.load.persistence.TrackEventInfo;
import ch.abacus.ulc.shared.uitest.RecordingState;

import com.ulcjava.base.client.IConnector;
import com.ulcjava.base.client.UISession;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Aspect that can be added to a {@link Launcher} to equip app with test scenario recording
 */
public final class LaunchWithAbaLoadScenarioRecording {

    final static Logger LOG = Logger.getLogger(LaunchWithAbaLoadScenarioRecording.class.getSimpleName());

    /**
     * Decorates the query connector of a launcher so that its traffic is recorded
     * into a track file, and requests recording according to the given state.
     * @see RecordingServletConnectorDecorator
     * @see Launcher
     */
    public static void addTo(Launcher _launcher, final RecordingState _recordingState) {
        // Inactive adds nothing, so the launcher gets neither recording aspects nor recording
        // headers.
        if( _recordingState == RecordingState.Inactive ) {
            return;
        }
        // Also registers the base aspect, which sets the load-test recording flag on the connector
        // whatever state is passed here.
        LaunchWithAbaLoadRecording.addTo(_launcher);
        _launcher.addAspectIfMissing(LaunchWithAbaLoadScenarioRecording.class, new Launcher.Aspect() {
            @Override
            protected Launcher.Plugin createPlugin(Launcher.Params _params) {
                return new Launcher.ParametrizedPlugin(_params) {
                    final RecordingState recordingState = _recordingState;
                    
                    // Null until setup finds or creates the recording directory, and stays null if
                    // setup fails; sessionEnded then skips closing and updating.
                    RecordingTrack mRecordingTrack;
                    // Wall-clock start in milliseconds, taken right after the track is opened;
                    // sessionEnded subtracts it to get the track's duration.
                    long mRecordingStart;
                    // Position of this track's entry in the event list at setup time; sessionEnded
                    // reloads the list from file and looks the entry up by this index.
                    int mRecordingTrackIndex = 0;

                    // Both connector hooks call setup, so this flag makes the track file and event
                    // entry be created once per plugin.
                    private boolean mSetupDone = false;

                    @Override
                    protected IQueryConnector decorateConnector(IConnector _conn) {
                        // Setup has to run before wrapping, because the decorator receives
                        // mRecordingTrack as it is at this moment.
                        setup();
                        return new RecordingServletConnectorDecorator((IQueryConnector)_conn, mRecordingTrack);
                    }

                    @Override
                    protected void initConnector(IConnector _conn) {
                        setup();
                        String lHeaderName = null;
                        // Inactive never reaches here because addTo returned early, so any state
                        // other than LoadTest or FunctionTest ends in an IllegalArgumentException.
                        switch( recordingState ) {
                            case LoadTest:
                                lHeaderName = "x-abacus-loadtest-recording-on";
                                break;
                            case FunctionTest:
                                lHeaderName = "x-abacus-functest-recording-on";
                                break;
                            default:
                                throw new IllegalArgumentException("Unknown RecordingState " + recordingState);
                        }

                        LaunchWithAbaServletClient.setConnectorFlag(_conn, lHeaderName, "true");
                    }

                    @Override
                    protected void initSession(final UISession session) {
                        session.addSessionStateListener(new AbstractSessionStateListener() {
                            @Override
                            public void sessionEnded(UISession _session) throws Exception {
                                super.sessionEnded(_session);
                                LOG.entering("AbacusRecorderJnlpLauncher", "sessionEnded", _session);
                                if( mRecordingTrack != null ) {
                                    // The track is closed before the event list is touched, so a
                                    // failure while updating events.xml still leaves the track
                                    // closed.
                                    mRecordingTrack.close();
                                    try {
                                        // Reads the list again from events.xml rather than keeping
                                        // it in memory, so the duration is set on the file's
                                        // current content.
                                        ScenarioEventList lEventInfos = getEventsList();
                                        ScenarioEventInfo lScenarioEvent = lEventInfos.get(mRecordingTrackIndex);
                                        // Only a TrackEventInfo at the stored index is updated;
                                        // for example, a start at 10000 ms and an end at 25000 ms
                                        // store a duration of 15000, while any other kind of entry
                                        // leaves the file unchanged.
                                        if( lScenarioEvent instanceof TrackEventInfo lTrackEvent ) {
                                            lTrackEvent.setDuration(System.currentTimeMillis() - mRecordingStart);
                                            lEventInfos.writeToFile(getEventListFileName());
                                        }
                                    } catch( Exception e1 ) {
                                        // Failures while updating the event list are only logged,
                                        // so the session end proceeds.
                                        LOG.log(Level.SEVERE, "sessionEnded", e1);
                                    }
                                }
                                LOG.exiting("AbacusRecorderJnlpLauncher", "sessionEnded");
                            }
                        });
                    }

                    private void setup() {
                        if( mSetupDone ) {
                            return;
                        }
                        mSetupDone = true;
                        // Declared outside the try so the log message can name the file being set
                        // up.
                        File lTrackFile = null;
                        try {
                            File lRecorderTempDir = getRecorderTempDir();
                            // Without a usable directory no track is created and mRecordingTrack
                            // stays null.
                            if( lRecorderTempDir != null ) {
                                lTrackFile = new File(lRecorderTempDir, "abarecorder.track");
                                // Picks the first free name: abarecorder.track, then
                                // abarecorder_1.track, abarecorder_2.track and so on; if the plain
                                // name and _1 both exist, the loop stops at abarecorder_2.track.
                                if( lTrackFile.exists() ) {
                                    int i = 0;
                                    do {
                                        i++;
                                        lTrackFile = new File(lRecorderTempDir, "abarecorder_" + i + ".track");
                                    } while( lTrackFile.exists() );
                                }
                                LaunchWithAbaMandant.MandantParam lMandantParam = getParam(LaunchWithAbaMandant.MandantParam.class);
                                LaunchWithAbaULCApp.AppParam lAppParam = getParam(LaunchWithAbaULCApp.AppParam.class);
                                // The duration starts as "0" and is replaced when the session
                                // ends.
                                TrackEventInfo lTrackEvent = new TrackEventInfo(lMandantParam.mandant,
                                    lAppParam.application, lAppParam.program, lTrackFile.getName(), "0");

                                mRecordingTrack = new RecordingTrack(lTrackFile);
                                mRecordingStart = System.currentTimeMillis();

                                ScenarioEventList lEventInfos = getEventsList();
                                lEventInfos.add(lTrackEvent);
                                // The new entry is last, so its index is size minus one; a list
                                // that held three tracks gives index 3.
                                mRecordingTrackIndex = lEventInfos.getSize() - 1;
                                // Saves the list at once, so the track is listed even if the
                                // session never reports its end.
                                lEventInfos.writeToFile(getEventListFileName());
                            }
                        } catch( Exception e1 ) {
                            // Logs the file path, or "no file" if setup failed before a file was
                            // chosen; setup is not retried because mSetupDone is already true.
                            LOG.log(Level.SEVERE, lTrackFile == null ? "no file" : lTrackFile.getPath(), e1);
                        }
                    }

                    private File getRecorderTempDir() {
                        File lResult = new File(System.getProperty("user.home"), "abarecorder" + File.separator
                            + "recorded_tracks");
                        if( !lResult.exists() ) {
                            lResult.mkdirs();
                        }
                        // The mkdirs result is ignored; this second exists check decides whether
                        // the directory can be used.
                        if( !lResult.exists() ) {
                            LOG.warning("Recording directory not found and could not be created: " + lResult);
                            return null;
                        }
                        return lResult;
                    }

                    final File getEventListFileName() {
                        // Recomputes the directory on each call; if it is unusable the parent is
                        // null and the File resolves to plain "events.xml" relative to the working
                        // directory.
                        return new File(getRecorderTempDir(), "events.xml");
                    }

                    // Loads the existing list when events.xml exists, otherwise starts an empty
                    // one; callers write it back themselves.
                    final ScenarioEventList getEventsList() {
                        File lEventFile = getEventListFileName();
                        if( lEventFile.exists() ) {
                            return new ScenarioEventList(lEventFile);
                        }
                        return new ScenarioEventList();
                    }

                };
            }

        });
    }

}
