/*
 * Turns a recorded wait between packets into the wait used during replay. FULL_SPEED never waits,
 * AS_RECORDED keeps the recorded value, and Factor scales it.
 */
package ch.abacus.ulc.client.uitest.load.replay;

import ch.abacus.java.annotation.Reviewed;

import javax.annotation.concurrent.ThreadSafe;

@Reviewed("CR-ATK-183")
@ThreadSafe()
public abstract class ReplaySpeedAdjuster {
    protected abstract long adjustMillisToWait(long recordedMillisToWait);

    public static final ReplaySpeedAdjuster FULL_SPEED = new ReplaySpeedAdjuster() {
        @Override
        protected long adjustMillisToWait(long recordedMillisToWait) {
            return 0;
        }
    };

    public static final ReplaySpeedAdjuster AS_RECORDED = new ReplaySpeedAdjuster() {
        @Override
        protected long adjustMillisToWait(long recordedMillisToWait) {
            return recordedMillisToWait;
        }
    };

    public static class Factor extends ReplaySpeedAdjuster {
        private final double factor;

        public Factor(double factor) {
            this.factor = factor;
        }
        
        @Override
        protected long adjustMillisToWait(long recordedMillisToWait) {
            // The result is truncated toward zero: 1000 ms at factor 0.5 gives 500, and 3 ms gives
            // 1. A factor of 0 behaves like FULL_SPEED.
            return (long) (recordedMillisToWait * factor);
        }
    }
}
