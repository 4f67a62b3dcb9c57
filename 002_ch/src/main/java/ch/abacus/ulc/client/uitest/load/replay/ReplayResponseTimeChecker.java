/*
 * Decides whether a replayed packet took acceptably long compared with its recording. NO_CHECK
 * accepts any duration, and Factor allows up to the recorded time scaled by a factor.
 */
package ch.abacus.ulc.client.uitest.load.replay;

import ch.abacus.java.annotation.Reviewed;

public abstract class ReplayResponseTimeChecker {
    @Reviewed("CR-ATK-183")
    public static final ReplayResponseTimeChecker NO_CHECK = new ReplayResponseTimeChecker() {
        @Override
        protected boolean checkIncomingDuration(long millisPlay, long millisRec, int packetId) {
            return true;
        }
    };
    protected abstract boolean checkIncomingDuration(long millisPlay, long millisRec, int packetId) throws ReplayException;

    public static class Factor extends ReplayResponseTimeChecker {
        private final double factor;

        public Factor(double factor) {
            this.factor = factor;
        }
        
        @Override
        protected boolean checkIncomingDuration(long millisPlay, long millisRec, int packetId) {
            // The limit is truncated: with 101 ms recorded and factor 1.5, the limit is 151, so a
            // 151 ms replay passes and a 152 ms replay fails.
            return millisPlay <= (long) (millisRec * factor);
        }
    }
}
