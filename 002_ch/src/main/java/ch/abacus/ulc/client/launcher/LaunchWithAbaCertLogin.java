/*
 * Performs a client-certificate login against the servlet host while the user params are built,
 * and passes the returned login value to the session as USCESE. The host comes from the servlet
 * URL assembled by LaunchWithAbaServletClient.getUrlString, so the URL prefix param must already
 * be on the launcher.
 */
package ch.abacus.ulc.client.launcher;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.ulc.client.AbacusLauncher;
import ch.abacus.ulc.shared.auth.ClientCertLogin;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

@SuppressWarnings("restriction")
public class LaunchWithAbaCertLogin
{
	public static void addTo(Launcher _launcher)
	{
		_launcher.addAspectIfMissing(LaunchWithAbaCertLogin.class, new Launcher.Aspect()
		{
			@Override
			protected Launcher.Plugin createPlugin(Launcher.Params _params)
			{
				return new Launcher.ParametrizedPlugin(_params)
				{
					@Override
					protected void initUserParams(Properties _userParams)
					{
						URL url;
						try
						{
							url = new URL(LaunchWithAbaServletClient.getUrlString(getParams()));
						}
						catch (MalformedURLException e)
						{
							throw ExceptionUtil.toUnchecked(e);
						}

						String login;
						try
						{
							String host = url.getHost();
							if (url.getPort() != -1)
							{
								host += ":" + url.getPort();
							}
							login = ClientCertLogin.certLogin(host);
						}
						catch (Exception ex)
						{
							// A failed certificate login shows the error, which ends the process with
							// status 1 when the user closes it; no session is started.
							AbacusLauncher.showErrorDialog(null, ex);
							throw ExceptionUtil.toUnchecked(ex);
						}

						_userParams.put("USCESE", login);
					}
				};
			}
		});
	}
}
