/*
 * Holds the strategies a Replayer consults at each step: the speed adjuster scales recorded waits,
 * the data adjuster rewrites packets, the speed and data checkers judge responses, the packet
 * logger records exchanges and the observer receives progress events. Every field starts with a
 * built-in constant, so a fresh configuration works without any setter. The getters and setters
 * are final except for the observer pair, which subclasses may override.
 */
package ch.abacus.ulc.client.uitest.load.replay;

public class ReplayerConfiguration {

    private ReplaySpeedAdjuster speedAdjuster = ReplaySpeedAdjuster.FULL_SPEED;
    private ReplayDataAdjuster dataAdjuster = ReplayDataAdjuster.PASSTHROUGH;
    /**
     * The speed checker's verdict only triggers an observer report; it never aborts a replay.
     */
    private ReplayResponseTimeChecker speedChecker = ReplayResponseTimeChecker.NO_CHECK;
    /**
     * The data checker also filters packets, and may exclude a packet from comparison.
     */
    private ReplayResponseDataChecker dataChecker = ReplayResponseDataChecker.EQUIVALENCE;
    private ReplayPacketLogger packetLogger = ReplayPacketLogger.NO_LOG;
    private ReplayObserver observer = ReplayObserver.CONSOLE;

    public final ReplaySpeedAdjuster getSpeedAdjuster() {
        return speedAdjuster;
    }

    public final void setSpeedAdjuster(ReplaySpeedAdjuster _speedAdjuster) {
        speedAdjuster = _speedAdjuster;
    }

    public final ReplayDataAdjuster getDataAdjuster() {
        return dataAdjuster;
    }

    public final void setDataAdjuster(ReplayDataAdjuster _dataAdjuster) {
        dataAdjuster = _dataAdjuster;
    }

    public final ReplayResponseTimeChecker getSpeedChecker() {
        return speedChecker;
    }

    public final void setSpeedChecker(ReplayResponseTimeChecker _speedChecker) {
        speedChecker = _speedChecker;
    }

    public final ReplayResponseDataChecker getDataChecker() {
        return dataChecker;
    }

    public final void setDataChecker(ReplayResponseDataChecker _dataChecker) {
        dataChecker = _dataChecker;
    }

    public final ReplayPacketLogger getPacketLogger() {
        return packetLogger;
    }

    public final void setPacketLogger(ReplayPacketLogger _packetLogger) {
        packetLogger = _packetLogger;
    }

    public ReplayObserver getObserver() {
        return observer;
    }

    public void setObserver(ReplayObserver _observer) {
        observer = _observer;
    }

}
