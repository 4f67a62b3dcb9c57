/*
 * Replays a recorded track of client requests against a live connector and compares each live
 * response with its recorded counterpart. The loop in replayInterruptibly reads one recorded
 * exchange, maps recorded object ids to live ones, waits the adjusted think time, sends, and hands
 * both responses to the configured checker, observer and packet logger. An OidMapper shared by
 * every step keeps source (recorded) and target (live) id mappings in step: it adds the ids
 * created by each response and removes those whose objects a response removed. When a recorded
 * response started polling, poll keeps querying until the PollingTimerTracker reports no running
 * timer. Interruption is checked between steps and surfaces as InterruptedException.
 */
package ch.abacus.ulc.client.uitest.load.replay;

import ch.abacus.ulc.client.uitest.IQueryConnector;
import ch.abacus.ulc.client.uitest.PollingTimerTracker;
import ch.abacus.ulc.client.uitest.Response;

import com.ulcjava.base.client.ConnectorException;
import com.ulcjava.base.shared.internal.Request;

import java.io.IOException;
import java.io.ObjectInputStream;

public class Replayer {

    private final IQueryConnector connector;
    private final ReplayDataTrack track;
    private final ReplayerConfiguration config;

    /**
     * Java runs field initializers in source order, so this mapper exists before dataCheckerHelper
     * below builds its oid providers from its maps.
     */
    private final OidMapper oidMapper = new OidMapper();
    /**
     * Records which polling timers the live responses started or stopped; it decides when polling
     * ends, builds the fake poll requests and counts the timers that ran.
     */
    private final PollingTimerTracker pollingTimers = new PollingTimerTracker();

    /**written by the replaying thread, may be read from other threads*/
    private volatile int numberOfFakedPolls;

    /**accessed only from the replaying thread*/
    private int requestId;
    /**accessed only from the replaying thread*/
    private int responseId;

    public Replayer(IQueryConnector _connector, ObjectInputStream _track, ReplayerConfiguration _config) {
        connector = _connector;
        track = new ReplayDataTrack(_track);
        config = _config;
    }

    public ReplayerConfiguration config() {
        return config;
    }

    /**may be called from other threads while replaying*/
    public int getNumberOfFakedPolls() {
        return numberOfFakedPolls;
    }

    /**
     * Like replayInterruptibly, except that an InterruptedException is wrapped too, so callers see
     * only ReplayException.
     */
    public void replay() throws ReplayException {
        try {
            replayInterruptibly();
        }
        catch (ReplayException e) { throw e; }
        catch (Exception e) { throw new ReplayException("Error while replaying", e); }
    }

    public void replayInterruptibly() throws ReplayException, InterruptedException {
        try {
            // The connector is started only if it was not running, and the finally block stops it
            // only in that case, so a caller that started it keeps it running.
            final boolean wasStarted = connector.isStarted();
            if (!wasStarted) {
                connector.start();
            }
            try {
                int nextPacketId = 0;
                // Baseline for the first delay; after each query it becomes the moment the
                // response arrived, so the recorded think time is counted from there.
                long measureDelaySinceMillis = System.currentTimeMillis(); // any reasonable value is okay
                // An empty track makes this false at once, and nothing is sent.
                boolean keepRunning = track.readMoreReqs();
                while (keepRunning) {
                    checkNotInterrupted();

                    /*
					 * read next request
					 */
                    requestId = nextPacketId++;
                    // Each exchange takes two consecutive ids, the even one for the request and
                    // the odd one for the response: the first exchange gets 0 and 1, the next 2
                    // and 3.
                    responseId = nextPacketId++;

                    // should-be data and timing
                    final Request[] outRec = track.readRequest();
                    // These reads follow the track's fixed record order: request, wait before it,
                    // response, its duration, then the polling flag; reordering them would misread
                    // the stream.
                    final long recordedMillisToWaitBeforeQuery = track.readDuration();
                    final Response inRec = track.readResponse();
                    final long expectedDuration = track.readDuration();
                    final boolean startsPolling = track.readHasPoll();
                    // After a response that started polling, the more-requests flag follows the
                    // poll records in the track, so it is read in the polling branch below.
                    if (!startsPolling) {
                        keepRunning = track.readMoreReqs();
                    }

                    /*
					 * adjust outgoing and send request
					 */
                    final Request[] outPlay = adjustOutgoing(outRec, requestId);
                    config().getPacketLogger().logOutgoing(outPlay, outRec, requestId);
                    checkNotInterrupted();

                    /*
					 * wait the adjusted recorded delay, minus the time already spent since the last response
					 */
                    delay(recordedMillisToWaitBeforeQuery, measureDelaySinceMillis);

                    checkNotInterrupted();
                    config().getObserver().sending(requestId, outPlay);
                    // The measured duration covers only the sendQuery round trip, not the delay or
                    // the logging.
                    final long started = System.currentTimeMillis();
                    final Response inPlay = connector.sendQuery(outPlay);
                    final long ended = System.currentTimeMillis();
                    final long actualDuration = ended - started;
                    config().getObserver().received(requestId, responseId, inPlay, actualDuration);
                    measureDelaySinceMillis = ended;
                    config().getPacketLogger().logIncoming(inPlay, inRec, responseId);

                    checkNotInterrupted();

                    /*
					 * check incoming response
					 */
                    checkNotStopped(inPlay, keepRunning);
                    // Ids created by both responses are added before the comparison and removed
                    // ids are dropped only afterwards, so during checkIncoming the mapper still
                    // knows every object either response refers to.
                    oidMapper.addSourceMappings(inRec.oidMappings);
                    oidMapper.addTargetMappings(inPlay.oidMappings);
                    checkIncoming(inPlay, inRec, responseId);
                    checkIncomingDuration(actualDuration, expectedDuration, responseId);
                    oidMapper.removeSourceMappingsForRemovalsIn(inRec.requests);
                    oidMapper.removeTargetMappingsForRemovalsIn(inPlay.requests);

                    checkNotInterrupted();

                    /*
					 * poll
					 */
                    pollingTimers.updateFrom(inPlay);
                    // A response recorded as starting a poll must have started at least one live
                    // timer, else PollingTimerTotalBad(-1, 0) is thrown.
                    if (startsPolling) {
                        if (!pollingTimers.areAnyRunning()) throw new ReplayException.PollingTimerTotalBad(-1, 0);
                        // The poll takes the next two ids: the first for the poll, the second for
                        // comparing its final response when a single timer ran.
                        final int pollId = nextPacketId; nextPacketId += 2;
                        poll(pollId, inPlay);
                        keepRunning = track.readMoreReqs();
                        // Clears the did-run total so the next poll counts only its own timers.
                        pollingTimers.resetTotalThatDidRun();
                    }
                    else {
                        /*
                         * a response that was not recorded as starting a poll
                         * must not leave any timers running
                         */
                        if (pollingTimers.areAnyRunning()) throw new ReplayException.PollingTimerTotalBad(0, -1);
                    }
                }
            }
            finally {
                if (!wasStarted) {
                    connector.stop();
                }
            }
        }
        catch (ReplayException e) { throw e; }
        catch (InterruptedException e) { throw e; }
        catch (Exception e) { throw new ReplayException("Error while replaying", e); }
    }

    /**
     * Example: if the speed adjuster returns 500 ms and 120 ms have passed since the last
     * response, the thread sleeps 380 ms; with 600 ms already passed, -100 is reported to the
     * observer and no sleep happens.
     */
    private void delay(long _recordedMillisToWaitBeforeQuery, long _measureDelaySinceMillis) throws ReplayException, InterruptedException {
        final long desiredMillisToWait = config().getSpeedAdjuster().adjustMillisToWait(_recordedMillisToWaitBeforeQuery);
        final long millisAlreadyUsedUp = System.currentTimeMillis() - _measureDelaySinceMillis;
        final long millisToWait = desiredMillisToWait - millisAlreadyUsedUp;
        config().getObserver().delayingSend(requestId, millisToWait);
        if (millisToWait > 0) Thread.sleep(millisToWait);
    }

    /**
     * The last request of the track (_wantToContinue false) must be answered with a
     * communication-stopped notification, and every other response must lack one; a mismatch
     * throws CommunicationStopped with the notification's args, or CommunicationNotStopped.
     */
    private void checkNotStopped(Response _response, boolean _wantToContinue) throws ReplayException {
        final Request stoppedNotification = _response.findCommunicationStoppedNotification();
        if (_wantToContinue) {
            if (stoppedNotification != null) {
                throw new ReplayException.CommunicationStopped(stoppedNotification.getArgs().toObject());
            }
        }
        else {
            if (stoppedNotification == null) {
                throw new ReplayException.CommunicationNotStopped();
            }
        }
    }

    /**
     * All recorded poll data is read first; then the adjusted recorded first poll request is sent
     * once, and after it tracker-built fake polls, 100 ms apart, until no timer runs, so the live
     * poll count need not match the recorded one.
     */
    private void poll(final int _pollId, final Response _activatingResponse) throws InterruptedException, ReplayException, ConnectorException, IOException, ClassNotFoundException {
        config().getObserver().beginPolling(_pollId, responseId, _activatingResponse);

        final Request[] initialOutRec = readInitialPollingRequest();
        // Adjusting before the recorded poll responses are read maps the request with the mappings
        // as they stood when it was recorded.
        final Request[] initialOutPlay = adjustOutgoing(initialOutRec, _pollId);
        final Response inRec = readFinalPollingResponse();
        final int expectedTotalTimers = track.readTotal();
        final long expectedDuration = track.readDuration();

        final long started = System.currentTimeMillis();
        Response prevPlay = null;
        Response inPlay = null;
        int pollNo = 0;
        // The caller only calls poll when a timer is running, so this loop runs at least once and
        // inPlay is set by the time the assert is reached.
        while (pollingTimers.areAnyRunning()) {
            if (null != prevPlay) {
                // one response later we can assume it has "arrived" at the client side
                oidMapper.removeTargetMappingsForRemovalsIn(prevPlay.requests);
            }
            prevPlay = inPlay;

            // A fixed pause between polls; the speed adjuster is not applied here.
            final long millisToWait = 100;
            config().getObserver().delayingPoll(_pollId, pollNo, millisToWait);
            Thread.sleep(millisToWait);
            checkNotInterrupted();

            final Request[] outPlay;
            // Only the first poll uses the recorded request; every later one is faked and counted
            // in numberOfFakedPolls.
            if (0 == pollNo) {
                outPlay = initialOutPlay;
            }
            else {
                ++numberOfFakedPolls;
                outPlay = pollingTimers.fakePoll();
            }
            config().getObserver().polling(_pollId, pollNo, outPlay);
            checkNotInterrupted();
            inPlay = connector.sendQuery(outPlay);
            config().getObserver().polled(_pollId, pollNo, inPlay);
            // Log id is poll id times 10000 plus poll number, e.g. pollId 6 and pollNo 2 give
            // 60002; no recorded response is paired with it.
            config().getPacketLogger().logIncoming(inPlay, null, _pollId * 10000 + pollNo);
            checkNotStopped(inPlay, true);
            oidMapper.addTargetMappings(inPlay.oidMappings);
            pollingTimers.updateFrom(inPlay);
            ++pollNo;
        }
        final long stopped = System.currentTimeMillis();
        final long actualDuration = stopped - started;
        // A timer total that differs from the recorded one throws PollingTimerTotalBad with
        // expected and actual counts.
        final int actualTotalTimers = pollingTimers.totalThatDidRun();
        if (expectedTotalTimers != actualTotalTimers) throw new ReplayException.PollingTimerTotalBad(expectedTotalTimers, actualTotalTimers);

        assert inPlay != null;
        // For any other timer total only the duration is checked, not the content.
        if (expectedTotalTimers == 1) {
            // with a single timer, the final response is compared under the poll id + 1
            checkIncoming(inPlay, inRec, _pollId + 1);
        }
        checkIncomingDuration(actualDuration, expectedDuration, _pollId);
        oidMapper.removeSourceMappingsForRemovalsIn(inRec.requests);
        oidMapper.removeTargetMappingsForRemovalsIn(inPlay.requests);
        config().getObserver().endPolling(_pollId, inPlay);
    }

    private Request[] readInitialPollingRequest() throws IOException, ClassNotFoundException {
        return track.readRequest();
    }

    /**
     * Adds source mappings for each recorded poll response as it is read, with removals one
     * response behind; the last response's removals are applied by poll after checking.
     */
    private Response readFinalPollingResponse() throws IOException, ClassNotFoundException {
        Response result = null;
        Response prev = null;
        while (track.readMorePolls()) {
            // when reading them in order we can remove oid mappings one case later
            if (null != prev) {
                oidMapper.removeSourceMappingsForRemovalsIn(prev.requests);
            }
            prev = result;

            // only the last poll response is kept
            result = track.readResponse();
            oidMapper.addSourceMappings(result.oidMappings);
        }
        return result;
    }

    /**
     * Recorded ids are mapped to live ones before the configured adjuster sees the request; a
     * RuntimeException is logged with the recorded packet and rethrown.
     */
    private Request[] adjustOutgoing(Request[] _recorded, int _packetId) throws ReplayException {
        try {
            return config().getDataAdjuster().adjustOutgoing(mapRecordedToReplayOids(_recorded), _packetId, dataAdjusterHelper);
        } catch (RuntimeException e) {
            config().getPacketLogger().logProblemWithOutgoing(e, _recorded, _packetId);
            throw e;
        }
    }

    /**
     * When filterRecorded returns null, this packet is not compared at all; a failed comparison is
     * only reported to the observer and does not stop the replay.
     */
    private void checkIncoming(Response _inPlay, Response _inRec, int _packetId) throws ReplayException, InterruptedException {
        try {
            final Response inRec = config().getDataChecker().filterRecorded(_inRec, _packetId, dataCheckerHelper);
            if (inRec != null) {
                final Response inPlay = config().getDataChecker().filterIncoming(_inPlay, _packetId, dataCheckerHelper);
                final boolean isOk = config().getDataChecker().checkIncoming(inPlay, inRec, _packetId, dataCheckerHelper);
                if (!isOk) {
                    config().getObserver().responseWasUnacceptable(_packetId);
                }
            }
        } catch (RuntimeException e) {
            config().getPacketLogger().logProblemWithIncoming(e, _inPlay, _inRec, _packetId);
            throw e;
        }
    }

    /**
     * An unacceptable duration is only reported to the observer, never thrown.
     */
    private void checkIncomingDuration(long _millisPlay, long _millisRec, int _packetId) throws ReplayException, InterruptedException {
        final boolean isOk = config().getSpeedChecker().checkIncomingDuration(_millisPlay, _millisRec, _packetId);
        if (!isOk) {
            config().getObserver().responseTimeWasUnacceptable(_packetId, _millisPlay, _millisRec);
        }
    }

    private Request[] mapRecordedToReplayOids(Request[] _recorded) throws ReplayException {
        return oidMapper.mapOidsIn(_recorded);
    }

    private void checkNotInterrupted() throws InterruptedException {
        // Thread.interrupted clears the flag, so the thrown exception is the only remaining sign
        // of the interrupt.
        if (Thread.interrupted()) throw new InterruptedException();
    }


    private final ReplayDataAdjuster.Helper dataAdjusterHelper = new ReplayDataAdjuster.Helper() {
    };

    /**
     * Gives the data checker access to the data adjuster, the oid mapper and the packet logger.
     */
    private final ReplayResponseDataChecker.Helper dataCheckerHelper = new ReplayResponseDataChecker.Helper() {
        IOidInfoProvider recordedProvider = new DefaultOidInfoProvider(oidMapper.sourceMap());
        IOidInfoProvider incomingProvider = new DefaultOidInfoProvider(oidMapper.targetMap());

        @Override
        public Response adjustIncoming(final Response _play, final int _packetId) {
            return config().getDataAdjuster().adjustIncoming(_play, _packetId, dataAdjusterHelper);
        }

        @Override
        public Response adjustRecorded(final Response _rec, final int _packetId) throws ReplayException {
            // Recorded ids are rewritten to live ids so the recorded response can be compared with
            // the live one; its oidMappings stay as recorded.
            final Response recMapped = new Response(mapRecordedToReplayOids(_rec.requests), _rec.oidMappings);
            return config().getDataAdjuster().adjustRecorded(recMapped, _packetId, dataAdjusterHelper);
        }

        @Override
        public IValueAdjuster valueAdjuster() {
            final ReplayDataAdjuster dataAdjuster = config().getDataAdjuster();
            // Null when the configured data adjuster does not also implement IValueAdjuster.
            if (dataAdjuster instanceof IValueAdjuster) {
                return (IValueAdjuster)dataAdjuster;
            }
            else {
                return null;
            }
        }

        @Override
        public void logNonMatchingResponses(final Request[] _actual, final Request[] _expected, final int _packetId) throws ReplayException {
            config().getPacketLogger().logNonMatchingResponses(_actual, _expected, _packetId);
        }

        @Override
        public void logNonMatchingResponseTexts(final String _actualDiffableText, final String _expectedDiffableText, final int _packetId) throws ReplayException {
            config().getPacketLogger().logNonMatchingResponseTexts(_actualDiffableText, _expectedDiffableText, _packetId);
        }

        @Override
        public IOidInfoProvider incomingOidInfoProvider() {
            return incomingProvider;
        }

        @Override
        public IOidInfoProvider recordedOidInfoProvider() {
            return recordedProvider;
        }
    };

}
