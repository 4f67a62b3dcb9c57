package ch.abacus.ulc.client.launcher;

import java.util.Properties;

/**
 * Allows specifying an Abacus User Token by adding an
 * <code>AbacusUserToken</code> with the desired value to the user params.
 */
public class LaunchWithAbacusUserToken {

	/**
	 * Allows specifying an Abacus User Token by adding an
	 * <code>AbacusUserToken</code> to the user params.
	 * 
	 * @param _launcher Launcher to use.
	 * @param userToken Value for the <code>AbacusUserToken</code> param.
	 */
	public static void addTo(Launcher _launcher, final String userToken) {
		_launcher.addOrReplaceAspect(LaunchWithAbacusUserToken.class,
				new Launcher.StaticPlugin() {
					@Override
					protected void initUserParams(Properties _userParams) {
						// Properties rejects null values, so a null token makes the launch throw a
						// NullPointerException here.
						_userParams.put("AbacusUserToken", userToken);
					}
				});
	}
}
