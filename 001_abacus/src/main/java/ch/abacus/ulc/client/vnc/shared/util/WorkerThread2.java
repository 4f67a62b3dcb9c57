/*
 * Wraps a daemon thread that runs the subclass's run method, keeps a shared count of instances and
 * stores any unexpected failure for later inspection. The counter goes up when the object is
 * constructed and down when the thread body finishes, so an object that is never started stays
 * counted. Exceptions caused by interrupts end the thread quietly, while any other throwable is
 * logged and kept for uncaught(). Call start once, then join before reading uncaught.
 */
package ch.abacus.ulc.client.vnc.shared.util;

import ch.abacus.ulc.client.vnc.shared.Logging;

import java.nio.channels.ClosedByInterruptException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

public abstract class WorkerThread2 {

    public static final AtomicInteger instanceCount = new AtomicInteger();

    private Throwable uncaught = null;

    protected final Thread thread = new Thread() {
        public void run() {
            try {
                WorkerThread2.this.run();
            } catch (InterruptedException e) {   
            } catch (ClosedByInterruptException e) {
                // ignore
            } catch (Throwable e) {
                Logging.LOG.log(Level.SEVERE, "Exception in worker thread runtime", e);
                // Written on the worker thread. A caller that has returned from join() is
                // guaranteed to see this value through uncaught().
                uncaught = e;
            } finally {
                instanceCount.decrementAndGet();
            }
        }
    };


    public WorkerThread2(String name) {
        this.thread.setName(name);
        instanceCount.incrementAndGet();
    }

    public void updateName(String name) {
        this.thread.setName(name);
    }

    public void start() {
        Logging.LOG.info("Starting worker thread!");
        this.thread.setDaemon(true);
        this.thread.start();
    }

    public void interrupt() {
        this.thread.interrupt();
    }

    public final void join() throws InterruptedException {
        this.thread.join();
    }

    public final Throwable uncaught() {
        return this.uncaught;
    }

    /**
     * Does the job. Control flow exceptions ({@link InterruptedException}s,
     * {@link ClosedByInterruptException}s) are not reported.
     */
    protected abstract void run() throws Exception;

}
