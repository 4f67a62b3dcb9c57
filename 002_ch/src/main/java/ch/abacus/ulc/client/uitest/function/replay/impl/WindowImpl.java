/*
 * Replays script actions against one top-level AWT window found through its operator: closing it,
 * waiting until it is usable, triggering menu items through its menu bars, resizing it and saving
 * screenshots of its root pane. The public entry points close and trigger wrap their work in stmt
 * with the window's ref. Most steps first call waitForAsync so pending client work settles before
 * the window is inspected. The window also serves as its own menu bar. When a usability wait times
 * out, the failure is rewritten into a message naming the missing window state and the window that
 * holds the focus instead.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.New;
import ch.abacus.java.StringUtil;
import ch.abacus.java.io.VirtualFileId;
import ch.abacus.ulc.client.io.ClientFileContainer;
import ch.abacus.ulc.client.uitest.JnlpWithBaggageTestEnvironmentAdapterProvider;
import ch.abacus.ulc.client.uitest.function.replay.IElementChooser;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.IMenuBar;
import ch.abacus.ulc.client.uitest.function.replay.IWindow;
import ch.abacus.ulc.client.uitest.function.replay.KeyPressInteraction;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayException;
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
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.imageio.ImageIO;
import javax.swing.JMenuBar;
import javax.swing.RootPaneContainer;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;

import org.netbeans.jemmy.ComponentChooser;
import org.netbeans.jemmy.JemmyException;
import org.netbeans.jemmy.TimeoutExpiredException;
import org.netbeans.jemmy.operators.ComponentOperator;
import org.netbeans.jemmy.operators.JMenuBarOperator;

/**
 * Acts as both the window and its menu bar, so menuBar returns this and trigger searches the
 * JMenuBar components inside this window.
 */
public class WindowImpl extends ContainerImpl implements IWindow, IWindowAccess, IMenuBar {

    WindowImpl(AWTWindowOperator _operator) {
        super(_operator);
    }

    @Override
    public AWTWindowOperator operator() {
        // The cast holds because the constructor only accepts an AWTWindowOperator, which is
        // passed on as the stored operator.
        return (AWTWindowOperator)super.operator();
    }

    @Override
    public @Nonnull
    IWindow focus(IInteraction _how) {
        // focus and type return this so chained calls keep the IWindow type instead of the
        // supertype's return type.
        super.focus(_how);
        return this;
    }

    @Override
    public @Nonnull
    IWindow type(IInteraction _key) {
        super.type(_key);
        return this;
    }

    @Override
    public final void close() {
        // The closing work runs inside stmt, labelled "IWindow" and tied to this window's ref.
        stmt(ref(), "IWindow", this::closeImpl);
    }

    private void closeImpl() {
        waitForAsync(); // do some cleanup
        boolean activated = false;
        // The flag only records that activation was needed, so a warning can be logged after the
        // window has closed.
        if (!operator().isActive()) {
            operator().activate(); // needed to close non active dialogs
            activated = true;
        }
        // The window must pass the full usability check before it is closed, so a window that
        // stays disabled or unfocused fails here with the detailed message.
        waitIsUsable();
        operator().close();
        if (activated) {
            Logger.getLogger(WindowImpl.class.getName()).warning(
                    "Non active window closed, which means another non-modal window was open, or the window has lost the focus");
        }
        // allow processing of window events
        try {
            waitForAsync();
        } catch (ProceedException e) {
            // A NullPointerException, raw or as the cause of a ProceedException, is ignored only
            // when the session has ended, since closing this window may end it; any other failure
            // is rethrown unchanged.
            if ((e.getCause() instanceof NullPointerException) && JnlpWithBaggageTestEnvironmentAdapterProvider.isSessionEnded()) {
                // it may happen that we closed the session
            } else {
                throw e;
            }
        } catch (NullPointerException e) {
            if (JnlpWithBaggageTestEnvironmentAdapterProvider.isSessionEnded()) {
                // it may happen that we closed the session
            } else {
                throw e;
            }
        }
    }

    @Override
    public IMenuBar menuBar() {
        return this;
    }

    @Override
    public boolean wasAccessed() {
        return true;
    }

    /**
     * Presses _key on the current focus owner until _check accepts the new owner, allowing at most
     * 200 presses. The check is skipped when i == 0, so at least one press always happens even if
     * the target is already focused; e.g. if the target gains focus after three presses, the check
     * passes at i == 3 and the method returns. A window that lost focus is reactivated once per
     * pass, and a window that is still unfocused or has no focus owner fails at once.
     */
    final void focusUsingKeyPresses(KeyPressInteraction _key, AbstractElement.IIsFocusedCheck _check) {
        AWTWindowOperator op = operator();
        for (int i = 0; i < 200; ++i) {
            waitForAsync();
            if (!op.isFocused()) {
                // this may happen if we handled a secondary window
                // and the main window was not refocused
                getLogger()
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
            if ((i > 0) && _check.check(focusedOp)) {
                return;
            }
            type(focusedOp, _key);
        }
        // Reached only after 200 presses without the check accepting the focus owner.
        throw _check.newFailure("too many keypresses already");
    }

    @Override
    public void trigger(@Nonnull IElementChooser itemChooser) {
        stmt(ref(), "IWindowMenuBar", () -> {
            triggerImpl(itemChooser);
        }, itemChooser.getDescription());
    }

    private void triggerImpl(@Nonnull IElementChooser itemChooser) {
        ElementProxyFactory.getReplayStepListener().step(); // take a shapshot before navigating menus
        waitForAsync(); // do some cleanup
        // All JMenuBar components under this window are collected inside a test command, so the
        // array may hold several bars or none.
        Component[] menuBars = (Component[])TestContext.getInstance().runObjectCommand(
                new TestCommand() {
                    @Override
                    public void proceed() {
                        setResult(ComponentOperator.findComponents((Container)awtComponent(), new JMenuBarOperator.JMenuBarFinder()));
                    }
                });
        // Menus can be duplicated, e.g. they can be displayed in mainmenu and as toolbar.
        MenuItemNotFoundException e = null;
        // Each bar is tried in order and the method returns on the first that triggers the item; a
        // MenuItemNotFoundException only moves on to the next bar.
        for (Component menuBar: menuBars) {
            JMenuBar bar = (JMenuBar)menuBar;
            ULCMenuBarOperator op = new ULCMenuBarOperator(new JMenuBarOperator(bar));
            MenuBarImpl impl = new MenuBarImpl(op);
            try {
                impl.trigger(itemChooser);
                return;
            } catch (MenuItemNotFoundException e1) {
                e = e1;
            }
        }
        // The cause is the exception from the last bar tried, or null when the window contained no
        // menu bar.
        throw new JemmyException("No menu bar found on " + ref(), e);
    }

    @Override
    public void waitIsUsable() {
        waitForAsync();
        try {
            TestContext.getInstance().runVoidCommand(new TestCommand() {
                @Override
                protected void proceed() {
                    // The window counts as usable only when it is active, enabled, focused and
                    // showing at the same time; makeNiceError later tests the same four states in
                    // this order.
                    operator().getJemmyWindowOperator().waitState(new ComponentChooser() {
                        @Override
                        public boolean checkComponent(@Nonnull Component comp) {
                            return AbaOperatorUtil.awtBool(() -> {
                                Window window = (Window)comp;
                                // do *not* modify, we want to check with short timeout
                                return window.isActive() && window.isEnabled() && window.isFocused()
                                        && window.isShowing();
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
            // try to make a nice error here
            RuntimeException niceError;
            // If building the detailed message fails in any way, the original ProceedException is
            // rethrown instead.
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
        // Maximizing is not supported; only resize() is implemented for replay.
        throw new UnsupportedOperationException();
    }

    @Override
    public void resize(int width, int height) {
        // Resizing does nothing unless the current replay config enables it, and the window must
        // be usable before it is resized.
        if (UIScriptReplayingConfig.current().supportResizing()) {
            waitIsUsable();
            operator().resize(width, height);
        }
    }

    /**
     * Saves the window's root pane as name.png in the directory that the config maps to ${actual}.
     * A caret in a focused text component is stopped and forced visible first, so the image does
     * not depend on the blink phase. Its blink rate and visibility are then restored inside the
     * same command that writes the image.
     */
    @Override
    public void takeScreenshot(@Nonnull String name) {
        waitForAsync();
        AWTWindowOperator ulcOp = operator();

        AtomicReference<Caret> activeCaret = New.atomicReference();
        AtomicBoolean oldCaretVisible = new AtomicBoolean();
        // Returns the caret's previous blink rate, or 0 when the focus owner is not a text
        // component with a caret; activeCaret stays null in that case and all caret handling is
        // skipped.
        int oldCaretBlinkRate = AbaOperatorUtil.commandInt(() -> {
            int ret = 0;
            Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            if (focused instanceof JTextComponent) {
                Caret caret = ((JTextComponent)focused).getCaret();
                if (caret != null) {
                    ret = caret.getBlinkRate();
                    caret.setBlinkRate(0); // stops the blinking of the mouse cursor
                    activeCaret.set(caret);
                }
            }
            return ret;
        });
        boolean caretActive = activeCaret.get() != null;

        if (caretActive) {
            // wait two blink cycles, a rate of 0 means one cycle is 1 ms
            TestContext.getInstance().runVoidCommand(new TestCommand() {
                @Override
                protected void proceed() throws Throwable {
                    // Sleeps twice the old blink rate, e.g. 1000 ms for a rate of 500.
                    Thread.sleep(2 * oldCaretBlinkRate);
                    AbaOperatorUtil.awt(() -> {
                    });
                }
            });

            // it is possible that the caret is not visible at this point because it is on the off cycle of the blinking
            // we make sure it is on its on phase
            AbaOperatorUtil.commandVoid(() -> {
                // The earlier visibility is kept so it can be restored after the screenshot.
                oldCaretVisible.set(activeCaret.get().isVisible());
                activeCaret.get().setVisible(true);
            });
        }

        AbaOperatorUtil.commandVoid(() -> {
            try {
                Window window = ulcOp.getJemmyWindowOperator().getWindow();
                Component comp = ((RootPaneContainer)window).getRootPane();
                // The image has the size of the root pane, so a pane with zero width or height
                // makes the BufferedImage constructor throw, and that is reported as a
                // ScriptReplayException.
                BufferedImage bi = new BufferedImage(comp.getWidth(), comp.getHeight(), BufferedImage.TYPE_INT_RGB);

                // The ${actual} entry of the config's path rewrites is parsed as a virtual file
                // id, which gives the output directory.
                String actual = UIScriptReplayingConfig.current().getPathRewrites().get("${actual}");
                VirtualFileId actualId = VirtualFileId.parseSafe(actual);
                ClientFileContainer clientFileContainer = ClientFileContainer.createFromId(actualId);
                File actualDir = clientFileContainer.getFile();
                File screenFile = new File(actualDir, name + ".png");
                try (FileOutputStream out = new FileOutputStream(screenFile)) {
                    // Painting the root pane rather than the window leaves frame decorations out
                    // of the image.
                    comp.paint(bi.createGraphics());
                    ImageIO.write(bi, "png", out);
                }
            } catch (Exception e) {
                // Any failure while locating the directory, painting or writing is reported as one
                // ScriptReplayException.
                throw new ScriptReplayException("Could not take screen shot", e);
            } 

            if (caretActive) {
                activeCaret.get().setVisible(oldCaretVisible.get());
                activeCaret.get().setBlinkRate(oldCaretBlinkRate);
            }
        });
    }

    @Nonnull
    private RuntimeException makeNiceError(@Nonnull ProceedException e) {
        // Only a timeout is rewritten; any other ProceedException is returned unchanged for the
        // caller to throw.
        if (!(e.getCause() instanceof TimeoutExpiredException)) {
            return e;
        }
        final AWTWindowOperator ulcOp = operator();
        return AbaOperatorUtil.command(new Command<RuntimeException>() {
            @Override
            public @Nonnull
            RuntimeException execute() {
                // The focused window and this window are both read inside a command so they can be
                // compared.
                Window focusedWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                Window window = ulcOp.getJemmyWindowOperator().getWindow();
                String windowTitle = getDisplayInfo(window);
                String windowType = getDisplayType(window);
                String addInfo = "";
                // When another window holds the focus, its type and title are appended, plus a
                // screenshot path if ReplayUtil.makeScreenshot returned a file.
                if (focusedWindow != window) {
                    addInfo = ", current focused "
                            + getDisplayType(focusedWindow) + " is \""
                            + getDisplayInfo(focusedWindow) + "\"";
                    File screen = ReplayUtil.makeScreenshot();
                    if (null != screen) {
                        addInfo += ", screenshot: " + screen.getAbsolutePath();
                    }
                }
                // Only the first failing state is named, e.g. an inactive dialog titled "Save"
                // yields: Could not interact with "Save" because dialog not active.
                if (!window.isActive()) {
                    return new ScriptReplayException(String.format(
                            "Could not interact with \"%s\" because %s not active" + addInfo,
                            windowTitle, windowType), e);
                } else if (!window.isEnabled()) {
                    return new ScriptReplayException(String.format(
                            "Could not interact with \"%s\" because %s not enabled" + addInfo,
                            windowTitle, windowType), e);
                } else if (!window.isFocused()) {
                    return new ScriptReplayException(String.format(
                            "Could not interact with \"%s\" because %s not focused" + addInfo,
                            windowTitle, windowType), e);
                } else if (!window.isShowing()) {
                    return new ScriptReplayException(String.format(
                            "Could not interact with \"%s\" because %s not showing" + addInfo,
                            windowTitle, windowType), e);
                } else {
                    return new ScriptReplayException(String.format(
                            "Could not interact with \"%s\"" + addInfo,
                            windowTitle, windowType), e);
                }
            }
        });
    }

    /**
     * Uses the frame or dialog title and falls back to toString when the title is empty or the
     * window is neither type; a null window gives null, which the message shows as "null".
     */
    private static String getDisplayInfo(Window _window) {
        if (null == _window) {
            return null;
        }
        String ret = null;
        if (_window instanceof Frame) {
            ret = ((Frame)_window).getTitle();
        } else if (_window instanceof Dialog) {
            ret = ((Dialog)_window).getTitle();
        }
        if (StringUtil.isEmpty(ret)) {
            ret = _window.toString();
        }
        return ret;
    }

    /**
     * A null window, or any type other than a frame or dialog, yields "window".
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

    private static @Nonnull
    Logger getLogger() {
        return Logger.getLogger(WindowImpl.class.getName());
    }
}
