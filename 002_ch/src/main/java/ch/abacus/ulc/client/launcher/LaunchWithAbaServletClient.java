/*
 * Configures the connection to the ULC servlet. The URL is split into a prefix param, set by
 * addTo, and an optional suffix param set by callers; getUrlString joins the two with "/". The
 * plugin builds that URL once when it is created, publishes it and the icon base URL as user
 * params, and creates a ServletConnector with the keep-alive interval and three fixed provider
 * class names. setConnectorFlag lets other aspects add request properties to the connector.
 */
package ch.abacus.ulc.client.launcher;

import ch.abacus.icons.IconID;
import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.AbacusLauncher;
import ch.abacus.ulc.servlet.client.ServletConnector;

import com.ulcjava.base.client.IConnector;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

public class LaunchWithAbaServletClient
{
	public static class ServletURLPrefix extends Launcher.Param
	{
		public final String mPrefix;

		public ServletURLPrefix(String prefix)
		{
			mPrefix = prefix;
		}
	}

	public static class ServletURLSuffix extends Launcher.Param
	{
		public final String mSuffix;

		public ServletURLSuffix(String suffix)
		{
			mSuffix = suffix;
		}
	}

	public static void addTo(Launcher _launcher, final String baseUrl)
	{
		// Default keep-alive interval, used when the caller gives none.
		addTo(_launcher, baseUrl, 900);
	}

	public static void addTo(Launcher _launcher, String baseUrl, int _keepAliveInterval)
	{
		// Copied into a final local so that the anonymous plugin can capture it.
		final int keepAliveInterval = _keepAliveInterval;

		_launcher.setParam(new ServletURLPrefix(baseUrl));

		_launcher.addAspectIfMissing(LaunchWithAbaServletClient.class, new Launcher.Aspect()
		{
			@Override
			protected Launcher.Plugin createPlugin(Launcher.Params _params)
			{

				return new Launcher.ParametrizedPlugin(_params)
				{

					// Computed when the plugin is created, so prefix or suffix params set
					// afterwards do not change the connector URL, even though initUserParams reads
					// the suffix again.
					private final String urlString = LaunchWithAbaServletClient.getUrlString(getParams());

					@Override
					protected void initUserParams(Properties _userParams)
					{
						_userParams.put("AbacusUrlString", urlString);
						_userParams.put("AbacusIconsURL", IconID.getBasePackageURL());
						ServletURLSuffix suffixParam = getParam(ServletURLSuffix.class);
						if (suffixParam != null)
						{
							_userParams.put("servlet-path", suffixParam.mSuffix);
						}
					}

					@Override
					protected Class<? extends IConnector> getConnectorClass()
					{
						return ServletConnector.class;
					}

					@Override
					protected IConnector createConnector()
					{
						return AbacusLauncher.createServletConnector(makeURL(), keepAliveInterval,
								"ch.abacus.ulc.shared.provider.StringCoderDataStreamProvider",
								"ch.abacus.ulc.shared.provider.AbaCarrierStreamProvider",
								"ch.abacus.ulc.client.serialization.AbaClientCoderRegistryProvider");
					}

					private URL makeURL()
					{
						try
						{
							return new URL(urlString);
						}
						catch (MalformedURLException e)
						{
							// A malformed URL surfaces here, when the connector is created, as an
							// unchecked exception.
							throw new RuntimeException(e);
						}
					}
				};
			}
		});

	}

	public static void setConnectorFlag(IConnector _connector, String _flag)
	{
		// A flag without an explicit value is sent as "true".
		setConnectorFlag(_connector, _flag, "true");
	}

	public static void setConnectorFlag(IConnector _connector, String _flag, String _value)
	{
		// Flags reach the project's and the runtime's ServletConnector (the load clients' one). Any
		// other connector ignores them.
		if (_connector instanceof ServletConnector)
		{
			((ServletConnector) _connector).getRequestProperties().put(_flag, _value);
		}
		else if (_connector instanceof com.ulcjava.container.servlet.client.ServletConnector)
		{
			((com.ulcjava.container.servlet.client.ServletConnector) _connector).getRequestPropertyStore().setRequestProperty(_flag, _value);
		}
	}

	public static String getUrlString(Launcher.Params params)
	{
		// The prefix param is required and is dereferenced directly; without a suffix param, the
		// empty string is passed as the suffix.
		ServletURLPrefix prefixParam = params.getParam(ServletURLPrefix.class);
		ServletURLSuffix suffixParam = params.getParam(ServletURLSuffix.class);
		String prefix = prefixParam.mPrefix;
		String suffix = suffixParam != null ? suffixParam.mSuffix : "";
		String urlString = StringUtil.concat2WithDelimiter(prefix, "/", suffix);
		return urlString;
	}
}
