/*
 * Connector that can report whether it has started and send requests as a query that returns a
 * Response.
 */
package ch.abacus.ulc.client.uitest;

import com.ulcjava.base.client.ConnectorException;
import com.ulcjava.base.client.IConnector;
import com.ulcjava.base.shared.internal.Request;

public interface IQueryConnector extends IConnector {

	boolean isStarted();

	Response sendQuery(Request[] _requests) throws ConnectorException;
}
