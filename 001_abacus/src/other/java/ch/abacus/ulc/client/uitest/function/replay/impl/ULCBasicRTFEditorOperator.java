/*
 * Drives a BasicRTFEditor during script replay by wrapping a BasicRTFEditorOperator in the ULC
 * test-framework operator model. Each public method first calls awaitAsync on the shared
 * IAStyledTextEditor, then runs the matching call of the wrapped operator inside a TestCommand
 * through TestContext. Getters hand their value back through setResult. openEditor, triggerAction
 * and changeAlign call awaitAsync a second time after the command; the other mutators return as
 * soon as the command returns. Instances come only from the static create factory, which builds
 * the wrapped operator from the editor.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.rtf.BasicRTFEditor;
import ch.abacus.ulc.client.rtf.TabInfo;
import ch.abacus.ulc.client.uitest.function.replay.IAStyledTextEditor;
import ch.abacus.ulc.shared.rtf.RTFEditorActionIds;

import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.ULCComponentOperator;

import java.awt.Color;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class ULCBasicRTFEditorOperator extends ULCComponentOperator {

    /**
     * Private so that create is the only way in; super(operator) stores the operator that swingOp
     * later reads back.
     */
    private ULCBasicRTFEditorOperator(@Nonnull IAStyledTextEditor styledTextEditor,
            @Nonnull BasicRTFEditorOperator operator) {
        super(operator);
        this.styledTextEditor = styledTextEditor;
    }

    /**
     * The cast holds because the constructor only ever receives a BasicRTFEditorOperator as the
     * underlying operator.
     */
    @Nonnull
    private BasicRTFEditorOperator swingOp() {
        return (BasicRTFEditorOperator) getJemmyOperator();
    }

    /**
     * Used only for its awaitAsync calls, which bracket the editor commands below.
     */
    @Nonnull
    private final IAStyledTextEditor styledTextEditor;

    /**
     * Waits before and after opening, so a following call starts only after both awaitAsync calls
     * have returned.
     */
    public void openEditor() {
        styledTextEditor.awaitAsync();
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {
                swingOp().openEditor();
            }
        });
        styledTextEditor.awaitAsync();
    }

    /**
     * The parameter is final so the anonymous TestCommand can capture it; the same holds for every
     * captured argument in this class.
     */
    public void triggerAction(@Nonnull final RTFEditorActionIds actionId) {
        styledTextEditor.awaitAsync();
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {
                swingOp().triggerAction(actionId);
            }
        });
        styledTextEditor.awaitAsync();
    }

    public void changeAlign(final int align) {
        styledTextEditor.awaitAsync();
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {
                swingOp().changeAlign(align);
            }
        });
        styledTextEditor.awaitAsync();
    }

    /**
     * runObjectCommand returns the value the command passed to setResult as an Object, hence the
     * cast to String.
     */
    public String getFontName() {
        styledTextEditor.awaitAsync();
        return (String) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(swingOp().getFontName());
            }
        });
    }

    public void changeFontName(@Nonnull final String fontName) {
        styledTextEditor.awaitAsync();
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {
                swingOp().changeFontName(fontName);
            }
        });
    }

    /**
     * runIntCommand returns the int given to setResult, so no cast or unboxing is needed here.
     */
    public int getFontSize() {
        styledTextEditor.awaitAsync();
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(swingOp().getFontSize());
            }
        });
    }

    /**
     * Unlike changeAlign, there is no awaitAsync after the command, so callers that read the size
     * back rely on the getter's own leading wait.
     */
    public void changeFontSize(final int fontSize) {
        styledTextEditor.awaitAsync();
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {
                swingOp().changeFontSize(fontSize);
            }
        });
    }

    public String getStyle() {
        styledTextEditor.awaitAsync();
        return (String) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(swingOp().getStyle());
            }
        });
    }

    public void changeStyle(@Nonnull final String style) {
        styledTextEditor.awaitAsync();
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {
                swingOp().changeStyle(style);
            }
        });
    }

    public String getContent() {
        styledTextEditor.awaitAsync();
        return (String) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(swingOp().getContent());
            }
        });
    }

    /**
     * Marked non-null, but the value is whatever the wrapped operator's getTabInfo returns, passed
     * through unchanged.
     */
    @Nonnull
    public TabInfo getTabInfo() {
        styledTextEditor.awaitAsync();
        return (TabInfo) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(swingOp().getTabInfo());
            }
        });
    }

    public void insertTable(final int rows, final int cols) {
        styledTextEditor.awaitAsync();
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {
                swingOp().insertTable(rows, cols);
            }
        });
    }

    /**
     * Uses two separate commands: the first opens the background colour chooser, and only after it
     * has returned does the second look up the chooser dialog and select the colour. The colour,
     * which may be null, is passed unchanged to selectColor.
     */
    public void changeTextBackgroundColor(@Nullable final Color color) {
        styledTextEditor.awaitAsync();
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {
                swingOp().openTextBackgroundColorChooser();
            }
        });
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {
                JColorChooserDialogOperator op = JColorChooserDialogOperator.findColorChooserDialog();
                op.selectColor(color);
            }
        });
    }

    public void toggleBold() {
        styledTextEditor.awaitAsync();
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {
                swingOp().toggleBold();
            }
        });
    }

    /**
     * The x value is forwarded unchanged to the wrapped operator's moveLeftMark.
     */
    public void moveLeftMark(final int x) {
        styledTextEditor.awaitAsync();
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {
                swingOp().moveLeftMark(x);
            }
        });
    }

    /**
     * The editor is wrapped in a new BasicRTFEditorOperator, and the styled text editor is kept
     * only for waiting.
     */
    @Nonnull
    public static ULCBasicRTFEditorOperator create(@Nonnull IAStyledTextEditor styledTextEditor,
            @Nonnull BasicRTFEditor editor) {
        return new ULCBasicRTFEditorOperator(styledTextEditor, new BasicRTFEditorOperator(editor));
    }

}
