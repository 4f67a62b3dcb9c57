/*
 * Forwards action to the IAPdfViewer returned by resolve(), which is called again on every call.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IAPdfViewer;

import javax.annotation.Nonnull;

final class AbaPdfViewerProxy extends ComponentProxy implements IAPdfViewer {

	AbaPdfViewerProxy(@Nonnull Ref ref) {
		super(ref);
	}
	
	@Nonnull
	private IAPdfViewer delegate() {
		return (IAPdfViewer) super.resolve();
	}

	@Override
	public void action(String data, int modifiers) {
		delegate().action(data, modifiers);
	}
	
}
