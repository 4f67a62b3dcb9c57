/*
 * Registers, once per launcher, an aspect that sets the preferences connector flag, without a
 * value, on the connector.
 */
package ch.abacus.ulc.client.uitest;

import ch.abacus.ulc.client.launcher.LaunchWithAbaServletClient;
import ch.abacus.ulc.client.launcher.Launcher;

import com.ulcjava.base.client.IConnector;

import javax.annotation.Nonnull;

/** Launch JNLP with "x-abacus-functest-prefs" flag. */
public final class LaunchWithAbaPreferences {

	private LaunchWithAbaPreferences() {
	}

	public static void addTo(final @Nonnull Launcher _launcher) {
		// Keyed by this class, so repeated calls add the aspect only once.
		_launcher.addAspectIfMissing(LaunchWithAbaPreferences.class, new Launcher.StaticPlugin() {
			@Override
			protected void initConnector(final IConnector _connector) {
				LaunchWithAbaServletClient.setConnectorFlag(_connector, "x-abacus-functest-prefs");
			}
		});
	}

}
