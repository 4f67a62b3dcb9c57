// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import javax.swing.Timer;

/**
 * A timer the server runs on the client: each tick reports an action event, the next one only
 * after the server has answered with setDispatchingComplete.
 */
public class UIPollingTimer extends UIProxy {

    private boolean fDispatching;

    /** The Swing timer behind the proxy. */
    public class BasicPollingTimer extends Timer {

        private static final long serialVersionUID = 1L;

        public BasicPollingTimer() {
            super(0, e -> tick());
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new BasicPollingTimer();
    }

    public BasicPollingTimer getBasicPollingTimer() {
        return (BasicPollingTimer) getBasicObject();
    }

    private void tick() {
        if (!fDispatching) {
            fDispatching = true;
            fireActionPerformedULC(null, 0);
        }
    }

    public void setDelay(int delay) {
        getBasicPollingTimer().setDelay(delay);
    }

    public void setInitialDelay(int delay) {
        getBasicPollingTimer().setInitialDelay(delay);
    }

    public void setRepeats(boolean repeats) {
        getBasicPollingTimer().setRepeats(repeats);
    }

    public void setRunning(boolean running) {
        if (running) {
            start();
        } else {
            stop();
        }
    }

    public void start() {
        getBasicPollingTimer().start();
    }

    public void stop() {
        getBasicPollingTimer().stop();
    }

    public void setDispatchingComplete() {
        fDispatching = false;
    }

    @Override
    public void dispose() {
        getBasicPollingTimer().stop();
    }
}
