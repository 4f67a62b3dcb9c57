/*
 * Registers with a launcher, keyed by this class, a static plugin that wraps each connector in a
 * TypeRewritingConnectorDecorator; the cast requires the connector to be an IQueryConnector.
 */
package ch.abacus.ulc.client.uitest.function;

import ch.abacus.ulc.client.launcher.Launcher;
import ch.abacus.ulc.client.uitest.IQueryConnector;

import com.ulcjava.base.client.IConnector;

/**
 * Plugin for launcher applying <code>TypeRewritingConnectorDecorator</code>.
 */
public class LaunchWithTypeRewriting {
	public static void addTo(Launcher _launcher) {
		_launcher.addAspectIfMissing(LaunchWithTypeRewriting.class, new Launcher.StaticPlugin() {
			@Override
			protected IConnector decorateConnector(IConnector _connector) {
				return new TypeRewritingConnectorDecorator((IQueryConnector) _connector);
			}
		});
	}
}
