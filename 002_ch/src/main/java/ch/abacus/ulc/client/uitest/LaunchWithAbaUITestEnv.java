/*
 * Registers the aspects a UI test launch needs: session, thin-client environment, web start and
 * the ASID aspect in its addToWithRandomDASID form, then a static plugin that sets the user
 * parameter AbaWSInitialStart.
 */
package ch.abacus.ulc.client.uitest;

import ch.abacus.ulc.client.launcher.LaunchWithAbaClientAbaComWebStart;
import ch.abacus.ulc.client.launcher.LaunchWithAbaSession;
import ch.abacus.ulc.client.launcher.LaunchWithAbaThinClientEnv;
import ch.abacus.ulc.client.launcher.LaunchWithAbaWebStartASID;
import ch.abacus.ulc.client.launcher.Launcher;

import java.util.Properties;

public class LaunchWithAbaUITestEnv {

	public static void addTo(Launcher launcher) {

		LaunchWithAbaSession.addTo(launcher);
		LaunchWithAbaThinClientEnv.addTo(launcher);
		LaunchWithAbaClientAbaComWebStart.addTo(launcher);
		LaunchWithAbaWebStartASID.addToWithRandomDASID(launcher);

		// The value is put as the String "true", not a Boolean, since Properties.setProperty only
		// takes strings.
		launcher.addAspect(new Launcher.StaticPlugin() {
			@Override
			protected void initUserParams(Properties _params) {
				_params.setProperty("AbaWSInitialStart", "true");
			}
		});

	}

}
