/*
 * Turns request and response callbacks into track writes, keeping a running packet id and the time
 * since the previous timed event. A response whose timer info shows running timers opens a polling
 * section. The requests and responses that follow are written as polling entries until a response
 * shows no running timers. That response closes the section with the total number of timers that
 * ran.
 */
package ch.abacus.ulc.client.uitest.load.record;

import ch.abacus.ulc.client.uitest.PollingTimerTracker;
import ch.abacus.ulc.client.uitest.Response;

import com.ulcjava.base.client.ConnectorException;
import com.ulcjava.base.shared.internal.Request;

import java.io.IOException;

/**
 * Records traffic to an {@link IRecordingTrack}, using a {@link PollingTimerTracker} to detect polling.
 */
public class Recorder implements IRecorder {

    private final IRecordingTrack track;
    private final PollingTimerTracker pollingTimers = new PollingTimerTracker();

    /**
     * Incremented for each regular request and response; during polling it stays fixed, so later
     * polling entries share one id.
     */
    private int currentPacketId = 0;
    private boolean polling = false;
    private boolean isInitialPollRequest = false;
    private long lastTimeMillis = System.currentTimeMillis();

    public Recorder(IRecordingTrack _track) {
        track = _track;
    }
    @Override
    public final void recordRequest(Request[] _packet) throws ConnectorException, IOException {
        if( polling ) {
            if( isInitialPollRequest ) {
                // The initial poll takes the next id and the counter advances once more: after
                // response 4 the first polling request is 5, and the remaining polling requests
                // and responses all carry 6.
                track.writePollingRequest(_packet, true, ++currentPacketId); // only for the first polling request
                ++currentPacketId;
                isInitialPollRequest = false;
            } else {
                track.writePollingRequest(_packet, false, currentPacketId);
            }
        } else {
            track.writeRequest(_packet, duration(), ++currentPacketId);
        }
    }

    @Override
    public final void recordResponse(Response _rsp) throws ConnectorException, IOException {
        // Comparing the state before and after applying this response's timer info detects the
        // start or end of a polling section.
        boolean wasPolling = polling; // value before update
        pollingTimers.updateFrom(_rsp);
        polling = pollingTimers.areAnyRunning();
        boolean isPolling = polling; // value after update
        if( wasPolling ) {
            if( isPolling ) {
                track.writePollingResponse(_rsp, false, currentPacketId); // unchecked while polling goes on
            } else {
                int totalTimers = pollingTimers.totalThatDidRun();
                track.writePollingResponse(_rsp, totalTimers <= 1, currentPacketId); // checked only if at most one timer ran
                track.writePollingEnd(totalTimers, duration());
                pollingTimers.resetTotalThatDidRun();
            }
        } else {
            track.writeResponse(_rsp, duration(), ++currentPacketId);
            if( isPolling ) { // within this response, the first timer started
                track.writePollingStart();
                isInitialPollRequest = true;
            }
        }
    }

    @Override
    public void close() throws IOException {
        if( track != null ) {
            track.close();
        }
    }

    /**
     * Returns the milliseconds since the previous call, or since construction, and restarts the
     * clock; polling requests and responses don't call it, so the polling-end duration spans the
     * whole section.
     */
    private long duration() {
        long now = System.currentTimeMillis();
        long duration = now - lastTimeMillis;
        lastTimeMillis = now;
        return duration;
    }

}
