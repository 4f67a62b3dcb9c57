/*
 * Adds a launcher aspect that sets today-date connector flags so the client runs against a faked
 * date. The no-argument form sets a fixed date and keeps any aspect already registered. The other
 * form sets both the date and the time and replaces an existing aspect.
 */
package ch.abacus.ulc.client.uitest;

import ch.abacus.ulc.client.launcher.LaunchWithAbaServletClient;
import ch.abacus.ulc.client.launcher.Launcher;

import com.ulcjava.base.client.IConnector;

public class LaunchWithAbaFakedToday {

	public static void addTo(final Launcher _launcher) {
		// Keyed by this class, so if a faked-today aspect is already registered, this call changes
		// nothing.
		_launcher.addAspectIfMissing(LaunchWithAbaFakedToday.class, new Launcher.StaticPlugin() {
			@Override
			protected void initConnector(final IConnector _connector) {
				LaunchWithAbaServletClient.setConnectorFlag(_connector, "x-abacus-functest-today-date", "2009/03/30");
			}
		});
	}

	public static void addTo(final Launcher _launcher, final String _fakedToday, final String _fakedTime) {
		// Replaces any earlier faked-today aspect, so the latest values win.
		_launcher.addOrReplaceAspect(LaunchWithAbaFakedToday.class, new Launcher.StaticPlugin() {
			@Override
			protected void initConnector(final IConnector _connector) {
				LaunchWithAbaServletClient.setConnectorFlag(_connector, "x-abacus-functest-today-date", _fakedToday);
				LaunchWithAbaServletClient.setConnectorFlag(_connector, "x-abacus-functest-today-time", _fakedTime);
			}
		});
	}

}
