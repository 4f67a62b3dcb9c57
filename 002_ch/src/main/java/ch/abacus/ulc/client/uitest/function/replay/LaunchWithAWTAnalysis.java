/*
 * Keeps the last 1000 dispatched and the last 1000 posted AWT events in two ring buffers and
 * writes them to text files once a timeout file appears. addTo installs two pieces that share the
 * static buffers and their write positions: an event-queue hook that records every event before
 * passing it on, and a periodic task that checks for the timeout file once a minute. The first
 * time the file is found, both buffers are written, oldest entry first, to
 * "dump_awt_dispatched.txt" and "dump_awt_posted.txt" in the timeout file's directory.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import ch.abacus.java.FileUtil;
import ch.abacus.java.New;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.concurrent.PeriodicTaskExecutor;
import ch.abacus.java.concurrent.Task;
import ch.abacus.ulc.client.launcher.Launcher;
import ch.abacus.ulc.client.uitest.HookableFilteringEventQueue;

import java.awt.AWTEvent;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.concurrent.ThreadSafe;

/**
 * Records AWT (Swing) events such that they can be dumped on demand (e.g. when UI test times out).
 */
@Reviewed("CR-ATK-183")
@ThreadSafe
final class LaunchWithAWTAnalysis {

    /**
     * Capacity of each ring buffer; once this many events have been recorded, each new event
     * overwrites the oldest slot.
     */
    private static final int CACHE_SIZE = 1000;

    /**
     * Fixed slots, all filled with empty references in the static block, so the hook and the dump
     * only ever call set and get and never find a null slot.
     */
    private final static AtomicReference<AWTEvent>[] m_Dispatched;
    private final static AtomicReference<AWTEvent>[] m_Posted;

    /**
     * Index of the next slot to write in each buffer; because it points one past the newest entry,
     * it is also where the oldest entry sits once the buffer has wrapped.
     */
    private volatile static int m_DispatchedPos;
    private volatile static int m_PostedPos;

    static {
        @SuppressWarnings("unchecked")
        AtomicReference<AWTEvent>[] disp = new AtomicReference[CACHE_SIZE];
        m_Dispatched = disp;
        
        @SuppressWarnings("unchecked")
        AtomicReference<AWTEvent>[] post = new AtomicReference[CACHE_SIZE];
        m_Posted = post;

        for (int i = 0; i < CACHE_SIZE; ++i) {
            m_Dispatched[i] = New.atomicReference();
            m_Posted[i] = New.atomicReference();
        }
    }

    static void addTo(Launcher _launcher, final File _timeout) {
        // checks once a minute whether the timeout file exists
        PeriodicTaskExecutor.global().repeatWithPause(60000L, new Task() {
            // Makes the task dump only once, even though it keeps running and the timeout file
            // stays in place.
            boolean dumped;

            public void run() throws Exception {
                if (!dumped && _timeout.exists()) {
                    dumped = true;
                    // The positions are read when the dump starts, and events recorded after that
                    // point can still change the slots while they are being read.
                    dump(m_Dispatched, m_DispatchedPos, new File(_timeout.getParent(), "dump_awt_dispatched.txt"));
                    dump(m_Posted, m_PostedPos, new File(_timeout.getParent(), "dump_awt_posted.txt"));
                }
            }
        });

        // The hook is installed only when the launch is initialised, so no events are recorded
        // before that step.
        _launcher.addAspectIfMissing(LaunchWithAWTAnalysis.class, new Launcher.StaticPlugin() {
            @Override
            protected void initLaunch() {
                HookableFilteringEventQueue.setHook(new HookableFilteringEventQueue.IDispatcher() {
                    
                    public void dispatchEvent(AWTEvent _event, HookableFilteringEventQueue.ISuper _super) {
                        // Stores the event and then advances the position, going back to 0 at the
                        // end; for example, index 999 wraps to 0.
                        int ix = m_DispatchedPos;
                        m_Dispatched[ix].set(_event);
                        if ((ix + 1) == CACHE_SIZE) {
                            m_DispatchedPos = 0;
                        } else {
                            m_DispatchedPos = ix + 1;
                        }
                        
                        // Forwards the event so that dispatching goes on as usual; the hook only
                        // records.
                        _super.dispatchEvent(_event);
                    }                    
                    
                    public void postEvent(AWTEvent _event, HookableFilteringEventQueue.ISuper _super) {
                        int ix = m_PostedPos;
                        m_Posted[ix].set(_event);
                        if ((ix + 1) == CACHE_SIZE) {
                            m_PostedPos = 0;
                        } else {
                            m_PostedPos = ix + 1;
                        }
                        
                        _super.postEvent(_event);
                    }
                });
            }
        });
    }

    /**
     * Logs any failure instead of throwing it, so a failed write does not end the periodic task's
     * run method.
     */
    private static void dump(AtomicReference<AWTEvent>[] _events, int _pos, File _file) {
        try {
            dumpImpl(_events, _pos, _file);
        } catch (Exception e) {
            Logger.getLogger(LaunchWithAWTAnalysis.class.getName()).log(Level.SEVERE,
                    "Could not write dump file: " + _file.getPath(), e);
        }
    }

    private static void dumpImpl(AtomicReference<AWTEvent>[] _events, int _pos, File _file)
            throws Exception {
        StringBuilder sb = new StringBuilder();
        // Reads from _pos to the end first, then from 0 to _pos-1, which gives oldest-to-newest
        // order; with _pos 3, the order is slots 3..999 and then 0..2. The null check skips slots
        // that have not been filled yet, before the buffer first wraps.
        for (int i = _pos; i < CACHE_SIZE; ++i) {
            AWTEvent e = _events[i].get();
            if (null != e) {
                sb.append(e).append("\n");
            }
        }

        for (int i = 0; i < _pos; ++i) {
            AWTEvent e = _events[i].get();
            sb.append(e).append("\n");
        }

        FileUtil.writeFile(_file, StringUtil.toUTF8(sb.toString()));
    }
}
