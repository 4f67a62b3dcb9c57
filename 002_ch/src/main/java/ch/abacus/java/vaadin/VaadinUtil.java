/*
 * Supplies a fixed JavaScript expression that a browser frame can evaluate to learn whether Vaadin
 * Flow is idle; the getter returns the same constant string on every call.
 */
package ch.abacus.java.vaadin;

import javax.annotation.Nonnull;

/** Helpers for pages built with the Vaadin web framework. */
public final class VaadinUtil {

	/**
	 * Script that is true when no Vaadin Flow client of the page is busy (e.g. waits for a server answer); false while one is or while the
	 * development server is still loading.
	 */
	private static final String IS_VAADIN_FINISHED_SCRIPT = "(function() {"
			+ " if (window.Vaadin && window.Vaadin.Flow && window.Vaadin.Flow.clients) {"
			+ "  var clients = window.Vaadin.Flow.clients;"
			+ "  for (var client in clients) {"
			+ "   if (clients[client].isActive && clients[client].isActive()) { return false; }"
			+ "  }"
			+ "  return true;"
			+ " }"
			+ " return !(window.Vaadin && window.Vaadin.Flow && window.Vaadin.Flow.devServerIsNotLoaded);"
			+ "})()";

	private VaadinUtil() {
	}

	/** @return a script for a browser frame that evaluates to a Boolean: true when Vaadin has finished loading and processing */
	public static @Nonnull String getIsVaadinFinishedScript() {
		// While Flow clients are registered, any client whose isActive reports true makes the
		// result false, and an empty clients object gives true. When there are no clients, only
		// the dev-server-not-loaded flag gives false, so a page without Vaadin evaluates to true.
		return IS_VAADIN_FINISHED_SCRIPT;
	}
}
