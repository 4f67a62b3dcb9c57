/*
 * Adds command-line style parameters to the user params, either parsed from string arguments by
 * AbacusCmdParams or copied from a given Properties; every entry is put each time initUserParams
 * runs.
 */
package ch.abacus.ulc.client.launcher;

import ch.abacus.ulc.shared.AbacusCmdParams;

import java.util.Properties;

public class LaunchWithAbaCmdParams
{
	public static void addTo(Launcher _launcher, String... _cmdParams)
	{
		Properties params = AbacusCmdParams.getPropertiesFromArguments(_cmdParams);
		_addTo(_launcher, params);
	}

	private static void _addTo(Launcher _launcher, final Properties _params)
	{
		_launcher.addOrReplaceAspect(LaunchWithAbaCmdParams.class, new Launcher.StaticPlugin()
		{
			@Override
			protected void initUserParams(Properties _userParams)
			{
				_userParams.putAll(_params);
			}
		});
	}

	/**
	 * Adds a copy of the given properties to the user params of the launcher.
	 */
	public static void addTo(Launcher _launcher, Properties _cmdParms)
	{
		// The copy keeps later changes to the caller's object out of the plugin; putAll takes only
		// its own entries, not its defaults.
		Properties params = new Properties();
		params.putAll(_cmdParms);
		_addTo(_launcher, params);
	}
}
