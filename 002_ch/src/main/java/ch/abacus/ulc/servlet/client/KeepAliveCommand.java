/*
 * Command 5: the request carries the connector's current session id, and the reply has no content
 * beyond the common session parameter.
 */
package ch.abacus.ulc.servlet.client;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;

import java.io.IOException;

public class KeepAliveCommand extends AbstractConnectorCommand {

	public KeepAliveCommand(ServletConnector connector) {
		super(connector);
	}

	@Override
	protected int getCommandId() {
		return 5;
	}
	
	@Override
	protected void writeRequestContent(IObjectOutputStream out) throws IOException {
		out.writeObject(mConnector.getSessionId());
	}

	@Override
	protected void handleResponseContent(IObjectInputStream in) throws IOException {
		// nothing to do
	}
}
