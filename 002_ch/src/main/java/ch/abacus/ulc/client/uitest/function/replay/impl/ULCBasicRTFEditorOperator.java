/*
 * Drives a BasicRTFEditor from UI tests by wrapping a BasicRTFEditorOperator in a ULC component
 * operator. Each method first calls awaitAsync on the IAStyledTextEditor given at creation. It
 * then runs the matching operator call inside a TestCommand through the shared TestContext.
 * Queries hand their value back with setResult and return what runObjectCommand or runIntCommand
 * yields. openEditor, triggerAction, changeAlign, updateTabsSettings and dragNDropHRuler also call
 * awaitAsync a second time after their command. Instances come only from create, because the
 * constructor is private.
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
	 * Supplies the awaitAsync calls made around each command and is set once by the constructor.
	 */
	@Nonnull
	private final IAStyledTextEditor styledTextEditor;

	private ULCBasicRTFEditorOperator(@Nonnull IAStyledTextEditor styledTextEditor, @Nonnull BasicRTFEditorOperator operator) {
		super(operator);
		this.styledTextEditor = styledTextEditor;
	}

	/**
	 * The cast relies on getJemmyOperator returning the BasicRTFEditorOperator that was passed to
	 * the constructor.
	 */
	@Nonnull
	private BasicRTFEditorOperator swingOp() {
		return (BasicRTFEditorOperator) getJemmyOperator();
	}

	/**
	 * Waits both before and after the command, so a following call starts only after both waits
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

	public void triggerAction(@Nonnull RTFEditorActionIds actionId) {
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
	 * The read runs inside a TestCommand and is stored with setResult. runObjectCommand returns it
	 * as Object, and it is cast back to String here.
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

	/**
	 * Waits only before the command. The next method called on this operator waits in turn before
	 * it runs its own command.
	 */
	public void changeFontName(@Nonnull final String fontName) {
		styledTextEditor.awaitAsync();
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			protected void proceed() throws Throwable {
				swingOp().changeFontName(fontName);
			}
		});
	}

	public int getFontSize() {
		styledTextEditor.awaitAsync();
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			@Override
			public void proceed() {
				setResult(swingOp().getFontSize());
			}
		});
	}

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

	/**
	 * tabStops may be null and is passed through as is; defaultTab also reaches the operator
	 * unchanged.
	 */
	public void updateTabsSettings(@Nullable final String tabStops, final int defaultTab) {
		styledTextEditor.awaitAsync();
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			protected void proceed() throws Throwable {
				swingOp().updateTabsSettings(tabStops, defaultTab);
			}
		});
		styledTextEditor.awaitAsync();
	}

	public void dragNDropHRuler(final int start_x, final int start_y, final int end_x, final int end_y) {
		styledTextEditor.awaitAsync();
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			protected void proceed() throws Throwable {
				swingOp().dragNDropHRuler(start_x, start_y, end_x, end_y);
			}
		});
		styledTextEditor.awaitAsync();
	}

	/**
	 * Delegates with a null background colour, which the three-argument form passes on to the
	 * operator unchanged.
	 */
	public void insertTable(final int rows, final int cols) {
		insertTable(rows, cols, null);
	}

	public void insertTable(final int rows, final int cols, @Nullable final Color backgroundColor) {
		styledTextEditor.awaitAsync();
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			protected void proceed() throws Throwable {
				swingOp().insertTable(rows, cols, backgroundColor);
			}
		});
	}

	/**
	 * Runs two separate commands. The first opens the colour chooser from the editor; the second
	 * looks up the chooser dialog and selects the colour. The lookup therefore starts only after
	 * the opening command has completed. The colour may be null and is handed to selectColor as
	 * given.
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

	public int getLeftMark() {
		styledTextEditor.awaitAsync();
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			@Override
			public void proceed() {
				setResult(swingOp().getLeftMark());
			}
		});
	}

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
	 * Wraps the editor in a new BasicRTFEditorOperator and binds it to the styled text editor
	 * whose awaitAsync every method calls.
	 */
	@Nonnull
	public static ULCBasicRTFEditorOperator create(@Nonnull IAStyledTextEditor styledTextEditor, @Nonnull BasicRTFEditor editor) {
		return new ULCBasicRTFEditorOperator(styledTextEditor, new BasicRTFEditorOperator(editor));
	}
}
