package ch.abacus.ulc.client.launcher;

import ch.abacus.ulc.servlet.client.RequestPropertiesInterface;

import com.ulcjava.base.client.IConnector;

/**
 * For ULC server communication load balancing, 'registers' the specified server
 * binding header within the created connector.
 */
public class LaunchWithAbacusServerBinding {

	/**
	 * For ULC server communication load balancing, 'registers' the specified
	 * server binding header within the created connector.
	 * 
	 * @param _launcher Launcher to init with the specified server binding header.
	 * @param _serverBinding Value for the <TT>x-abacus-server-binding</TT> HTTP
	 *        header used for the server binding.
	 */
	public static void addTo(Launcher _launcher, final String _serverBinding) {
		// The cast requires the connector to implement RequestPropertiesInterface, otherwise the
		// launch fails with a ClassCastException. initConnector runs before any decorator, so the
		// cast sees the connector created by the selected plugin.
		_launcher.addOrReplaceAspect(LaunchWithAbacusServerBinding.class,
				new Launcher.StaticPlugin() {
					@Override
					protected void initConnector(IConnector _connector) {
						((RequestPropertiesInterface) _connector).getRequestProperties()
								.put("x-abacus-server-binding", _serverBinding);
					}
				});
	}
}
