package ch.abacus.ulc.client.launcher;

import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.UIAClientConnectionProperties;
import ch.abacus.ulc.servlet.client.RequestPropertiesInterface;

import com.ulcjava.base.client.IConnector;

/**
 * For ULC server communication load balancing, 'registers' the 'Servergruppe'
 * provided by {@link UIAClientConnectionProperties} on the created connector.
 */
public class LaunchWithStaticAbacusServerBinding {

	/**
	 * For ULC server communication load balancing, 'registers' the 'Servergruppe'
	 * provided by {@link UIAClientConnectionProperties} on the created connector,
	 * if it is not empty.
	 *
	 * @param _launcher Launcher to init
	 */
	public static void addTo(Launcher _launcher) {
		_launcher.addOrReplaceAspect(LaunchWithStaticAbacusServerBinding.class,
				new Launcher.StaticPlugin() {
					@Override
					protected void initConnector(IConnector _connector) {
						// Read at each launch rather than in addTo, so later changes to the
						// connection properties still apply.
						String lbServerBinding = UIAClientConnectionProperties.INSTANCE
								.getLBServerBinding();
						// When empty, the header is left untouched and the connector is not cast
						// at all.
						if (!StringUtil.isEmpty(lbServerBinding)) {
							((RequestPropertiesInterface) _connector).getRequestProperties()
									.put("x-abacus-server-binding", lbServerBinding);
						}
					}
				});
	}
}
