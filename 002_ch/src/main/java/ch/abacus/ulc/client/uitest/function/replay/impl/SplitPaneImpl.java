/*
 * Moves a split pane divider to an absolute location, but only when the current replay
 * configuration supports resizing. Otherwise the call does nothing, and either way it returns this
 * for chaining.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.ISplitPane;
import ch.abacus.ulc.client.uitest.function.replay.UIScriptReplayingConfig;

import com.ulcjava.testframework.operator.ULCSplitPaneOperator;

import javax.annotation.Nonnull;

final class SplitPaneImpl extends ComponentImpl implements ISplitPane {

	SplitPaneImpl(@Nonnull final ULCSplitPaneOperator operator) {
		super(operator);
	}

	@Override
	public ULCSplitPaneOperator operator() {
		return (ULCSplitPaneOperator) super.operator();
	}

	@Nonnull
	@Override
	public ISplitPane moveDividerAbs(final int location) {
		if (UIScriptReplayingConfig.current().supportResizing()) {
			// Pending asynchronous work is awaited before the divider is moved.
			waitForAsync();
			operator().moveDivider(location);
		}
		return this;
	}
}
