/*
 * Proxy bound to a Ref: followLink calls resolve on each use and forwards to the resulting
 * IHtmlView, while focus reuses the superclass and casts its result.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IHtmlView;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;

import javax.annotation.Nonnull;

final class HtmlViewProxy extends ComponentProxy implements IHtmlView {

	HtmlViewProxy(@Nonnull Ref ref) {
		super(ref);
	}

	@Nonnull
	private IHtmlView delegate() {
		return (IHtmlView) super.resolve();
	}

	@Override
	public IHtmlView focus(IInteraction how) {
		return (IHtmlView) super.focus(how);
	}

	@Override
	public void followLink(String url, String desc) {
		delegate().followLink(url, desc);
	}
}
