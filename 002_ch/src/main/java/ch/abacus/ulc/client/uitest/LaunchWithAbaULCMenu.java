/*
 * Configures a launcher to start the ULC menu: an optional Mandant aspect, the ULC app aspect, the
 * CFW app aspect pointing at the menu starter class, web start, and a servlet URL suffix of
 * "ulcmenu" so the connection goes to that servlet path.
 */
package ch.abacus.ulc.client.uitest;

import ch.abacus.ulc.client.launcher.LaunchWithAbaClientAbaComWebStart;
import ch.abacus.ulc.client.launcher.LaunchWithAbaMandant;
import ch.abacus.ulc.client.launcher.LaunchWithAbaServletClient;
import ch.abacus.ulc.client.launcher.LaunchWithAbaULCApp;
import ch.abacus.ulc.client.launcher.LaunchWithAbaULCCFWApp;
import ch.abacus.ulc.client.launcher.Launcher;

public class LaunchWithAbaULCMenu {

	/**
	 * Shorthand for the common case, which always registers the Mandant aspect.
	 */
	public static void addTo(Launcher _launcher) {
		addTo(_launcher, true);
	}
	/**
	 * With addMandant false only the Mandant step is left out; the other four registrations run
	 * either way.
	 */
	public static void addTo(Launcher _launcher, boolean addMandant) {
		if (addMandant) {
			LaunchWithAbaMandant.addTo(_launcher, 0);
		}
		LaunchWithAbaULCApp.addTo(_launcher, 0, 1);
		LaunchWithAbaULCCFWApp.addTo(_launcher, "ch.abacus.publ.ulc.prg.menu.lib.ULCMenuStarter");
		LaunchWithAbaClientAbaComWebStart.addTo(_launcher);
		_launcher.setParam(new LaunchWithAbaServletClient.ServletURLSuffix("ulcmenu"));
	}

}
