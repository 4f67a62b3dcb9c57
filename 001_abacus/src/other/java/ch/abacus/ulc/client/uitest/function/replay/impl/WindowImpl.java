/*
 * Replays script actions against a top-level AWT window and also serves as that window's menu bar
 * accessor. close activates the window when needed, waits until it is usable, closes it and
 * tolerates a NullPointerException once the session has ended. focusUsingKeyPresses types a key
 * into the focused component repeatedly until a supplied check accepts the new focus owner.
 * trigger searches every JMenuBar inside the window for the chosen item. waitIsUsable blocks until
 * the window is active, enabled, focused and showing; on timeout, makeNiceError turns the failure
 * into a ScriptReplayException that names the first of those conditions not met.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.uitest.JnlpWithBaggageTestEnvironmentAdapterProvider;
import ch.abacus.ulc.client.uitest.function.replay.IElementChooser;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.IMenuBar;
import ch.abacus.ulc.client.uitest.function.replay.IWindow;
import ch.abacus.ulc.client.uitest.function.replay.KeyPressInteraction;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayException;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayingState;
import ch.abacus.ulc.client.uitest.function.replay.UIScriptReplayingConfig;

import com.ulcjava.testframework.ProceedException;
import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.AWTComponentOperator;
import com.ulcjava.testframework.operator.AWTWindowOperator;
import com.ulcjava.testframework.operator.ULCMenuBarOperator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.swing.JMenuBar;

import org.netbeans.jemmy.ComponentChooser;
import org.netbeans.jemmy.JemmyException;
import org.netbeans.jemmy.TimeoutExpiredException;
import org.netbeans.jemmy.operators.ComponentOperator;
import org.netbeans.jemmy.operators.JMenuBarOperator;

public class WindowImpl extends ContainerImpl implements IWindow, IWindowAccess, IMenuBar {

    /**
     * The constructor accepts only an AWTWindowOperator, which is what makes the cast in
     * operator() hold.
     */
    WindowImpl(AWTWindowOperator _operator) {
        super(_operator);
    }

    @Override
    public AWTWindowOperator operator() {
        return (AWTWindowOperator) super.operator();
    }

    /**
     * Overridden only to narrow the return type to IWindow for chained calls; the same applies to
     * type.
     */
    @Override
    public IWindow focus(IInteraction _how) {
        super.focus(_how);
        return this;
    }

    @Override
    public IWindow type(IInteraction _key) {
        super.type(_key);
        return this;
    }

    @Override
    public final void close() {
        // Pending work is awaited first, so the active-state check sees the current state.
        waitForAsync();
        boolean activated = false;
        // An inactive window is activated before closing, and this is remembered so a warning is
        // logged after the close.
        if (!operator().isActive()) {
            operator().activate();
            activated = true;
        }
        // Throws, via makeNiceError, if the window is still not usable after activation.
        waitIsUsable();
        operator().close();

        if (activated) {
            Logger.getLogger(WindowImpl.class.getName()).warning(
                    "Non active window closed, which means another non-modal window was open, or the window has lost the focus");
        }
        // The wait after closing can fail with a NullPointerException, either bare or as the cause
        // of a ProceedException. Such failures are swallowed only when
        // JnlpWithBaggageTestEnvironmentAdapterProvider reports that the session has ended; every
        // other failure is rethrown.
        try {
            waitForAsync();
        } catch (ProceedException e) {
            if (e.getCause() instanceof NullPointerException
                    && JnlpWithBaggageTestEnvironmentAdapterProvider.isSessionEnded()) {
            } else {
                throw e;
            }
        } catch (NullPointerException e) {
            if (JnlpWithBaggageTestEnvironmentAdapterProvider.isSessionEnded()) {
            } else {
                throw e;
            }
        }
    }

    /**
     * The window is its own IMenuBar; trigger below implements the menu lookup.
     */
    @Override
    public IMenuBar menuBar() {
        return this;
    }

    /**
     * Always true; any window reached through this class counts as accessed.
     */
    @Override
    public boolean wasAccessed() {
        return true;
    }

    /**
     * Runs at most 200 rounds. Round 0 never consults the check, so at least one key press is
     * always sent; for example, if focus lands correctly after the third press, the method returns
     * at i == 3 having typed three times. In each round the window is reactivated if it lost
     * focus, and the method fails if it is still unfocused or has no focus owner. After the 200th
     * press the loop ends without a final check and throws.
     */
    final void focusUsingKeyPresses(KeyPressInteraction _key, AbstractElement.IIsFocusedCheck _check) {
        AWTWindowOperator op = operator();
        for (int i = 0; i < 200; i++) {
            waitForAsync();
            if (!op.isFocused()) {
                ScriptReplayingState.LOG
                        .log(Level.WARNING, "Window was not focused when processing .focus(ENTER); activating now.");
                op.activate();
            }
            if (!op.isFocused()) {
                throw _check.newFailure("window is not focused");
            }
            AWTComponentOperator focusedOp = op.getFocusOwner();
            if (null == focusedOp) {
                throw _check.newFailure("no component focused");
            }

            if (i > 0 && _check.check(focusedOp)) {
                return;
            }
            type(focusedOp, _key);
        }
        throw _check.newFailure("too many keypresses already");
    }

    @Override
    public void trigger(IElementChooser _itemChooser) {
        // Notifies the replay step listener before any waiting or searching.
        ElementProxyFactory.getReplayStepListener().step();
        waitForAsync();
        // Collects every JMenuBar in this window's component tree inside a test command.
        Component[] menuBars = (Component[]) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() throws Throwable {
                setResult(ComponentOperator.findComponents((Container) awtComponent(),
                        new JMenuBarOperator.JMenuBarFinder()));
            }
        });
        MenuItemNotFoundException e = null;
        // The bars are tried in the order found; the first that does not throw
        // MenuItemNotFoundException ends the search. Any other exception propagates at once.
        for (Component menuBar : menuBars) {
            JMenuBar bar = (JMenuBar) menuBar;
            ULCMenuBarOperator op = new ULCMenuBarOperator(new JMenuBarOperator(bar));
            MenuBarImpl impl = new MenuBarImpl(op);
            try {
                impl.trigger(_itemChooser);
                return;
            } catch (MenuItemNotFoundException e1) {
                e = e1;
            }
        }
        // Carries the last MenuItemNotFoundException as the cause, or null when the window has no
        // menu bar at all.
        throw new JemmyException("No menu bar found on " + ref(), e);
    }

    @Override
    public void waitIsUsable() {
        waitForAsync();
        try {
            TestContext.getInstance().runVoidCommand(new TestCommand() {
                @Override
                protected void proceed() throws Throwable {
                    // waitState keeps evaluating the chooser until it returns true or the wait
                    // times out; all four window flags are read through AbaOperatorUtil.awtBool.
                    operator().getJemmyWindowOperator().waitState(new ComponentChooser() {
                        @Override
                        public boolean checkComponent(@Nonnull final Component comp) {
                            return AbaOperatorUtil.awtBool(new CommandBool() {
                                @Override
                                public boolean execute() {
                                    Window window = (Window) comp;
                                    return window.isActive() && window.isEnabled() && window.isFocused()
                                            && window.isShowing();
                                }
                            });
                        }

                        @Override
                        public String getDescription() {
                            return "isUsable";
                        }
                    });
                }
            });
        } catch (ProceedException e) {
            // If building the detailed error itself throws, the original ProceedException is
            // rethrown instead.
            RuntimeException niceError;
            try {
                niceError = makeNiceError(e);
            } catch (Throwable ignore) {
                throw e;
            }
            throw niceError;
        }
    }

    @Override
    public void maximize() {
        throw new UnsupportedOperationException();
    }

    /**
     * When the replay config disables resizing, the call does nothing, with no wait and no error.
     */
    @Override
    public void resize(int width, int height) {
        if (UIScriptReplayingConfig.current().supportResizing()) {
            waitIsUsable();
            operator().resize(width, height);
        }
    }

    /**
     * Only a timeout cause is enriched; any other ProceedException is returned unchanged. The
     * flags are checked in the order active, enabled, focused, showing, and the first one that
     * fails names the reason. For example, an active but disabled dialog gives "... because dialog
     * not enabled".
     */
    @Nonnull
    private RuntimeException makeNiceError(@Nonnull final ProceedException e) {
        if (!(e.getCause() instanceof TimeoutExpiredException)) {
            return e;
        }
        final AWTWindowOperator ulcOp = operator();
        return AbaOperatorUtil.command(new Command<RuntimeException>() {
            @Override
            @Nonnull
            public RuntimeException execute() {
                Window focusedWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                Window window = ulcOp.getJemmyWindowOperator().getWindow();
                String windowTitle = getDisplayInfo(window);
                String windowType = getDisplayType(window);
                String addInfo = "";
                // Only when another window, or none, holds focus is that window described and a
                // screenshot attached. A null focused window appears as type "window" and info
                // "null", and a null screenshot file is left out.
                if (focusedWindow != window) {
                    addInfo = ", current focused " + getDisplayType(focusedWindow) + " is \"" + getDisplayInfo(focusedWindow) + "\"";

                    File screen = ReplayUtil.makeScreenshot();
                    if (null != screen) {
                        addInfo += (", screenshot: " + screen.getAbsolutePath());
                    }
                }
                if (!window.isActive()) {
                    return new ScriptReplayException(String.format(
                            "Could not interact with \"%s\" because %s not active", windowTitle, windowType) + addInfo, e);
                }
                if (!window.isEnabled()) {
                    return new ScriptReplayException(String.format(
                            "Could not interact with \"%s\" because %s not enabled", windowTitle, windowType) + addInfo, e);
                }
                if (!window.isFocused()) {
                    return new ScriptReplayException(String.format(
                            "Could not interact with \"%s\" because %s not focused", windowTitle, windowType) + addInfo, e);
                }
                if (!window.isShowing()) {
                    return new ScriptReplayException(String.format(
                            "Could not interact with \"%s\" because %s not showing", windowTitle, windowType) + addInfo, e);
                }
                // Reached when all four flags hold again by the time the message is built, so no
                // reason is given.
                return new ScriptReplayException(String.format("Could not interact with \"%s\"", windowTitle, windowType) + addInfo,
                        e);
            }
        });
    }

    /**
     * Uses the title of a Frame or Dialog and falls back to toString() when the title is empty or
     * the window is of another type. A null window gives null.
     */
    private static String getDisplayInfo(Window _window) {
        if (null == _window) {
            return null;
        }
        String ret = null;
        if (_window instanceof Frame) {
            ret = ((Frame) _window).getTitle();
        } else if (_window instanceof Dialog) {
            ret = ((Dialog) _window).getTitle();
        }
        if (StringUtil.isEmpty(ret)) {
            ret = _window.toString();
        }
        return ret;
    }

    /**
     * Frame is tested before Dialog; any other window, and null, is reported as "window".
     */
    private static String getDisplayType(Window _window) {
        if (_window instanceof Frame) {
            return "frame";
        }
        if (_window instanceof Dialog) {
            return "dialog";
        }
        return "window";
    }
}
