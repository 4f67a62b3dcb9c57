/*
 * Passes a pending OAuth code to the server as a request flag on the connector. Other code sets
 * the shared OAUTH_CODE and SEND_PORT statics; initConnector takes the code and leaves null
 * behind, so only one connector carries it.
 */
package ch.abacus.ulc.client.launcher;

import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.concurrent.AtomicString;
import ch.abacus.ulc.client.AbacusJnlpLauncher;

import com.ulcjava.base.client.IConnector;

import java.util.concurrent.atomic.AtomicBoolean;

@Reviewed("dummy")
public class LaunchWithAbaOAuthLogin
{
	public static final AtomicString OAUTH_CODE = new AtomicString();
	public static final AtomicBoolean SEND_PORT = new AtomicBoolean();

	public static void addTo(Launcher _launcher)
	{
		_launcher.addAspectIfMissing(LaunchWithAbaOAuthLogin.class, new Launcher.StaticPlugin()
		{
			@Override
			protected void initConnector(IConnector _connector)
			{
				String code = OAUTH_CODE.getAndSet(null);
				if (!StringUtil.isEmpty(code))
				{
					LaunchWithAbaServletClient.setConnectorFlag(_connector, "x-abacus-oauth-code", code);
					// The local server port is sent only together with a code, never on its own.
					if (SEND_PORT.get())
					{
						LaunchWithAbaServletClient.setConnectorFlag(_connector, "x-abacus-local-oauth-port",
								String.valueOf(AbacusJnlpLauncher.getLocalServerPort()));
					}
				}
			}
		});
	}

}
