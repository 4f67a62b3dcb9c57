/*
 * Drives a JWordTextPane during script replay by wrapping a JWordTextPaneOperator. Almost every
 * method calls awaitAsync on the shared IAStyledTextEditor and then runs the matching operator
 * call inside a TestCommand. makeScreen chains several of these methods: it stops caret blinking,
 * pauses, forces the caret visible, captures the image and then restores both caret settings.
 * addModificationListener returns the listener that must later be passed to
 * removeModificationListener. Key typing is delegated to a fresh ComponentImpl instead of going
 * through a command here.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IAStyledTextEditor;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;

import com.pilot.jword.JWordTextPane;
import com.pilot.jword.ModificationListener;
import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.ULCTextComponentOperator;

import java.awt.image.BufferedImage;
import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.text.TabSet;

public final class ULCWordTextPaneOperator extends ULCTextComponentOperator {

    private ULCWordTextPaneOperator(@Nonnull IAStyledTextEditor styledTextEditor,
            @Nonnull JWordTextPaneOperator operator) {
        super(operator);
        this.styledTextEditor = styledTextEditor;
    }

    /**
     * Shared handle whose awaitAsync is called before the pane commands.
     */
    @Nonnull
    private final IAStyledTextEditor styledTextEditor;

    /**
     * The cast holds because the constructor is only given a JWordTextPaneOperator.
     */
    @Nonnull
    private JWordTextPaneOperator swingOp() {
        return (JWordTextPaneOperator) getJemmyOperator();
    }

    public void selectAll() {
        styledTextEditor.awaitAsync();
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {
                swingOp().selectAll();
            }
        });
    }

    public void setDot(final int pos) {
        styledTextEditor.awaitAsync();
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {
                swingOp().setDot(pos);
            }
        });
    }

    public void setSelectionTabs(final TabSet tabSet) {
        styledTextEditor.awaitAsync();
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {
                swingOp().setSelectionTabs(tabSet);
            }
        });
    }

    /**
     * Returns the int produced by the wrapped operator; makeScreen treats it as the previous blink
     * rate and passes it back in afterwards to restore it.
     */
    public int setCaretBlinkRate(final int rate) {
        styledTextEditor.awaitAsync();
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(swingOp().setCaretBlinkRate(rate));
            }
        });
    }

    /**
     * Like setCaretBlinkRate, the returned value is kept by makeScreen as the previous visibility
     * to restore.
     */
    public boolean setCaretVisible(final boolean visible) {
        styledTextEditor.awaitAsync();
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(swingOp().setCaretVisible(visible));
            }
        });
    }

    /**
     * Null width and height are passed straight to the two-argument overload.
     */
    @Nonnull
    public BufferedImage makeScreen() {
        return makeScreen(null, null);
    }

    @Nonnull
    public BufferedImage makeScreen(@Nullable final Integer width, @Nullable final Integer height) {
        // A rate of zero is set first and the former rate is kept, so the caret is not blinking
        // while the image is taken.
        final int oldCaretBlinkRate = setCaretBlinkRate(0);
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {
                // Sleeps for two former blink intervals, e.g. 1000 ms for a rate of 500, letting
                // one full on-off period pass. A former rate of 0 gives no sleep.
                Thread.sleep(oldCaretBlinkRate * 2);
                // The Runnable has no body, so this step contributes only what AbaOperatorUtil.awt
                // itself does with it.
                AbaOperatorUtil.awt(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
        // Forces the caret on so it shows in the capture; the previous visibility is kept for
        // restoring.
        boolean oldCaretVisible = setCaretVisible(true);
        // A fresh wait after the sleep, right before the capture.
        styledTextEditor.awaitAsync();
        BufferedImage ret = (BufferedImage) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(swingOp().makeScreen(width, height));
            }
        });
        // Restores visibility first and then the blink rate. If the capture throws, these two
        // calls are not reached.
        setCaretVisible(oldCaretVisible);
        setCaretBlinkRate(oldCaretBlinkRate);
        return ret;
    }

    /**
     * Each call builds a new ComponentImpl around this operator and lets it type; no awaitAsync is
     * called here.
     */
    public void type(@Nonnull IInteraction key) {
        ComponentImpl comp = new ComponentImpl(this);
        comp.type(key);
    }

    public boolean isTableRowSelection() {
        styledTextEditor.awaitAsync();
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(swingOp().isTableRowSelection());
            }
        });
    }

    public void addBookmarkToCurrentTableRow(final String name) {
        styledTextEditor.awaitAsync();
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {
                swingOp().addBookmarkToCurrentTableRow(name);
            }
        });
    }

    public void removeBookmark(final String name) {
        styledTextEditor.awaitAsync();
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {
                swingOp().removeBookmark(name);
            }
        });
    }

    /**
     * The unchecked cast trusts that the wrapped operator produces a collection of strings.
     */
    @SuppressWarnings("unchecked")
    @Nonnull
    public Collection<String> getSelectionEnclosingBookmarks() {
        styledTextEditor.awaitAsync();
        return (Collection<String>) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(swingOp().getSelectionEnclosingBookmarks());
            }
        });
    }

    /**
     * The collection is handed unchanged to the wrapped operator. Keep the returned listener,
     * because removeModificationListener needs it.
     */
    @Nonnull
    public ModificationListener addModificationListener(@Nonnull final Collection<Collection<String>> tableRowRemoved) {
        styledTextEditor.awaitAsync();
        return (ModificationListener) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {
                setResult(swingOp().addModificationListener(tableRowRemoved));
            }
        });
    }

    public void removeModificationListener(@Nonnull final ModificationListener listener) {
        styledTextEditor.awaitAsync();
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {
                swingOp().removeModificationListener(listener);
            }
        });
    }

    /**
     * Calls awaitAsync and then the wrapped operator's own await inside a command, so both waits
     * complete before returning.
     */
    public void await() {
        styledTextEditor.awaitAsync();
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {
                swingOp().await();
            }
        });
    }

    /**
     * Wraps the pane in a new JWordTextPaneOperator; the styled text editor is kept only for
     * waiting.
     */
    @Nonnull
    public static ULCWordTextPaneOperator create(@Nonnull IAStyledTextEditor styledTextEditor,
            @Nonnull JWordTextPane pane) {
        return new ULCWordTextPaneOperator(styledTextEditor, new JWordTextPaneOperator(pane));
    }

}
