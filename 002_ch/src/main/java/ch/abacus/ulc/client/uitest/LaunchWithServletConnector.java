/*
 * Connects a launcher through a RecorderServletConnector. The URL travels as a URLParam set on the
 * launcher, and an aspect registered under LaunchWithServletConnector.class makes a plugin that
 * reads that parameter back when it builds the connector. The URL overload sets the parameter
 * before registering the aspect.
 */
package ch.abacus.ulc.client.uitest;

import ch.abacus.ulc.client.launcher.Launcher;

import com.ulcjava.container.servlet.client.CookieRequestPropertyStore;

import java.net.URL;

public class LaunchWithServletConnector {

	public static void addTo(Launcher _launcher, URL _url) {
		_launcher.setParam(new URLParam(_url));
		addTo(_launcher);
	}

	/**
	 * The launcher must hold a URLParam by the time createConnector runs, because its url field is
	 * read without a null check.
	 */
	public static void addTo(Launcher _launcher) {
		_launcher.addAspectIfMissing(LaunchWithServletConnector.class, new Launcher.Aspect() {
			@Override
			protected Launcher.Plugin createPlugin(final Launcher.Params _params) {
				return new Launcher.ParametrizedPlugin(_params) {
					@Override
					protected Class<? extends IQueryConnector> getConnectorClass() {
						return RecorderServletConnector.class;
					}
					@Override
					protected IQueryConnector createConnector() {
						URLParam p = getParam(URLParam.class);
						URL url = p.url;
						// The third argument is the keep-alive interval in seconds, so 900 means
						// 15 minutes.
						return new RecorderServletConnector(new CookieRequestPropertyStore(url), url, 900);
					}
				};
			}
		});
	}

	public static class URLParam extends Launcher.Param {
		private final URL url;
		public URLParam(URL _url) {
			url = _url;
		}
	}

}
