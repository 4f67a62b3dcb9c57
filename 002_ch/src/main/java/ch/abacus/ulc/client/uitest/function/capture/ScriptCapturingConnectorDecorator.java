/*
 * Wraps a query connector so that the script capturer is told of each completed server roundtrip
 * right after the query returns. Responses pass through unchanged, and a query that throws sends
 * no signal.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.uitest.AbstractQueryConnectorDecorator;
import ch.abacus.ulc.client.uitest.IQueryConnector;
import ch.abacus.ulc.client.uitest.Response;

import com.ulcjava.base.client.ConnectorException;
import com.ulcjava.base.shared.internal.Request;

public final class ScriptCapturingConnectorDecorator extends AbstractQueryConnectorDecorator {
	public ScriptCapturingConnectorDecorator(IQueryConnector _decorated, IScriptCapturer _capturer)
	{
		super(_decorated);
		this.capturer = _capturer;
	}

	@Override
	public Response sendQuery(Request[] _requests) throws ConnectorException {
		Response response = super.sendQuery(_requests);
		this.capturer.signalServerRoundtrip();
		return response;
	}
	
	private final IScriptCapturer capturer;
}
