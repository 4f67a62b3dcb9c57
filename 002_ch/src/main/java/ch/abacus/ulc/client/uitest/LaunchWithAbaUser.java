/*
 * Registers, via addAspectIfMissing keyed on LaunchWithAbaUser.class, a static plugin that writes
 * the given user name and password into the login parameters.
 */
package ch.abacus.ulc.client.uitest;

import ch.abacus.ulc.client.launcher.Launcher;

import java.util.Properties;

public class LaunchWithAbaUser {

	public static void addTo(Launcher _launcher, final String _userName, final String _userPwd) {
		
		_launcher.addAspectIfMissing(LaunchWithAbaUser.class, new Launcher.StaticPlugin() {
			@Override
			protected void initUserParams(Properties _params) {
				// Properties inherits Hashtable.put, which throws NullPointerException on a null
				// value, so both arguments must be non-null.
				_params.put("AbacusLoginUserName", _userName);
				_params.put("AbacusLoginPassword", _userPwd);
			}
		});

	}

}
