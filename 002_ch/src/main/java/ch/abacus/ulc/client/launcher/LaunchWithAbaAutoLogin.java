/*
 * Reads a stored auto-login key from the current user's Java preferences at
 * /ch/abacus/lib/auth/login and, only when the AutoLoginKey entry exists, puts it into the user
 * params as AALK.
 */
package ch.abacus.ulc.client.launcher;

import java.util.Properties;
import java.util.prefs.Preferences;

public class LaunchWithAbaAutoLogin
{
	public static void addTo(Launcher _launcher)
	{
		_launcher.addAspectIfMissing(LaunchWithAbaAutoLogin.class, new Launcher.StaticPlugin()
		{
			@Override
			protected void initUserParams(Properties _userParams)
			{
				Preferences node = Preferences.userRoot().node("/ch/abacus/lib/auth/login");
				String key = node.get("AutoLoginKey", null);
				if (key != null)
				{
					_userParams.put("AALK", key);
				}
			}
		});
	}
}
