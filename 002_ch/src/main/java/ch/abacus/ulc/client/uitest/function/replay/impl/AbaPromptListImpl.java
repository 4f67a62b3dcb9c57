/*
 * Drives a prompt list dialog during replay. Each public operation fetches the dialog object from
 * a responder, locates its window and the "PRLTable" table, does its work, and clears the dialog
 * object again in a finally block. select and cancel obtain the responder with popResponder, while
 * trigger, triggerAction and selectOnly use peekResponder. The tool bar is reached by returning
 * this instance as the menu bar. dialogObject, dialog and table are meant to be used only between
 * obtainDialog and releaseDialog.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.Handler;
import ch.abacus.ulc.client.prl.dialog.UIAPRLDialog;
import ch.abacus.ulc.client.uitest.function.replay.AbstractComponentChooser;
import ch.abacus.ulc.client.uitest.function.replay.IAPromptList;
import ch.abacus.ulc.client.uitest.function.replay.IAPromptListResponder;
import ch.abacus.ulc.client.uitest.function.replay.IElementChooser;
import ch.abacus.ulc.client.uitest.function.replay.IMenuBar;
import ch.abacus.ulc.client.uitest.function.replay.ITable;
import ch.abacus.ulc.client.uitest.function.replay.ITableRowChooser;
import ch.abacus.ulc.client.uitest.function.replay.IWindow;
import ch.abacus.ulc.client.uitest.function.replay.UITesting;

import com.ulcjava.testframework.ProceedException;
import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JToolBar;

import org.netbeans.jemmy.JemmyException;
import org.netbeans.jemmy.operators.ComponentOperator;
import org.netbeans.jemmy.operators.ContainerOperator;
import org.netbeans.jemmy.operators.Operator.Finder;
import org.netbeans.jemmy.operators.JButtonOperator;

/**
 * Replays the PRL (F4 list) dialog. The dialog is obtained through an {@link IAPromptListResponder};
 * its tool bar is exposed as menu bar.
 * 
 */
final class AbaPromptListImpl extends ModalDialogImpl implements IAPromptList, IMenuBar {

	static final class AbaPromptListOperator extends ModalDialogImpl.ModalOperator {}

	/**
	 * Set by the responder handler in obtainDialog and reset to null by releaseDialog.
	 */
	private UIAPRLDialog dialogObject;
	private IWindow dialog;
	private ITable table;

	AbaPromptListImpl(@Nonnull ModalOperator operator) {
		super(operator);
	}

	@Override
	public void select(@Nonnull final ITableRowChooser... rowChooser) {
		selectImpl(null, rowChooser);
	}

	@Override
	public void select(@Nullable final String view, @Nonnull final ITableRowChooser... rowChooser) {
		selectImpl(view, rowChooser);
	}

	/**
	 * Only rowChooser[0] is used, and an empty array throws ArrayIndexOutOfBoundsException. After
	 * the optional view switch, the row is selected and then double-clicked with button 1.
	 * releaseDialog runs even when a step fails.
	 */
	private void selectImpl(@Nullable final String view, @Nonnull final ITableRowChooser... rowChooser) {
		obtainDialog(false);
		try {
			if (view!=null) {
				AbaOperatorUtil.commandVoid(new Runnable() {
					@Override
					public void run() {
						// The view switch runs inside a test command on the event thread;
						// waitForAsync afterwards lets the table reflect the new view before rows
						// are chosen.
						dialogObject.invokeULC(1, "replaySelectView", new Object[] {view});
					}
				});
				waitForAsync();
			}
			table.selectCell(rowChooser[0], null);
			table.clickOnCell(rowChooser[0], null, 2, InputEvent.BUTTON1_MASK);
		} finally {
			releaseDialog();
		}
	}

	@Override
	public void cancel() {
		obtainDialog(false);
		try {
			dialog.close();
		} finally {
			releaseDialog();
		}
	}

	/**
	 * peek chooses between peekResponder and popResponder; both store the responder's dialog in
	 * dialogObject. The window is then found by identity with the dialog's basic component, and
	 * the table inside it by its movie id.
	 */
	private void obtainDialog(boolean peek) throws ProceedException {
		if (peek) {
			peekResponder(IAPromptListResponder.class, "F4 list", new Handler<IAPromptListResponder>() {
				@Override
				public void handle(@Nonnull IAPromptListResponder responder) {
					dialogObject = responder.dialog();
				}
			});
		} else {
			popResponder(IAPromptListResponder.class, "F4 list", new Handler<IAPromptListResponder>() {
				@Override
				public void handle(@Nonnull IAPromptListResponder responder) {
					dialogObject = responder.dialog();
				}
			});
		}
		// Fails with IllegalStateException if the dialog has no basic component.
		final Component wanted = AbaOperatorUtil.command(new Command<Component>() {
			@Override
			@Nonnull
			public Component execute() {
				return dialogObject.getBasicComponent();
			}			
		});
		// Matches by identity only; unique() returns false.
		dialog = UITesting.window(new AbstractComponentChooser() {
			@Override
			protected boolean check(Component comp) {
				return comp == wanted;
			}

			@Override
			public boolean unique() {
				return false;
			}

			@Override
			protected String describe() {
				return "PRLDialog";
			}
			
		});
		table = UITesting.table(dialog, UITesting.withMovieId("PRLTable"));
	}

	private void releaseDialog() {
		// Clears the reference inside a test command on the event thread, the same context in
		// which it is read.
		AbaOperatorUtil.commandVoid(new Runnable() {
			@Override
			public void run() {
				dialogObject = null;
			}
		});
	}
	
	@Override
	public IMenuBar menuBar() {
		return this;
	}

	@Override
	public void trigger(IElementChooser itemChooser) {
		obtainDialog(true);
		try {
			// The tool bars are collected from the dialog's basic component inside a test command.
			Component[] toolBars = (Component[]) TestContext.getInstance().runObjectCommand(new TestCommand() {

				@Override
				public void proceed() throws Throwable {
					setResult(ComponentOperator.findComponents((Container) dialogObject.getBasicComponent(), new Finder(JToolBar.class)));
				}
				
			});
			// Exactly one tool bar is required; none, or more than one, is rejected.
			if (null == toolBars || 1 != toolBars.length) {
				throw new JemmyException("No tool bar found on " + ref());
			}
			JToolBar bar = (JToolBar) toolBars[0];
			ContainerOperator cp = new ContainerOperator(bar);
			// The button is located within the tool bar by itemChooser and then pushed.
			JButtonOperator op = new JButtonOperator(cp, itemChooser);
			op.push();
		} finally {
			releaseDialog();
		}
	}

	@Override
	public @Nonnull IAPromptList triggerAction(final String id) {
		obtainDialog(true);
		try {
			TestContext.getInstance().runVoidCommand(new TestCommand() {
				@Override
				protected void proceed() {
					AbaOperatorUtil.awt(new Runnable() {

						@Override
						public void run() {
							// Replays the trigger by id directly on the dialog object, on the
							// event thread.
							dialogObject.replayTrigger(id);
						}
					});
				}
			});
		} finally {
			releaseDialog();
		}
		return this;
	}

	@Override
	public @Nonnull IAPromptList selectOnly(@Nonnull ITableRowChooser... rowChooser) {
		obtainDialog(true);
		try {
			// Only selects the first chosen row, without the double-click that select uses.
			table.selectCell(rowChooser[0], null);
		} finally {
			releaseDialog();
		}
		return this;
	}

	@Override
	public boolean invalid() {
		// Always reports this element as valid.
		return false;
	}
}
