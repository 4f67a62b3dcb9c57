/*
 * Turns the arguments of a jnlp start into launcher configuration. The public addTo parses the
 * argument array with LauncherUtilities and hands the resulting Properties to the private addTo.
 * That method checks base-url and servlet-path, then adds the scope, login, environment, servlet
 * client, AbaCom, session, mandant and application aspects in turn, and makes the client exit when
 * its last session stops.
 */
package ch.abacus.ulc.client.launcher;

import ch.abacus.java.StringUtil;

import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.launcher.LauncherUtilities;
import com.ulcjava.base.client.launcher.PropertyBasedClientConfiguration;
import com.ulcjava.base.shared.IClientConfiguration;

import java.util.Properties;

/**
 * stuff for launching the client from the jnlp-file
 */
public class LaunchWithAbaJnlp
{
	/**
	 * prepares application to be launched from jnlp; configures the {@link Launcher} accordingly
	 */
	public static void addTo(Launcher _launcher, String[] _args)
	{
		if ((_args == null) || (_args.length < 1))
		{
			throw new IllegalArgumentException("needed: base-url, servlet-path");
		}
		Properties launcherArguments = LauncherUtilities.parseLauncherArguments(_args);
		addTo(_launcher, launcherArguments);
	}

	private static void addTo(Launcher _launcher, Properties launcherArguments)
	{
		IClientConfiguration pbcc = new PropertyBasedClientConfiguration(launcherArguments);

		// The scope is set before base-url and servlet-path are checked; a missing scope argument
		// becomes the empty string.
		LaunchWithAbaScope.addTo(_launcher, launcherArguments.getProperty("scope", ""));

		String baseUrl = launcherArguments.getProperty("base-url");
		if ((baseUrl == null) || baseUrl.trim().length() == 0)
		{
			throw new IllegalArgumentException("need base-url");
		}

		String servletPath = launcherArguments.getProperty("servlet-path");

		if ((servletPath == null) || servletPath.trim().length() == 0)
		{
			throw new IllegalArgumentException("need servlet-path");
		}

		if (StringUtil.parseBoolean(launcherArguments.getProperty("clientCertLogin")))
		{
			LaunchWithAbaCertLogin.addTo(_launcher);
		}

		LaunchWithAbaOAuthLogin.addTo(_launcher);
		LaunchWithAbaThinClientEnv.addTo(_launcher);

		LaunchWithAbaWebStartASID.addTo(_launcher);
		// The keep-alive interval comes from the client configuration built from the same
		// arguments.
		LaunchWithAbaServletClient.addTo(_launcher, baseUrl, pbcc.getKeepAliveInterval().intValue());
		_launcher.setParam(new LaunchWithAbaServletClient.ServletURLSuffix(servletPath));

		LaunchWithAbaAutoLogin.addTo(_launcher);
		LaunchWithAbaStartTime.addTo(_launcher);
		LaunchWithAbaClientAbaComWebStart.addTo(_launcher);
		// The session is added here with the launcher arguments, before LaunchWithAbaULCApp adds
		// it again without them.
		LaunchWithAbaSession.addTo(_launcher, launcherArguments);
		LaunchWithAbaCmdParams.addTo(_launcher, launcherArguments);

		// Missing values default to mandant 0, application 99 and program 1; a non-numeric value
		// makes Integer.parseInt throw NumberFormatException.
		LaunchWithAbaMandant.addTo(_launcher, Integer.parseInt(launcherArguments.getProperty("AbacusMandant", "0")));

		LaunchWithAbaULCApp.addTo(_launcher,
				Integer.parseInt(launcherArguments.getProperty("AbacusApplication", "99")),
				Integer.parseInt(launcherArguments.getProperty("AbacusProgramm", "1")));

		UISession.setExitOnLastSessionStop(true);
	}
}
