/*
 * Shows a window that stays on top, with a message label and, under it, a progress bar used as a
 * countdown clock next to a hidden exit button. showClock turns the gap between two dates into a
 * local end time and starts a one-second Swing timer. On each tick the timer calls updateClock,
 * which works out the remaining seconds, sets the bar's value and text, and, the first time
 * nothing is left, stops the timer. It then shows the exit button if that option is set and runs
 * the time-elapsed runnable. setProgressPrefix and setShowSystemExitButtonOnTimeElapsed also
 * refresh the clock and the button right away, so they may be called before or after showClock.
 */
package ch.abacus.lib.swing.alert;

import ch.abacus.java.StringUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Date;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * An alert window that stays on top of the other windows: a message and, optionally, a clock that
 * counts down to a point in time (e.g. the shutdown of the server). The clock shows the remaining
 * time after the progress prefix and a bar that runs empty. When the time has elapsed the clock
 * stops, the time-elapsed runnable runs once and, if wanted, a button to end the program appears.
 * All methods must be called on the event dispatch thread.
 */
public class JAAlert extends JFrame {

    private final JLabel mMessageLabel = new JLabel();
    private final JProgressBar mClock = new JProgressBar();
    private final JButton mExitButton = new JButton("Exit");
    /**
     * Fires every 1000 ms on the event dispatch thread; it is started by showClock and stopped by
     * hideClock, dispose, or updateClock once the time has run out.
     */
    private final Timer mTimer = new Timer(1000, e -> updateClock());

    /**
     * Never null: setProgressPrefix maps null and empty to "".
     */
    private String mProgressPrefix = "";
    /**
     * End of the countdown in this machine's System.currentTimeMillis time, set by showClock.
     */
    private long mEndMillis;
    /**
     * Length of the countdown in milliseconds; the bar's maximum is this value in whole seconds.
     */
    private long mTotalMillis;
    private boolean mShowSystemExitButtonOnTimeElapsed;
    private Runnable mTimeElapsedRunnable;
    /**
     * Makes the elapsed handling in updateClock happen once per countdown; showClock resets it to
     * false.
     */
    private boolean mElapsed;

    /**
     * @param name the name of the window (the id of the alert)
     * @param title the window title
     */
    public JAAlert(String name, String title) {
        super(title);
        setName(name);
        setAlwaysOnTop(true);
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

        final JPanel content = new JPanel(new BorderLayout(0, 10));
        content.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        content.add(mMessageLabel, BorderLayout.CENTER);

        final JPanel south = new JPanel(new BorderLayout(10, 0));
        mClock.setStringPainted(true);
        mClock.setVisible(false);
        south.add(mClock, BorderLayout.CENTER);
        mExitButton.setVisible(false);
        // The button ends the whole JVM with status 0, not only this window.
        mExitButton.addActionListener(e -> System.exit(0));
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING, 0, 0));
        buttons.add(mExitButton);
        south.add(buttons, BorderLayout.EAST);
        content.add(south, BorderLayout.SOUTH);
        setContentPane(content);
    }

    /**
     * The message; text starting with &lt;html&gt; is shown as HTML.
     */
    public void setMessage(@Nullable String message) {
        mMessageLabel.setText(message);
    }

    /**
     * The text in front of the remaining time of the clock.
     */
    public void setProgressPrefix(@Nullable String progressPrefix) {
        mProgressPrefix = StringUtil.isEmpty(progressPrefix) ? "" : progressPrefix;
        // Redraws the clock text at once; updateClock does nothing while the clock is hidden.
        updateClock();
    }

    public void setShowSystemExitButtonOnTimeElapsed(boolean show) {
        mShowSystemExitButtonOnTimeElapsed = show;
        // The button appears now only if the countdown has already run out; otherwise updateClock
        // shows it when the time is up.
        mExitButton.setVisible(show && mElapsed);
    }

    public void setTimeElapsedRunnable(@Nullable Runnable timeElapsedRunnable) {
        mTimeElapsedRunnable = timeElapsedRunnable;
    }

    /**
     * Shows the clock counting down to when. Both times are of the same clock (e.g. the server's),
     * so only their difference counts.
     */
    public void showClock(Date now, Date when) {
        // A target date earlier than now is clamped to 0, so the first update already counts as
        // elapsed. From 10:00:00 to 10:05:30 this gives 330000 ms.
        mTotalMillis = Math.max(0, when.getTime() - now.getTime());
        // Only the difference is carried over to the local clock, so an offset between the
        // server's clock and this machine's clock does not matter.
        mEndMillis = System.currentTimeMillis() + mTotalMillis;
        mElapsed = false;
        mExitButton.setVisible(false);
        // Maximum in whole seconds, capped at Integer.MAX_VALUE (330000 ms gives 330).
        mClock.setMaximum((int) Math.min(Integer.MAX_VALUE, mTotalMillis / 1000));
        mClock.setVisible(true);
        // Fills the bar and text before the first tick, which would otherwise come only after a
        // second.
        updateClock();
        mTimer.start();
    }

    public void hideClock() {
        mTimer.stop();
        mClock.setVisible(false);
    }

    /**
     * Places the window in the middle of the screen.
     */
    public void initLocation() {
        setLocationRelativeTo(null);
    }

    @Override
    public void dispose() {
        mTimer.stop();
        super.dispose();
    }

    private void updateClock() {
        if (!mClock.isVisible()) {
            return;
        }
        // Clamped at 0, so a late tick never shows a negative time.
        final long remaining = Math.max(0, mEndMillis - System.currentTimeMillis());
        // Rounds up to whole seconds: 1500 ms shows as 2 and 1 ms as 1, so 0 appears only when the
        // time is really up.
        final long seconds = (remaining + 999) / 1000;
        // The value is the remaining seconds against a maximum of the total seconds, so the filled
        // part of the bar shrinks toward empty.
        mClock.setValue((int) Math.min(Integer.MAX_VALUE, seconds));
        // Hours:minutes:seconds, with hours unpadded and able to pass 99; for example 3725 s gives
        // "1:02:05".
        mClock.setString(mProgressPrefix + String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        // With mElapsed checked, later calls with nothing left (for example through
        // setProgressPrefix) do not run the runnable or pack again.
        if (remaining == 0 && !mElapsed) {
            mElapsed = true;
            mTimer.stop();
            if (mShowSystemExitButtonOnTimeElapsed) {
                mExitButton.setVisible(true);
                // room for the button next to the clock
                pack();
            }
            if (mTimeElapsedRunnable != null) {
                mTimeElapsedRunnable.run();
            }
        }
    }
}
