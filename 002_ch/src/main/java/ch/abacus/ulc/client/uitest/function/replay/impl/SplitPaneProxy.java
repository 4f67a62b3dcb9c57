/*
 * Resolves its Ref to a split pane and forwards moveDividerAbs. The caller gets back the resolved
 * implementation, not this proxy.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.ISplitPane;

import javax.annotation.Nonnull;

final class SplitPaneProxy extends ComponentProxy implements ISplitPane {

	SplitPaneProxy(@Nonnull final Ref ref) {
		super(ref);
	}

	@Nonnull
	private ISplitPane delegate() {
		return (ISplitPane) super.resolve();
	}

	@Nonnull
	@Override
	public ISplitPane moveDividerAbs(final int location) {
		return delegate().moveDividerAbs(location);
	}
}
