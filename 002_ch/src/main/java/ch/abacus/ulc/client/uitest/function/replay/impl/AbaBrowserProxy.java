/*
 * Lazy browser handle that resolves its Ref on each call. Focus and typing go through the
 * ComponentProxy base and are cast back to IABrowser. Login and bitmap capture are forwarded to
 * the resolved browser element.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IABrowser;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;

import java.awt.image.BufferedImage;

import javax.annotation.Nonnull;

final class AbaBrowserProxy extends ComponentProxy implements IABrowser {

	AbaBrowserProxy(@Nonnull Ref ref) {
		super(ref);
	}

	@Nonnull
	private IABrowser delegate() {
		return (IABrowser) super.resolve();
	}

	@Override
	@Nonnull
	public IABrowser type(IInteraction key) {
		return (IABrowser) super.type(key);
	}

	@Override
	@Nonnull
	public IABrowser focus(IInteraction how) {
		return (IABrowser) super.focus(how);
	}

	@Override
	@Nonnull
	public IABrowser login(String user, String pw) {
		return delegate().login(user, pw);
	}

	@Override
	@Nonnull
	public BufferedImage _captureBitmap() {
		return delegate()._captureBitmap();
	}

}
