/*
 * Stamps the user params with AbacusStartTime, the milliseconds since the epoch at the moment
 * initUserParams runs, not at the moment addTo is called.
 */
package ch.abacus.ulc.client.launcher;

import java.util.Properties;

public class LaunchWithAbaStartTime
{
	public static void addTo(Launcher _launcher)
	{
		_launcher.addAspectIfMissing(LaunchWithAbaStartTime.class, new Launcher.StaticPlugin()
		{
			@Override
			protected void initUserParams(Properties _userParameters)
			{
				_userParameters.put("AbacusStartTime", Long.toString(System.currentTimeMillis()));
			}
		});
	}
}
