/*
 * Client-side proxy for a dialog: it builds a Swing dialog under the window of the server-supplied
 * parent component, and emulates modality by blocking that parent window through a WindowBlocker
 * while the dialog is shown. Visibility changes are normally queued on the event queue.
 * setVisibleImpl records the requested state, and the inner dialog's show runs only when that
 * state is true. It then positions the dialog once and installs key bindings: Escape unless
 * suppressed, F2 when a default button exists, F1 and Shift+F1. A second blocker guards the
 * dialog's own window, with a generation counter that cancels queued blockLater calls overtaken by
 * an unblock.
 */
package ch.abacus.ulc.client;

import ch.abacus.icons.IconsThirtyTwo;
import ch.abacus.java.EnumUtil;
import ch.abacus.java.annotation.TestOnly;
import ch.abacus.ulc.client.uitest.LoggingWindowListener;
import ch.abacus.ulc.client.uitest.UISessionWithBaggage;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.client.util.ComponentResizer;
import ch.abacus.ulc.client.util.IUIAValidationCycleContainer;
import ch.abacus.ulc.shared.ModalWindowInterface;
import ch.abacus.ulc.shared.PositionAdjustmentMode;
import ch.abacus.ulc.shared.ResizeComponentListener;
import ch.abacus.ulc.shared.WindowBlocker;
import ch.abacus.ulc.shared.WindowCloseOperation;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIDialog;
import com.ulcjava.base.client.UISession;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class UIADialog extends UIDialog implements IUIStandardEvents {
    private static final Logger
            LOG =
            Logger.getLogger(UIADialog.class.getSimpleName());

    /**
     * disables the regularly forced workaround (which applies the visibility change immediately instead of in a call
     * to SwingUtilities.invokeLater) while a movie is playing or recording.
     */
    @TestOnly
    public static volatile boolean FORCE_DISABLE_MOVIE_WORKAROUND = false;

    /**
     * Parsed from a string by setWindowCloseOperation; unlike setPositionAdjustmentMode, no
     * fallback is applied there when parsing yields null.
     */
    private WindowCloseOperation mWindowCloseOperation = WindowCloseOperation.Dispose;
    /**
     * Blocks the parent window while this dialog is shown modally; createBasicObject creates it
     * only when a parent window was found, so it stays null for dialogs without one.
     */
    private WindowBlocker mModalWindowBlocker;
    /**
     * Tracks whether the parent is currently blocked; the compareAndSet calls in blockModal and
     * unblockModal make repeated show or hide calls act once per transition.
     */
    private final AtomicBoolean mModalBlocked = new AtomicBoolean();
    /**
     * Comes from the creation arguments; the Swing dialog itself is always created non-modal, so
     * this flag only decides whether show blocks the parent.
     */
    private boolean mModal;
    private boolean mStandardEventsRegistered;
    /**
     * Set by adjustPosition (from pack or the inner show) and reset after each show and visibility
     * change, so the inner show skips repositioning only when pack already placed the dialog since
     * the last reset.
     */
    private boolean mPositionAdjusted;
    private boolean mSuppressESCEvent;
    /**
     * Blocker over this dialog's own window; created by block and released by unblock,
     * unblockWithoutToFront or releaseBlockers.
     */
    private WindowBlocker mThisWindowBlocker;
    private PositionAdjustmentMode mPositionAdjustmentMode = PositionAdjustmentMode.ParentCenter;
    /**
     * When set, the inner show focuses this component on a later event-queue turn instead of
     * falling back to the default button.
     */
    private UIComponent mFirstActiveComponent;
    /**
     * Last visibility requested through setVisibleImpl; the inner show returns early while it is
     * false.
     */
    private boolean mLastVisibleState;
    /**
     * When true, setVisible applies the change on the calling thread instead of queuing it.
     */
    private boolean mImmediateVisibility;

    public boolean isStandardEventRegistered() {
        return mStandardEventsRegistered;
    }

    public void setStandardEventsRegistered(boolean standardEventsRegistered) {
        mStandardEventsRegistered = standardEventsRegistered;
    }

    /**
     * Idempotent: while a blocker exists further calls do nothing; the null second argument means
     * no window is exempted from the block.
     */
    public synchronized void block() {
        if (mThisWindowBlocker == null) {
            mThisWindowBlocker = new WindowBlocker(getBasicWindow(), null);
            mThisWindowBlocker.block();
        }
    }

    /**
     * Incremented by both unblock variants; blockLater compares against it to detect an unblock
     * between queuing and running.
     */
    private long mBlockGeneration;

    /**
     * Example: generation 3 is captured, unblock raises the counter to 4 before the queued task
     * runs, so the task sees 3 != 4 and does not block.
     */
    public void blockLater() {
        // If unblock runs before this queued call, the queued block is skipped.
        final long generation;
        synchronized (this) {
            generation = mBlockGeneration;
        }
        EventQueue.invokeLater(() -> {
            // Locks the same monitor as block and unblock, so the generation check and the block
            // run without an unblock slipping in between.
            synchronized (UIADialog.this) {
                if (generation == mBlockGeneration) {
                    block();
                }
            }
        });
    }

    public synchronized void unblock() {
        mBlockGeneration++;
        if (mThisWindowBlocker != null) {
            mThisWindowBlocker.release(false);
            mThisWindowBlocker = null;
        }
    }

    /**
     * Same as unblock, including the generation bump that cancels pending blockLater calls, but
     * calls the two-argument release.
     */
    public synchronized void unblockWithoutToFront() {
        mBlockGeneration++;
        if (mThisWindowBlocker != null) {
            mThisWindowBlocker.release(true, true);
            mThisWindowBlocker = null;
        }
    }

    public boolean isModal() {
        return mModal;
    }

    public void setModal(boolean modal) {
        mModal = modal;
    }

    public boolean isSuppressESCEvent() {
        return mSuppressESCEvent;
    }

    public void setSuppressESCEvent(boolean value) {
        mSuppressESCEvent = value;
    }

    private void unblockModal() {
        // The flag is cleared even when there is no parent blocker, so a later show can block
        // again.
        if (mModalBlocked.compareAndSet(true, false) && mModalWindowBlocker != null) {
            mModalWindowBlocker.release(false);
        }
    }

    private void blockModal() {
        if (mModalBlocked.compareAndSet(false, true) && mModalWindowBlocker != null) {
            mModalWindowBlocker.block();
        }
    }

    @Override
    protected void hide() {
        // The parent's modal block is released before this window's own block and before the
        // superclass hides the dialog.
        unblockModal();
        unblock();
        super.hide();
    }

    @Override
    protected void show() {
        if (isModal()) {
            // The parent is blocked before the dialog becomes visible.
            blockModal();
        }
        super.show();
        // Reset after showing so the next show repositions the dialog again.
        mPositionAdjusted = false;
    }

    @Override
    public boolean isVisible() {
        return getBasicComponent().isVisible();
    }

    /**
     * Visibility changes from setVisible all pass through here; recording the state first lets the
     * inner show see the requested value.
     */
    private void setVisibleImpl(boolean visible) {
        mLastVisibleState = visible;
        super.setVisible(visible);
        mPositionAdjusted = false;
    }

    @Override
    public void setVisible(final boolean visible) {
        // The movie check wins over mImmediateVisibility; in the queued case isVisible may still
        // report the old state right after this returns.
        if (UISessionWithBaggage.isAbaMoviePlayingOrRecording() && !FORCE_DISABLE_MOVIE_WORKAROUND) {
            // while a movie is playing or recording, the visibility is changed immediately
            setVisibleImpl(visible);
        } else if (mImmediateVisibility) {
            setVisibleImpl(visible);
        } else {
            SwingUtilities.invokeLater(() -> setVisibleImpl(visible));
        }
    }

    public void setPreferredSize(Dimension size) {
        // Each size is passed through UIAWindow.checkScreenSize before it reaches the Swing
        // dialog.
        getBasicDialog().setPreferredSize(UIAWindow.checkScreenSize(size));
    }

    public void setMinimumSize(Dimension dim) {
        getBasicDialog().setMinimumSize(UIAWindow.checkScreenSize(dim));
    }

    public void setMaximumSize(Dimension dim) {
        getBasicDialog().setMaximumSize(UIAWindow.checkScreenSize(dim));
    }

    public void setTitle(String title) {
        getBasicDialog().setTitle(title);
    }

    private ComponentResizer resizer = null;

    /**
     * Undecorated dialogs get a fresh ComponentResizer after any previous one is deregistered, so
     * only one is attached; switching back to decorated removes it.
     */
    public void setUndecorated(boolean state) {
        getBasicDialog().setUndecorated(state);
        if (state) {
            if (resizer != null) {
                resizer.deregisterComponent(getBasicComponent());
            }
            resizer = new ComponentResizer(getBasicComponent());
        } else {
            if (resizer != null) {
                resizer.deregisterComponent(getBasicComponent());
                resizer = null;
            }
        }
    }

    /**
     * Swing dialog built by createBasicObject; its show depends on the outer proxy's recorded
     * visibility and position state, and its dispose releases the parent block.
     */
    public class UiaJDialog extends UIDialog.BasicDialog implements IUIAValidationCycleContainer, ModalWindowInterface {

        public UiaJDialog(final String title) {
            super(UIADialog.this);
            setTitle(title);
            setModal(false);
            init();
        }

        public UiaJDialog(final Dialog owner, final String title, final boolean modal) throws HeadlessException {
            super(UIADialog.this, owner);
            setTitle(title);
            setModal(modal);
            init();
        }

        public UiaJDialog(final Frame owner, final String title, final boolean modal) throws HeadlessException {
            super(UIADialog.this, owner);
            setTitle(title);
            setModal(modal);
            init();
        }

        /**
         * Window-state logging listener is attached only while a movie is playing or recording and
         * window-state logging is enabled.
         */
        private void init() {
            if (UISessionWithBaggage.isAbaMoviePlayingOrRecording() && UIAFrame.ABAMOVIE_LOG_WINDOW_STATE) {
                addWindowListener(new LoggingWindowListener());
            }
        }

        @Override
        public boolean isShowingModal() {
            return UIADialog.this.isModal();
        }

        @Override
        public void show() {
            // A show arriving while the last requested visibility is hidden is ignored, e.g. after
            // a queued setVisible(false) has been recorded.
            if (!mLastVisibleState)
                return;
            // Position is computed before super.show so the window appears at its final place.
            if (!mPositionAdjusted)
                adjustPosition();
            super.show();

            final KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            // Unregistering first keeps repeated shows from stacking bindings and drops the
            // binding once Escape is suppressed.
            getBasicRootPane().unregisterKeyboardAction(escape);
            if (!isSuppressESCEvent()) {
                getBasicRootPane().registerKeyboardAction(new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        // Escape only dispatches WINDOW_CLOSING; the listener from
                        // createBasicObject forwards it as closeInteractive, since the close
                        // operation is DO_NOTHING_ON_CLOSE.
                        getBasicDialog()
                                .dispatchEvent(new WindowEvent(getBasicDialog(), WindowEvent.WINDOW_CLOSING));
                    }
                }, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
            }
            if (mFirstActiveComponent != null) {
                // Deferred so focus is requested after the window has finished showing.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        requestFocusWithoutValidation(mFirstActiveComponent, null);
                    }
                });
            } else if (getBasicRootPane().getDefaultButton() != null) {
                // Without an explicit first component, the default button receives focus when the
                // focus policy yields no first component or when the first component is a
                // different button.
                final Component firstComponent =
                        getContentPane().getFocusCycleRootAncestor()
                                .getFocusTraversalPolicy().getFirstComponent(this);

                // && binds tighter than ||: firstComponent is null, or it is a JButton other than
                // the default button.
                if (firstComponent == null || getBasicRootPane().getDefaultButton() != firstComponent && firstComponent instanceof JButton) {
                    getBasicRootPane().getDefaultButton().requestFocus();
                }
            }

            if (getBasicRootPane().getDefaultButton() != null) {
                final KeyStroke f2 = KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0);
                getBasicRootPane().unregisterKeyboardAction(f2);
                // F2 sends an action event with an "f2" source for whichever button is default
                // when the key is pressed, not when the dialog was shown.
                getBasicRootPane().registerKeyboardAction(new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        final JButton defaultButton = getBasicRootPane().getDefaultButton();
                        if (defaultButton != null) {
                            final UIComponent btnUI = Utilities.getUIComponent(defaultButton);
                            if (btnUI != null) {
                                btnUI.invokeULC(getEventDeliveryMode("action"), "handleEvent",
                                        new Object[]{"action", "actionPerformed", new Object[]{"f2", 0}});
                            }
                        }
                    }
                }, f2, JComponent.WHEN_IN_FOCUSED_WINDOW);
            }

            final KeyStroke shiftF1 =
                    KeyStroke.getKeyStroke(KeyEvent.VK_F1, InputEvent.SHIFT_DOWN_MASK);
            getBasicRootPane().unregisterKeyboardAction(shiftF1);
            getBasicRootPane().registerKeyboardAction(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    // Shift+F1 paints only the root pane into an image and sends it to
                    // helpScreenshotTaken.
                    takeScreenShotImpl(true, "helpScreenshotTaken");
                }
            }, shiftF1, JComponent.WHEN_IN_FOCUSED_WINDOW);

            final KeyStroke f1 = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
            getBasicRootPane().unregisterKeyboardAction(f1);
            getBasicRootPane().registerKeyboardAction(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    invokeULC("openHelp");
                }
            }, f1, JComponent.WHEN_IN_FOCUSED_WINDOW);
        }

        /**
         * Prints each child's preferred size to standard output, indented two spaces per nesting
         * level, recursing into nested containers; a negative level gives no indent.
         */
        public void showSizes(final Container container, final int level) {
            final Component comps[] = container.getComponents();
            if (comps != null) {
                final StringBuilder
                        s =
                        new StringBuilder();
                s.append("  ".repeat(Math.max(0, level)));
                for (final Component component : comps) {
                    System.out.println(s.toString() + component.getPreferredSize());
                    if (component instanceof Container) {
                        showSizes((Container) component, level + 1);
                    }
                }
            }
        }

        private void adjustPosition() {
            UIAWindow.adjustPosition(getBasicDialog(), getPositionAdjustmentMode());
            mPositionAdjusted = true;
        }

        @Override
        public void pack() {
            // Positioning after sizing sets mPositionAdjusted, so the next inner show does not
            // reposition again unless a reset happened in between.
            super.pack();
            adjustPosition();
        }

        /**
         * Queues subsequent events and sends the validation request to the server immediately.
         *
         * @param paramMap
         */
        @Override
        public void sendServerValidation(final HashMap<String, Object> paramMap) {
            // Queuing is switched on before the call; UIAFocusSessionState.playBufferedKeys posts
            // the held events.
            AbacusEventFilterQueue.setQueueEvents();
            UIADialog.this.invokeULC(1, "sendServerValidation", new Object[]{paramMap});
        }

        @Override
        public void dispose() {
            // release the modal blocking immediately, except while a movie is playing or recording.
            if (!UISessionWithBaggage.isAbaMoviePlayingOrRecording()) {
                // During a movie the parent stays blocked here; hide or the outer dispose still
                // release it.
                unblockModal();
            }
            super.dispose();
        }

        @Override
        public void setEnabled(final boolean b) {
            if (UISessionWithBaggage.isAbaMoviePlayingOrRecording() && UIAFrame.ABAMOVIE_LOG_WINDOW_STATE) {
                LOG.info("About to change enabled state to " + b + ": " + LoggingWindowListener.asString(this));
            }
            super.setEnabled(b);
        }
    }

    @Override
    protected Object createBasicObject(final Object[] arguments) {
        // Argument layout: [0] title, [1] modal flag, [2] minimum size, [3] maximum size, [4]
        // parent component or null.
        final String title = (String) arguments[0];
        setModal((Boolean) arguments[1]);
        final UIComponent parentComponent = (UIComponent) arguments[4];

        UiaJDialog dialog = null;
        Window parentWindow = null;

        if (parentComponent != null) {
            // The parent window is the component itself when it is a Window, otherwise its window
            // ancestor, which may be null.
            parentWindow =
                    parentComponent.getBasicComponent() instanceof Window ? ((Window) parentComponent
                            .getBasicComponent()) : SwingUtilities.getWindowAncestor(parentComponent
                            .getBasicComponent());

            if (parentWindow instanceof Frame) {
                // Always non-modal in Swing; modality comes from mModalWindowBlocker blocking
                // parentWindow.
                dialog = new UiaJDialog((Frame) parentWindow, title, false);
            } else if (parentWindow instanceof Dialog) {
                dialog = new UiaJDialog((Dialog) parentWindow, title, false);
            } else {
                dialog = new UiaJDialog(title);
            }
        } else {
            dialog = new UiaJDialog(title);
        }

        dialog.setMinimumSize((Dimension) arguments[2]);
        dialog.setMaximumSize((Dimension) arguments[3]);
        dialog.addComponentListener(new ResizeComponentListener(dialog));
        // Swing never closes the dialog itself; the listener below sends closeInteractive to the
        // server instead.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                UIADialog.this.invokeULC("closeInteractive");
            }
        });
        // A NoSuchMethodError is swallowed, leaving the default window icon.
        try {
            dialog.setIconImage(((ImageIcon) UIUtilities.getIconByID(IconsThirtyTwo.ABACUS)).getImage());
        } catch (final NoSuchMethodError e) {
            // the icon is optional
        }
        // The dialog is passed as second argument so the parent block does not block the dialog
        // itself.
        mModalWindowBlocker = parentWindow != null ? new WindowBlocker(parentWindow, dialog) : null;
        return dialog;
    }

    public void setDefaultCloseOperation(int operation) {
        getBasicDialog().setDefaultCloseOperation(operation);
    }

    protected void setResizable(boolean resizable) {
        getBasicDialog().setResizable(resizable);
    }

    @Override
    public UISession getUISession() {
        return super.getSession();
    }

    @Override
    public boolean isFocusable() {
        return getBasicComponent().isFocusable();
    }

    /**
     * The parent blocker is dropped after release, so later show calls no longer block any parent.
     */
    private void releaseBlockers() {
        unblockModal();
        mModalWindowBlocker = null;
        if (mThisWindowBlocker != null) {
            mThisWindowBlocker.release(true);
            mThisWindowBlocker = null;
        }
    }

    @Override
    public void dispose() {
        // Focusability is restored and the window removed from the non-validation set before the
        // blockers are released and the superclass disposes.
        getBasicDialog().setFocusableWindowState(true);
        Utilities.removeFromNonValidationWindows(getBasicWindow());
        releaseBlockers();
        super.dispose();
    }

    @Override
    public boolean isInValidationContext() {
        return true;
    }

    public void setPositionAdjustmentMode(String positionAdjustmentMode) {
        // When stringToEnum returns null for the given string, the mode falls back to
        // ParentCenter.
        mPositionAdjustmentMode =
                EnumUtil.stringToEnum(PositionAdjustmentMode.class, positionAdjustmentMode);
        if (mPositionAdjustmentMode == null)
            mPositionAdjustmentMode = PositionAdjustmentMode.ParentCenter;
    }

    public PositionAdjustmentMode getPositionAdjustmentMode() {
        return mPositionAdjustmentMode;
    }

    public void requestFocusWithoutValidation(UIComponent target, String param) {
        Utilities.requestFocusWithoutValidation(target, param);
    }

    public void setWindowBounds(final int[] bounds) {
        // Expects at least four entries in the order x, y, width, height.
        UIAWindow.restoreWindowBounds(this, new Rectangle(bounds[0], bounds[1], bounds[2], bounds[3]));
    }

    public void toFront() {
        final Window window = getBasicWindow();
        if (window != null) {
            window.toFront();
            UIAFrame.afterToFront(window);
        }
    }

    public void toBack() {
        if (getBasicWindow() != null) {
            getBasicWindow().toBack();
        }
    }

    public void toScreenCenter() {
        if (getBasicWindow() != null) {
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension size = getBasicWindow().getSize();
            // Example: screen 1920x1080 and window 800x600 give location (560, 240); a window
            // larger than the screen gets negative coordinates.
            getBasicWindow().setLocation((screen.width - size.width) / 2,
                    (screen.height - size.height) / 2);
        }
    }

    public WindowCloseOperation getWindowCloseOperation() {
        return mWindowCloseOperation;
    }

    public void setWindowCloseOperation(String windowCloseOperation) {
        mWindowCloseOperation =
                EnumUtil.stringToEnum(WindowCloseOperation.class, windowCloseOperation);
    }

    public void setValidationEventsEnabled(final boolean enabled) {
        // Enabling removes the window from the non-validation set, disabling adds it.
        if (enabled) {
            Utilities.removeFromNonValidationWindows(getBasicWindow());
        } else {
            Utilities.addToNonValidationWindows(getBasicWindow());
        }
    }

    public void setValidationEventsEnabledDelayed(final boolean enabled) {
        // Same change applied on a later event-queue turn.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                setValidationEventsEnabled(enabled);
            }
        });
    }

    public void takeScreenShot(final boolean rootPaneOnly) {
        takeScreenShotImpl(rootPaneOnly, "screenShotResult");
    }

    /**
     * With rootPaneOnly the root pane is painted into an RGB image of its size; otherwise Robot
     * captures the screen area at the window bounds, including anything overlapping it. The PNG
     * bytes go to the given server method on the event queue; on AWTException or IOException a
     * warning is logged and nothing is sent.
     */
    private void takeScreenShotImpl(final boolean rootPaneOnly, final String serverSideMethod) {
        try {
            final ByteArrayOutputStream bout = new ByteArrayOutputStream();
            final BufferedImage bi;
            if (rootPaneOnly) {
                Component comp = ((JDialog) getBasicComponent()).getRootPane();
                bi = new BufferedImage(comp.getWidth(), comp.getHeight(), BufferedImage.TYPE_INT_RGB);
                comp.paint(bi.createGraphics());
            } else {
                bi = new Robot().createScreenCapture(getBasicWindow().getBounds());
            }
            ImageIO.write(bi, "png", bout);
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    invokeULC(serverSideMethod, new Object[]{bout.toByteArray()});
                }
            });
        } catch (final AWTException | IOException e) {
            LOG.log(Level.WARNING, "", e);
        }
    }

    public void setFirstActiveComponent(final UIComponent firstActiveComponent) {
        mFirstActiveComponent = firstActiveComponent;
    }

    @Override
    public void windowClosing(final WindowEvent _e) {
        // The script capturer records the closing event before the superclass handles it.
        AbaScriptCapturer.capturer(getSession()).window(this).closing(_e);
        super.windowClosing(_e);
    }

    public void wasCancelled() {
    }

    protected final void abaMovieNeedsConfirmation() {
        invokeULC("abaMovieNeedsConfirmation");
    }

    public boolean isImmediateVisibility() {
        return mImmediateVisibility;
    }

    public void setImmediateVisibility(final boolean immediateVisibility) {
        this.mImmediateVisibility = immediateVisibility;
    }
}
