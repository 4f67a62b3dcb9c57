/*
 * Records a client session into a track file and keeps a shared events.xml list of recorded
 * tracks. Whichever of decorateConnector or initConnector runs first triggers setup, which picks
 * an unused track file name in the user's home recorder directory, appends a track event with
 * duration "0" and saves the list. decorateConnector then wraps the connector so that it writes
 * into that track, and initConnector sets a server flag chosen by the recording state. When the
 * session ends, a listener closes the track, computes the time elapsed since setup and stores it
 * in the event at the remembered index before rewriting events.xml.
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

class RecordingPlugin extends Launcher.ParametrizedPlugin
{
  private final RecordingState mRecordingState;

  // package private for inner classes
  RecordingTrack mRecordingTrack;

  /**
   * Wall-clock milliseconds at which setup created the track; sessionEnded subtracts this value to
   * get the duration, so a start at 1000 and an end at 61000 gives 60000.
   */
  long mRecordingStart;

  /**
   * Position of this plugin's track event in the event list, read again at session end; the lookup
   * depends on the entry still sitting at that position when the list is reloaded from disk.
   */
  int mRecordingTrackIndex;

  /**
   * Ensures that setup runs once, so both connector hooks share one track even though each of them
   * calls setup.
   */
  private boolean mSetupDone;

  RecordingPlugin(RecordingState pRecordingState, Launcher.Params pParams)
  {
    super(pParams);
    mRecordingState = pRecordingState;
    mRecordingTrackIndex = 0;
    mSetupDone = false;
  }

  @Override
  protected IQueryConnector decorateConnector(IConnector pConnector)
  {
    // setup must run before wrapping so that mRecordingTrack exists; if setup failed or no
    // directory was available, the decorator receives null.
    setup();
    return new RecordingServletConnectorDecorator((IQueryConnector) pConnector, mRecordingTrack);
  }

  @Override
  protected void initConnector(IConnector pConnector)
  {
    setup();
    String lConnectorParameterKey;
    // Only LoadTest and FunctionTest are accepted; any other state fails before the connector flag
    // is set.
    switch (mRecordingState)
    {
      case LoadTest:
        lConnectorParameterKey = "x-abacus-loadtest-recording-on";
        break;

      case FunctionTest:
        lConnectorParameterKey = "x-abacus-functest-recording-on";
        break;

      default:
        throw new IllegalArgumentException("Unknown RecordingState " + mRecordingState);
    }
    LaunchWithAbaServletClient.setConnectorFlag(pConnector, lConnectorParameterKey, "true");
  }

  @Override
  protected void initSession(UISession pSession)
  {
    pSession.addSessionStateListener(new AbstractSessionStateListener()
    {
      @Override
      public void sessionEnded(UISession pSession)
          throws Exception
      {
        super.sessionEnded(pSession);
        LaunchWithAbaLoadScenarioRecording.LOG.entering("AbacusRecorderJnlpLauncher", "sessionEnded", pSession);
        // Null when setup could not create a track; in that case nothing is closed or written.
        if (mRecordingTrack != null)
        {
          mRecordingTrack.close();
          try
          {
            // The list is reloaded from disk rather than kept in memory, so the duration is
            // written into the current contents of the file.
            ScenarioEventList lEvents = getEventsList();
            ScenarioEventInfo lEvent = lEvents.get(mRecordingTrackIndex);
            // The type check skips the update when the entry at the stored index is a different
            // kind of event.
            if (lEvent instanceof TrackEventInfo)
            {
              TrackEventInfo t = (TrackEventInfo) lEvent;
              long lDuration = System.currentTimeMillis() - mRecordingStart;
              t.setDuration(lDuration);
              lEvents.writeToFile(getEventListFileName());
            }
          }
          catch (Exception ex)
          {
            LaunchWithAbaLoadScenarioRecording.LOG.log(Level.SEVERE, "sessionEnded", ex);
          }
        }
        LaunchWithAbaLoadScenarioRecording.LOG.exiting("AbacusRecorderJnlpLauncher", "sessionEnded");
      }
    });
  }

  private void setup()
  {
    if (mSetupDone)
      return;
    mSetupDone = true;
    File f = null;
    try
    {
      final File lRecorderTempDirectory = getRecorderTempDir();
      if (lRecorderTempDirectory != null)
      {
        f = new File(lRecorderTempDirectory, "abarecorder.track");
        // Numbering starts at 1 and stops at the first free name; with abarecorder.track and
        // abarecorder_1.track already present, the new file is abarecorder_2.track.
        if (f.exists())
        {
          int counter = 0;
          do
          {
            counter++;
            f = new File(lRecorderTempDirectory, "abarecorder_" + counter + ".track");
          }
          while (f.exists());
        }
        LaunchWithAbaMandant.MandantParam lMandant = getParam(LaunchWithAbaMandant.MandantParam.class);
        LaunchWithAbaULCApp.AppParam lApp = getParam(LaunchWithAbaULCApp.AppParam.class);
        TrackEventInfo lEvent = new TrackEventInfo(
            lMandant.mandant,
            lApp.application,
            lApp.program,
            f.getName(),
            "0");
        mRecordingTrack = new RecordingTrack(f);
        mRecordingStart = System.currentTimeMillis();
        ScenarioEventList lEvents = getEventsList();
        lEvents.add(lEvent);
        // Index of the event just appended, for example 2 when the list already held two entries;
        // the list is saved at once so the entry exists on disk before recording begins.
        mRecordingTrackIndex = lEvents.getSize() - 1;
        lEvents.writeToFile(getEventListFileName());
      }
    }
    catch (Exception ex)
    {
      // Failures are only logged, which can leave mRecordingTrack null and disable recording for
      // the session.
      LaunchWithAbaLoadScenarioRecording.LOG.log(Level.SEVERE, (f == null) ? "no file" : f.getPath(), ex);
    }
  }

  private File getRecorderTempDir()
  {
    File lResult = new File(System.getProperty("user.home"), "abarecorder" + File.separator + "recorded_tracks");
    // The result of mkdirs is ignored; the second exists check decides, and a null result turns
    // recording off.
    if (!lResult.exists())
      lResult.mkdirs();
    if (!lResult.exists())
    {
      LaunchWithAbaLoadScenarioRecording.LOG.warning("Recording directory not found and could not be created: " + lResult);
      return null;
    }
    return lResult;
  }

  final File getEventListFileName()
  {
    // When the directory is unavailable the parent is null, so the name resolves against the
    // working directory.
    return new File(getRecorderTempDir(), "events.xml");
  }

  final ScenarioEventList getEventsList()
  {
    File lResult = getEventListFileName();
    // A missing file starts an empty list, so the first recording creates events.xml.
    return
        (lResult.exists())
            ? new ScenarioEventList(lResult)
            : new ScenarioEventList();
  }
}
