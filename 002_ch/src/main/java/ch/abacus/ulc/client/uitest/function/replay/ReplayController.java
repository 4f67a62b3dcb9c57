/*
 * Sets the replay pace by giving ElementProxyFactory a ReplayStepListener: none for full speed, a
 * blocking dialog for each step, or a fixed pause with a control frame. When script source has
 * been set, the listeners and getCurrentLine use a fresh stack trace to find the script line being
 * run. Lines are shown with sourceLineOffset subtracted. Dialogs are ReplayInteractionFrames, and
 * waitUntilClosed blocks the script's thread until the user hides the frame.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.uitest.function.InteractionFrame;
import ch.abacus.ulc.client.uitest.function.replay.impl.ElementProxyFactory;
import ch.abacus.ulc.client.uitest.function.replay.impl.ScriptClassFileSourceInfo;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class ReplayController {

    /**
     * Stays null until setScriptClassFileSource is called; while null, no source line is shown,
     * single-step does not skip repeated lines, and getCurrentLine returns null.
     */
    private ScriptClassFileSourceInfo sourceInfo = null;
    private int sourceLineOffset = 0;

    public static final long SLOW = 1000;
    public static final long QUICK = 300;

    public void setScriptClassFileSource(String _fileName, String _source) {
        sourceInfo = new ScriptClassFileSourceInfo(_fileName, _source);
    }

    public ScriptClassFileSourceInfo scriptClassSourceInfo() {
        return sourceInfo;
    }

    public void setScriptLineOffsetInSource(int _lineOffset) {
        sourceLineOffset = _lineOffset;
    }

    /**
     * Each run method hands ElementProxyFactory a new listener, so the pace set by the most recent
     * call is used for the steps that follow.
     */
    public void runFullSpeed() {
        ElementProxyFactory.setReplayStepListener(ReplayStepListener.NONE);
    }

    public void runSingleStep() {
        ElementProxyFactory.setReplayStepListener(new SingleStepListener());
    }

    public void runSlowMotion(long _pauseDurationInMilliSecs) {
        ElementProxyFactory.setReplayStepListener(new SlowMotionListener(_pauseDurationInMilliSecs));
    }

    public void interact() {
        interact(null);
    }

    /**
     * The message is added after the "Finished" button. The call returns only once that button
     * hides the frame.
     */
    public void interact(String _message) {
        ReplayInteractionFrame dlg = new ReplayInteractionFrame();

        dlg.addText("Interact until");
        dlg.addCloser("Finished", Color.GREEN);

        if (null != _message) {
            dlg.addText("; at " + _message);
        }

        dlg.waitUntilClosed();
    }

    public void finished() {
        ElementProxyFactory.setReplayStepListener(ReplayStepListener.NONE);
    }

    /**
     * A new Throwable holds the current call chain, from which sourceInfo takes the line number of
     * the script frame.
     */
    public String getCurrentLine() {
        if (null != sourceInfo) {
            int lineNumber = sourceInfo.currentLineNumberIn(new Throwable().getStackTrace());
            return sourceInfo.sourceForLineNumber(lineNumber);
        }
        return null;
    }

    /**
     * lastLineNr starts at 0, and a step on the same line as the previous one returns at once, so
     * several operations on one script line pause only once. Without source info, lineNumber stays
     * -1 and every step pauses.
     */
    protected class SingleStepListener extends ReplayStepListener {
        private int lastLineNr;

        @Override
        public void step() {
            int lineNumber = -1;
            if (null != sourceInfo) {
                lineNumber = sourceInfo.currentLineNumberIn(new Throwable().getStackTrace());
                if (lastLineNr == lineNumber) {
                    return;
                }
                lastLineNr = lineNumber;
            }

            final ReplayInteractionFrame dlg = new ReplayInteractionFrame();

            dlg.addText("Stepping:");
            dlg.addCloser("Next", Color.YELLOW);

            // Hiding the frame ends the polling loop in waitUntilClosed, so the script continues
            // at full speed.
            dlg.addButton("Continue", Color.GREEN, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent _e) {
                    runFullSpeed();
                    dlg.setVisible(false);
                }
            });

            // Abort does not hide the frame; abort either exits the JVM or deletes the watchdog
            // file.
            dlg.addButton("Abort", Color.RED, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent _e) {
                    abort();
                }
            });

            if (null != sourceInfo) {
                dlg.addText("At #" + (lineNumber - sourceLineOffset) + ":");
                dlg.addText(sourceInfo.sourceForLineNumber(lineNumber)).setFont(InteractionFrame.MONOSPACE);
            }

            dlg.waitUntilClosed();

        }
    }

    private static void abort() {
        String watchDogFilePath = System.getProperty("abamovieWatchDogFile");
        // System.exit does not return, so the file is deleted only when the property names a path.
        if (StringUtil.isEmpty(watchDogFilePath)) {
            System.exit(1);
        }
        // cause blocked watchdog thread to clean up and exit
        new File(watchDogFilePath).delete();
    }

    /**
     * The pause can be changed while the listener runs, using the Slower and Faster buttons; step
     * reads the current value each time.
     */
    protected class SlowMotionListener extends ReplayStepListener {
        private long pauseDurationInMilliSecs;
        private final InteractionFrame dlg;
        private final JLabel lineNoLbl;
        private final JLabel lineSourceLbl;

        public SlowMotionListener(long _pauseDurationInMilliSecs) {
            pauseDurationInMilliSecs = _pauseDurationInMilliSecs;
            // The control frame is built only when source info is available and the pause is at
            // least 100 ms; for example, runSlowMotion(50) just sleeps, with no frame.
            if ((null != sourceInfo) && (pauseDurationInMilliSecs >= 100)) {
                dlg = new ReplayInteractionFrame();

                dlg.addButton("Break", Color.YELLOW, new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent _e) {
                        runSingleStep();
                    }
                });

                dlg.addButton("Slower", Color.ORANGE, new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent _e) {
                        pauseDurationInMilliSecs += 500;
                    }
                });

                dlg.addButton("Faster", Color.ORANGE, new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent _e) {
                        // Keeps the pause from going negative, because Thread.sleep rejects a
                        // negative value; for example, 700 becomes 200 and then 0.
                        if (pauseDurationInMilliSecs > 500) {
                            pauseDurationInMilliSecs -= 500;
                        } else {
                            pauseDurationInMilliSecs = 0;
                        }
                    }
                });

                // Replaces this listener with the full-speed one; the frame stays open until
                // finished disposes it.
                dlg.addButton("Continue", Color.GREEN, new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent _e) {
                        runFullSpeed();
                    }
                });

                lineNoLbl = dlg.addText("");
                lineSourceLbl = dlg.addText("");
                lineSourceLbl.setFont(InteractionFrame.MONOSPACE);

                dlg.pack();
                // The frame is shown without waitUntilClosed, so the script keeps running while
                // the frame stays visible.
                dlg.setVisible(true);
            } else {
                dlg = null;
                lineNoLbl = null;
                lineSourceLbl = null;
            }
        }

        @Override
        public void step() {
            // dlg is non-null only when sourceInfo was non-null at construction, so sourceInfo can
            // be used here without a check.
            if (null != dlg) {
                int lineNumber = sourceInfo.currentLineNumberIn(new Throwable().getStackTrace());

                lineNoLbl.setText("At #" + (lineNumber - sourceLineOffset) + ":");
                lineSourceLbl.setText(sourceInfo.sourceForLineNumber(lineNumber));
                dlg.pack();
            }
            try {
                Thread.sleep(pauseDurationInMilliSecs);
            } catch (InterruptedException e) {
                // An interrupt during the pause becomes an unchecked exception that ends the
                // current step.
                throw new RuntimeException(e);
            }
        }
        
        @Override
        public void finished() {
        	// Disposes the control frame before the base class finishes, so the frame does not
        	// outlive the slow-motion run.
        	if (null != dlg) {
                dlg.setVisible(false);
                dlg.dispose();
            }
        	
        	super.finished();
        }
    }

    protected static class ReplayInteractionFrame extends InteractionFrame {
        public ReplayInteractionFrame() {
            // Because the frame cannot take focus, keyboard focus stays with the application's
            // windows while the frame floats above them.
            setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            setUndecorated(true);
            setResizable(false);
            setAlwaysOnTop(true);
            setFocusableWindowState(false);
        }

        public JButton addCloser(String _text, Color _color) {
            return addButton(_text, _color, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent _e) {
                    setVisible(false);
                }
            });
        }

        /**
         * Polls isVisible every 100 ms on the calling thread, since closer buttons only hide the
         * frame. startInteracting and stopInteracting enclose the whole wait, and an interrupt
         * while waiting ends it with a RuntimeException before stopInteracting is called.
         */
        public void waitUntilClosed() {
            pack();
            ScriptReplayingState.startInteracting();

            setVisible(true);

            while (isVisible()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }

            dispose();
            ScriptReplayingState.stopInteracting();

        }
    }

}
