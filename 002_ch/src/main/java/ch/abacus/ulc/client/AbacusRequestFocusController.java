package ch.abacus.ulc.client;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.lib.awt.AWTComponentAccessorDelegator;
import ch.abacus.ulc.client.util.KeyboardUtil;

import com.ulcjava.base.client.UIComponent;

import java.awt.Component;
import java.lang.reflect.Proxy;

import javax.annotation.Nonnull;

import sun.awt.AWTAccessor;
import sun.awt.RequestFocusController;

final class AbacusRequestFocusController {

	/**
	 * Focus controller which only accepts a focus request if the validation of the target component succeeds.
	 */
	@Reviewed("CR-ATK-184")
	private static final RequestFocusController mAbacusRequestFocusController = createRequestFocusController();

	/**
	 * Every proxied call, whatever the method, is answered by acceptRequestFocusImpl with args[1]
	 * as the target component.
	 */
	@Nonnull
	private static RequestFocusController createRequestFocusController() {
		return (RequestFocusController)Proxy.newProxyInstance(RequestFocusController.class.getClassLoader(),
				new Class[] { RequestFocusController.class }, (proxy, method, args) -> {
					return acceptRequestFocusImpl((Component)args[1]);
				});
	}

	/**
	 * returns if the <code>to</code> component can get the focus.
	 */
	private static boolean acceptRequestFocusImpl(Component to) {
		// nur den fokus blocken wenn eine focuslistener aktiv ist
		if (!KeyboardUtil.hasFocusChangeKey())
			return true;
		// Frames and dialogs always accept focus.
		UIComponent uic = Utilities.getUIComponent(to);
		if (uic instanceof UIAFrame || uic instanceof UIADialog) {
			return true;
		}
		// Components without standard events accept; the others accept only if their validation
		// succeeds.
		return !(uic instanceof IUIStandardEvents) || Utilities.runValidation((IUIStandardEvents)uic);
	}

	/**
	 * Installs the controller both as the delegator's permanent one and on the current component
	 * accessor.
	 */
	static void setupFocusController() {
		AWTComponentAccessorDelegator.setPermanentRequestFocusController(mAbacusRequestFocusController);
		AWTComponentAccessorDelegator.install();
		// auch beim aktiven ComponentAccessor setzen
		AWTAccessor.getComponentAccessor().setRequestFocusController(mAbacusRequestFocusController);
	}

}
