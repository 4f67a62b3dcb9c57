/*
 * Replays an action on a PDF viewer by passing the recorded data and modifiers to the viewer's
 * fireActionPerformedULC.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.UIAPdfViewer;
import ch.abacus.ulc.client.uitest.function.replay.IAPdfViewer;

import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.AWTOperator;
import com.ulcjava.testframework.operator.ULCComponentOperator;

import javax.annotation.Nonnull;

final class AbaPdfViewerImpl extends ComponentImpl implements IAPdfViewer {

	AbaPdfViewerImpl(@Nonnull AWTOperator operator) {
		super(operator);
	}
	
	@Override
	public ULCComponentOperator operator() {
		return (ULCComponentOperator) super.operator();
	}
	
	@Override
	public void action(final String data, final int modifiers) {
		// Pending asynchronous work is awaited first. A test command then moves onto the event
		// thread, where the operator's UI component is cast to UIAPdfViewer.
		waitForAsync();
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			protected void proceed() {
				AbaOperatorUtil.awt(() -> {
					UIAPdfViewer viewer = (UIAPdfViewer) operator().getUIComponent();
					viewer.fireActionPerformedULC(data, modifiers);
				});
			}
		});
	}

}
