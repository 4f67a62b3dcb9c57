/*
 * Drives a JWordTextPane from UI tests by wrapping a JWordTextPaneOperator in a ULC text component
 * operator. Each method waits via the IAStyledTextEditor's awaitAsync, then runs the matching
 * operator call in a TestCommand on the shared TestContext. Queries return the value stored with
 * setResult. makeScreen combines several of these calls to take a screenshot with blinking stopped
 * and the caret shown, then puts both caret settings back. Instances are made only by create.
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
import javax.swing.Icon;
import javax.swing.text.TabSet;

public final class ULCWordTextPaneOperator extends ULCTextComponentOperator {

	@Nonnull
	private final IAStyledTextEditor styledTextEditor;

	private ULCWordTextPaneOperator(@Nonnull IAStyledTextEditor styledTextEditor, @Nonnull JWordTextPaneOperator operator) {
		super(operator);
		this.styledTextEditor = styledTextEditor;
	}

	/**
	 * The cast relies on getJemmyOperator returning the JWordTextPaneOperator that was passed to
	 * the constructor.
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
	 * Returns the int the operator call yields. makeScreen treats it as the rate in force before
	 * the change and sets it back later.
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
	 * Returns the boolean the operator call yields. makeScreen keeps it as the earlier visibility
	 * and restores it after the capture.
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
	 * Passes null for both sizes and leaves their meaning to the operator's makeScreen.
	 */
	@Nonnull
	public BufferedImage makeScreen() {
		return makeScreen(null, null);
	}

	/**
	 * The order matters: blinking is stopped first, then the method waits, and only then is the
	 * caret forced visible, so the caret state stays fixed during the capture. After the capture
	 * the two settings are restored in reverse order.
	 */
	@Nonnull
	public BufferedImage makeScreen(final @Nullable Integer width, final @Nullable Integer height) {
		final int oldCaretBlinkRate = setCaretBlinkRate(0);
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			protected void proceed() throws Throwable {
				// Sleeps for two full blink periods, for example 2 * 500 = 1000 ms. An old rate of
				// 0 means no sleep.
				Thread.sleep(2 * oldCaretBlinkRate);
				// empty task, run only to wait for the AWT thread
				AbaOperatorUtil.awt(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		});
		// Forced visible only after blinking has stopped. The previous flag is kept for the
		// restore below.
		final boolean oldCaretVisible = setCaretVisible(true);
		styledTextEditor.awaitAsync();
		BufferedImage ret = (BufferedImage) TestContext.getInstance().runObjectCommand(new TestCommand() {
			@Override
			public void proceed() {
				setResult(swingOp().makeScreen(width, height));
			}
		});
		// Visibility is put back before the blink rate, which undoes the two changes in reverse
		// order.
		setCaretVisible(oldCaretVisible);
		setCaretBlinkRate(oldCaretBlinkRate);
		return ret;
	}

	/**
	 * Typing goes through a fresh ComponentImpl that wraps this operator and reuses its type
	 * handling. No awaitAsync is called at this level.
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
	 * runObjectCommand returns the result as Object, and it is cast to Collection<String> without
	 * checking the element types.
	 */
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
	 * Returns the listener the operator registered; pass it to removeModificationListener to
	 * detach it. The tableRowRemoved collection is handed over as is.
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
	 * Calls awaitAsync first, then runs the operator's own await inside a command.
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

	public boolean canUndo() {
		styledTextEditor.awaitAsync();
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			@Override
			public void proceed() {
				setResult(swingOp().canUndo());
			}
		});
	}

	public boolean canRedo() {
		styledTextEditor.awaitAsync();
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			@Override
			public void proceed() {
				setResult(swingOp().canRedo());
			}
		});
	}

	public boolean canUndoOrRedo() {
		styledTextEditor.awaitAsync();
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			@Override
			public void proceed() {
				setResult(swingOp().canUndoOrRedo());
			}
		});
	}

	public void undo() {
		styledTextEditor.awaitAsync();
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			protected void proceed() throws Throwable {
				swingOp().undo();
			}
		});
	}

	public void redo() {
		styledTextEditor.awaitAsync();
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			protected void proceed() throws Throwable {
				swingOp().redo();
			}
		});
	}

	/**
	 * All three arguments pass unchanged to the operator; pos and verticalAlign are not checked
	 * here.
	 */
	public void insertImage(final int pos, final Icon image, final int verticalAlign) {
		styledTextEditor.awaitAsync();
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			protected void proceed() throws Throwable {
				swingOp().insertImage(pos, image, verticalAlign);
			}
		});
	}

	/**
	 * Wraps the pane in a new JWordTextPaneOperator and binds it to the styled text editor whose
	 * awaitAsync every method calls.
	 */
	@Nonnull
	public static ULCWordTextPaneOperator create(@Nonnull IAStyledTextEditor styledTextEditor, @Nonnull JWordTextPane pane) {
		return new ULCWordTextPaneOperator(styledTextEditor, new JWordTextPaneOperator(pane));
	}
}
