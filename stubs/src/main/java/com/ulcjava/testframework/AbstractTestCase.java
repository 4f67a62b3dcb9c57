// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import junit.framework.TestCase;

/**
 * A JUnit 3 test case that runs under a chosen look and feel and may be run again when it fails
 * (up to its maximum fail count).
 */
public abstract class AbstractTestCase extends TestCase {
    private final int maxFailCount;
    private LookAndFeel fInitialLookAndFeel;

    protected AbstractTestCase() {
        this(null, 1);
    }

    protected AbstractTestCase(int maxFailCount) {
        this(null, maxFailCount);
    }

    protected AbstractTestCase(String name) {
        this(name, 1);
    }

    protected AbstractTestCase(String name, int maxFailCount) {
        super(name);
        this.maxFailCount = Math.max(1, maxFailCount);
    }

    /** The look and feel the test runs under; null keeps the current one. */
    protected String getLookAndFeelClassname() {
        return null;
    }

    protected void setLookAndFeel() {
        fInitialLookAndFeel = UIManager.getLookAndFeel();
        final String name = getLookAndFeelClassname();
        if (name == null) {
            return;
        }
        runOnEdt(() -> {
            try {
                UIManager.setLookAndFeel(name);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private void restoreLookAndFeel() {
        final LookAndFeel initial = fInitialLookAndFeel;
        if (initial != null && initial != UIManager.getLookAndFeel()) {
            runOnEdt(() -> {
                try {
                    UIManager.setLookAndFeel(initial);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    private static void runOnEdt(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        setLookAndFeel();
    }

    @Override
    protected void tearDown() throws Exception {
        restoreLookAndFeel();
        super.tearDown();
    }

    /** Runs the test again while it fails, at most the maximum fail count times in all. */
    @Override
    public void runBare() throws Throwable {
        for (int attempt = 1;; attempt++) {
            try {
                super.runBare();
                return;
            } catch (Throwable t) {
                if (attempt >= maxFailCount) {
                    throw t;
                }
            }
        }
    }
}
