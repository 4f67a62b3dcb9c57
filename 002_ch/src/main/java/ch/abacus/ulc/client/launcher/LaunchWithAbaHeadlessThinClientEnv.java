package ch.abacus.ulc.client.launcher;

import java.util.Properties;

/**
 * marks the launch as a jnlp start, without anything GUI related.
 *
 * similar to {@link LaunchWithAbaHeadlessFatClientEnv}
 */
public class LaunchWithAbaHeadlessThinClientEnv
{
	public static void addTo(Launcher _launcher)
	{
		_launcher.addAspectIfMissing(LaunchWithAbaHeadlessThinClientEnv.class, new Launcher.StaticPlugin()
		{
			@Override
			protected void initUserParams(Properties _params)
			{
				// Marks the start type as jnlp. The fat-client variant writes "standalone" under
				// the same key.
				_params.put("AbaULCStarttype", "jnlp");
			}
		});
	}
}
