/*
 * Sets up the session side of a launch: the user params, the UIASession class and the default
 * session state listener. When launcher params are given, initUserParams copies each one whose key
 * is not yet present, converting keys and values to strings, so values already in the user params
 * are kept. A static block installs the file, message and browser services when the class is first
 * initialized, which happens before any addTo body runs.
 */
package ch.abacus.ulc.client.launcher;

import ch.abacus.ulc.client.AbacusBrowserService;
import ch.abacus.ulc.client.AbacusDefaultSessionStateListener;
import ch.abacus.ulc.client.AbacusFileService;
import ch.abacus.ulc.client.AbacusMessageService;
import ch.abacus.ulc.client.UIASession;
import ch.abacus.ulc.client.Utilities;

import com.ulcjava.base.client.ClientEnvironmentAdapter;
import com.ulcjava.base.client.IConnector;
import com.ulcjava.base.client.ISessionStateListener;
import com.ulcjava.base.client.UISession;

import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

public class LaunchWithAbaSession
{
	public static void addTo(Launcher _launcher)
	{
		// The one-argument form copies no launcher params.
		addTo(_launcher, null);
	}
	
	public static void addTo(Launcher _launcher, final Properties launcherParams)
	{
		_launcher.addAspectIfMissing(LaunchWithAbaSession.class, new Launcher.StaticPlugin()
		{
			@Override
			protected void initUserParams(Properties userParams)
			{
				// copy launcher params to user params that are not set yet
				if (launcherParams != null)
				{
    				for (Map.Entry<Object, Object> me : launcherParams.entrySet())
    				{
    					String key = me.getKey().toString();
    					if (!userParams.containsKey(key))
    					{
        					userParams.setProperty(key, me.getValue().toString());
    					}
    				}
				}
			}

			@Override
			protected Class<? extends UISession> getSessionClass()
			{
				return UIASession.class;
			}

			@Override
			protected UISession createSession(IConnector _connector, Properties _userParams)
			{
				return new UIASession(_connector, _userParams);
			}

			@Override
			protected ISessionStateListener createDefaultSessionStateListener()
			{
				return new AbacusDefaultSessionStateListener();
			};
		});
	}
	
	static
	{
		AbacusFileService.install();
		AbacusMessageService.install();
		ClientEnvironmentAdapter.setBrowserService(new AbacusBrowserService());
		ClientEnvironmentAdapter.setFileService(new AbacusFileService());

		// Reading Utilities.LOG initializes the Utilities class, so its static setup also runs at
		// this point.
		Utilities.LOG.log(Level.FINEST, "pulling in static initialization of Utilities");
	}
}
