/*
 * Command 1: the request has no body content, and the reply carries the new session id after the
 * common session parameter. getSessionId stays null until execute has read a reply.
 */
package ch.abacus.ulc.servlet.client;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;

import java.io.IOException;

public class CreateSessionCommand extends AbstractConnectorCommand {

	private String mSessionId;

	public CreateSessionCommand(ServletConnector connector) {
		super(connector);
	}

	public String getSessionId() {
		return mSessionId;
	}

	@Override
	protected void writeRequestContent(IObjectOutputStream out) throws IOException {
		// nothing to write
	}

	@Override
	protected void handleResponseContent(IObjectInputStream in) throws IOException {
		mSessionId = (String) in.readObject();
	}

	@Override
	protected int getCommandId() {
		return 1;
	}
}
