package ch.abacus.ulc.client.launcher;

import java.util.Properties;

/**
 * marks the launch as a standalone start, without anything GUI related.
 *
 * similar to {@link LaunchWithAbaHeadlessThinClientEnv}
 */
public class LaunchWithAbaHeadlessFatClientEnv
{
	public static void addTo(Launcher _launcher)
	{
		_launcher.addAspectIfMissing(LaunchWithAbaHeadlessFatClientEnv.class, new Launcher.StaticPlugin()
		{
			@Override
			protected void initUserParams(Properties _params)
			{
				// Marks the start type as standalone. The thin-client variant writes "jnlp" under
				// the same key.
				_params.put("AbaULCStarttype", "standalone");
			}
		});
	}
}
